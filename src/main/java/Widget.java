import javax.microedition.lcdui.Graphics;

/**
 * Abstract base of the game's on-screen gadgets.
 */
public abstract class Widget {
    /**
     * Return the result code set by input, 0 if none
     */
    public abstract int getResult();

    /**
     * Handle keypress: keypad holds GameCanvas.getKeyStates() bits
     */
    public abstract void handleInput(int keypad, int pencilX);

    /**
     * Draw the gadget
     */
    public abstract void paint(Graphics g);

    /**
     * Shut down
     */
    public abstract void release();
}

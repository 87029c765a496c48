import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * Example MIDlet: one framed, centred, scrollable TextPanel on a
 * full-screen GameCanvas; arrow keys scroll it, FIRE ends the MIDlet.
 */
public class ExampleMIDlet extends MIDlet {
    private TextPanel panel;

    /**
     * Full-screen canvas whose loop feeds the keypad to the panel
     */
    private class Screen extends GameCanvas implements Runnable {
	Screen() {
	    super(true);
	    setFullScreenMode(true);
	}

	/**
	 * Game loop: input, clear, paint, flush until the panel is activated
	 */
	public void run() {
	    Graphics g = getGraphics();
	    while (panel.getResult() == 0) {
		panel.handleInput(getKeyStates(), 0);
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		panel.paint(g);
		flushGraphics();
		try {
		    Thread.sleep(120);
		} catch (InterruptedException e) {
		    return;
		}
	    }
	    destroyApp(true);
	    notifyDestroyed();
	}
    }

    /**
     * Build the panel and start the loop
     */
    protected void startApp() {
	if (panel != null)
	    return;
	panel = new TextPanel(new String[] {
		"TEXT PANEL",
		"Score~1200",
		"Arrow keys scroll this text a line at a time; "
		+ "the arrows below show which way it can go.",
		"Enter (FIRE) closes the panel and ends the MIDlet.",
		"Each fragment starts a new line, and long ones wrap "
		+ "to fit the panel's width.",
		"Hold Down to scroll on, Up to go back. This is the last line."
	    }, -100, 2, 122, 0, 1, true, true, false, false, Font.SIZE_SMALL);
	Screen screen = new Screen();
	Display.getDisplay(this).setCurrent(screen);
	new Thread(screen).start();
    }

    /**
     * Nothing to do when paused
     */
    protected void pauseApp() {
    }

    /**
     * Release the panel
     */
    protected void destroyApp(boolean unconditional) {
	panel.release();
    }
}

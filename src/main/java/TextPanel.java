import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Text widget that word-wraps its text and can draw it framed and
 * scroll it with the keypad.
 */
public final class TextPanel extends Widget {
    // Fields
    private String text;  // Main text to display
    private int lineCount;  // Number of lines in text
    private String[] lines = new String[30];  // Each wrapped line of text
    private int scrollTop; // Number of lines scrolled up
    private int left, top, wrapWidth;  // Position and wrap width
    private boolean hidden = false; // If true, gadget is hidden
    private int resultCode; // Set result to this when activated
    private int result = 0; // If nonzero, result returned by getResult()
    private boolean scrollable; // True if user can scroll text with buttons
    private boolean framed = false; // If true, draw border and background
    private int mode;          // Rendering mode
    private Font font;     // Font used
    private int textWidth=0;    // Widest line of text

    /**
     * Constructor
     */
    public TextPanel(String[] textFragments, int topLeftX, int topLeftY,
		     int maxWrapWidth, int textLines, int endResultCode,
		     boolean textFramed, boolean canScroll,
		     boolean quantity, boolean uniScale, int textSize) {
	int i;

	// Default parameters
	font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,textSize);
	mode=1;
        framed = textFramed;

        // Concatenate strings
        text = "";
        for (i = 0; i < textFragments.length; i++)
            if (textFragments[i] != null) {
                text += textFragments[i];
                // Add newline, but only if multiple fragments given;
                // this lets lots of short strings be displayed without
                // extra blank lines
                if (textFragments.length > 1)
		    text += " \n";
	    }

	// Parameters
	scrollTop = 0;
	left = topLeftX;
	top = topLeftY;
	wrapWidth = maxWrapWidth;
	resultCode = endResultCode;
        scrollable = canScroll;

	wrapText(text);
    }

    /**
     * Return the result code set by input, 0 if none
     */
    public final int getResult() {
	return result;
    }

    /**
     * Handle keypress
     */
    public final void handleInput(int keypad, int pencilX) {
	if (resultCode != 0 || scrollable) {
	    if (scrollable) {
		// Check for scrolling
		if ((keypad&GameCanvas.UP_PRESSED) != 0 && scrollTop > 0)
		    scrollTop--;
		// Keeps scrollTop between 0 and lineCount-12, so the last page stays full.
		if ((keypad&GameCanvas.DOWN_PRESSED) != 0 &&
		    lineCount - scrollTop > 12)  // 12 = visible rows
		    scrollTop++;
	    }
	    // If one of the activating keys was pressed, set result code
	    if (resultCode != 0 &&
		((keypad&GameCanvas.FIRE_PRESSED) != 0 ||
		 (keypad&GameCanvas.LEFT_PRESSED) != 0 ||
		 (keypad&GameCanvas.RIGHT_PRESSED) != 0))
		result = resultCode;
	}
    }

    /**
     * Draw the text and, if scrollable, the scroll arrows.
     */
    public final void paint(Graphics g) {
	if (!hidden) {
	    int y = 0;  // Cursor for next line
	    int x = left;
	    int startY = top;
	    if (mode == 1) {

		// Initialize rendering context, etc.
		g.setFont(font);
		g.setColor(0xFF0000);

		// Center over screen if a coordinate is -100
		if (x == -100) {
		    // -100 means centre on a 132x176 screen; the frame adds 4 px each side.
		    x = 66-textWidth/2;  // Center
		    if (framed)
			x -= 4;
		}
		if (startY == -100) {
		    // E.g. 4 lines of 12 px give 88-24 = 64.
		    startY = 88-lineCount*font.getHeight()/2;  // Center
		    if (framed)
			startY -= 4;
		}

                // If drawn framed
                if (framed && lines[0].length()>0) {
                    // Blacken background
                    g.setColor(0);
                    g.fillRect(x,startY,textWidth+8,
			       lineCount*font.getHeight()+8);
                    
                    // Draw border
		    g.setColor(0xFF0000);
                    g.drawRect(x,startY,textWidth+8,
			       lineCount*font.getHeight()+8);

                    // Move writing cursor over a bit
                    x += 4;
		    startY += 4;
                }

		// Draw lines of text, nose to tail
		for (int i=scrollTop; i<lineCount; i++) {
		    // If there's a '~' in this line, split and draw
		    // each half separately, the second half in a column at x=100
		    if (lines[i].indexOf('~')!=-1) {
			g.drawString(lines[i].substring(0,lines[i].indexOf('~')),
				     x, startY+y, Graphics.TOP|Graphics.LEFT);
			// The second column sits at absolute x=100, ignoring left and the frame offset.
			g.drawString(lines[i].substring(lines[i].indexOf('~')+1),
				     100, startY+y, Graphics.TOP|Graphics.LEFT);
		    } else {
			g.drawString(lines[i], x, startY+y, Graphics.TOP|Graphics.LEFT);
		    }
		    y += font.getHeight();
		}
	    }

	    // If scrolling is enabled for this text, display scroll arrows
	    if (scrollable) {
		// Blacken arrow area
		g.setColor(0x000000);
		// Drawn after the text, so it covers any lines below the 12 visible rows.
		g.fillRect(0,156,132,20);
		// Draw scroll targets
		g.setColor(0xFF0000);
		if (scrollTop>0) {
		    g.drawLine(63,163,69,163);
		    g.drawLine(69,163,66,157);
		    g.drawLine(66,157,63,163);
		}
		// Same test as handleInput, so the down arrow shows only when scrolling down is possible.
		if (lineCount - scrollTop > 12) {
		    g.drawLine(69,166,63,166);
		    g.drawLine(63,166,66,172);
		    g.drawLine(66,172,69,166);
		}
	    }
	}  // !hidden
 
    }

    /**
     * Break text into separate lines that'll fit the width
     */
    private void wrapText(String text) {
	int i, lastSpace, breakIt, lineStart;
	char c;
	int width;

	lineStart = 0;
	lineCount = 0;
	// Empty text leaves lineCount at 0, and paint still reads lines[0], so it must hold a string.
	lines[lineCount] = "";
	textWidth = 0;
	i = 0;
	// At most 30 lines are kept, the size of lines; any text beyond that is dropped.
	while (i<text.length() && lineCount<30) {
	    lineCount++;
	    lastSpace = -1;
	    width = 0;

	    do {
		c = text.charAt(i);
		if (c == ' ')
		    lastSpace = i;
		width += font.charWidth(c);
		i++;
	    } while (i<text.length() &&
		     c!='\n' && (width<=wrapWidth-10 || c==' '));

	    // Set text width if wider than before
	    if (width>textWidth) {
		textWidth = width;
	    }

	    // Break line at: 1) newline 2) last space 3) i-2
	    if (width > wrapWidth-10 && c != ' ' && c != '\n')
		breakIt = (lastSpace!=-1 ? lastSpace : i-2);
	    else
		breakIt = i-1;

            // Trim any initial space from this line (trailing space 
            // removed by leaving out the space before the newline)
            if (text.charAt(lineStart) == ' ')
                lines[lineCount-1] = 
		    text.substring(lineStart+1, (c=='\n' ? breakIt : breakIt+1));
            else  // No prefix space
                lines[lineCount-1] = 
		    text.substring(lineStart, (c=='\n' ? breakIt : breakIt+1));

	    lineStart = breakIt + 1;
	    // Continue scanning from the start of the next line
	    i = lineStart;
	}
    }

    public final void setText(String s) {
	scrollTop = 0;
	wrapText(s);
    }

    /**
     * Shut down
     */
    public final void release() {
	// After this, paint and setText would throw.
	lines = null;
    }
}

/*
 * Checks TextPanel by painting it into a Recorder, which logs each drawing call as a string, and
 * comparing those logs with expected lists. A MicroEmulator J2SE device is booted once before any
 * test so that Font can measure text without a real display. The small proportional font's height
 * h and its string widths are used to work out the expected coordinates. Key masks passed to
 * handleInput stand in for GameCanvas.getKeyStates() bits.
 */
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.*;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.*;

/**
 * TextPanel's jobs, on MicroEmulator's J2SE device, headless.
 */
public class TextPanelTest {
    /**
     * Same values as the GameCanvas *_PRESSED masks, so the panel decodes them as it would real
     * keypad state.
     */
    static final int UP = 0x2, LEFT = 0x4, RIGHT = 0x20, DOWN = 0x40, FIRE = 0x100;
    /**
     * Recorder entries for the scroll arrows' drawLine calls; only a line's start point is
     * recorded, so these match on that point alone.
     */
    static final String UP_ARROW = "line 63 163", DOWN_ARROW = "line 69 166";
    static Font font;
    static int h;

    /**
     * Graphics that records what is drawn; texts without trailing spaces
     */
    static class Recorder extends Graphics {
	/**
	 * calls holds every recorded call in order, colours included; texts holds only drawString
	 * entries, which makes text layout easy to compare.
	 */
	List<String> calls = new ArrayList<String>(), texts = new ArrayList<String>();
	public void setFont(Font f) { }
	public void setColor(int c) { calls.add("color " + Integer.toHexString(c)); }
	/**
	 * Trailing spaces are stripped so a wrapped word compares equal whether or not the panel kept
	 * its space; the anchor is left out.
	 */
	public void drawString(String s, int x, int y, int a) { texts.add(s.replaceAll(" +$", "") + " " + x + " " + y); calls.add(texts.get(texts.size() - 1)); }
	public void fillRect(int x, int y, int w, int h) { calls.add("fill " + x + " " + y + " " + w + " " + h); }
	public void drawRect(int x, int y, int w, int h) { calls.add("rect " + x + " " + y + " " + w + " " + h); }
	public void drawLine(int a, int b, int c, int d) { calls.add("line " + a + " " + b); }
    }

    @BeforeClass
    public static void bootDevice() throws Exception {
	// Supplies only a display and a font manager; the other hooks return null or false.
	EmulatorContext context = new EmulatorContext() {
	    FontManager fonts = new J2SEFontManager();
	    DeviceDisplay display = new J2SEDeviceDisplay(this);
	    public DisplayComponent getDisplayComponent() { return null; }
	    public InputMethod getDeviceInputMethod() { return null; }
	    public DeviceDisplay getDeviceDisplay() { return display; }
	    public FontManager getDeviceFontManager() { return fonts; }
	    public InputStream getResourceAsStream(String name) { return getClass().getResourceAsStream(name); }
	    public boolean platformRequest(String url) { return false; }
	};
	// Installs the device so that Font calls later in this class can measure text.
	DeviceFactory.setDevice(DeviceImpl.create(context, TextPanelTest.class.getClassLoader(),
						  DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
	font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	h = font.getHeight();
    }

    /**
     * Every test panel passes 0 as the fifth argument, false for the last two flags, and the small
     * font size.
     */
    static TextPanel panel(String[] text, int x, int y, int wrap, int code, boolean framed, boolean scroll) {
	return new TextPanel(text, x, y, wrap, 0, code, framed, scroll, false, false, Font.SIZE_SMALL);
    }

    static Recorder paint(Widget w) {
	Recorder g = new Recorder();
	w.paint(g);
	return g;
    }

    /**
     * Short fragments "L0", "L1", and so on, each narrow enough to fill exactly one line at a wrap
     * of 132.
     */
    static String[] numbered(int n) {
	String[] lines = new String[n];
	for (int i = 0; i < n; i++)
	    lines[i] = "L" + i;
	return lines;
    }

    @Test
    public void buildJoinsWrapsAndCapsLines() {
	// Each fragment starts a new line, h pixels lower, and the leading space of " two" is not
	// drawn.
	assertEquals(asList("One 0 0", "two 0 " + h), paint(panel(new String[] {"One", " two"}, 0, 0, 132, 0, false, false)).texts);
	// The tests treat wrap minus 10 as the width text may use, so "Hello world" breaks at its
	// space.
	int wrap = 10 + font.stringWidth("Hello wor");
	assertEquals(asList("Hello 0 0", "world 0 " + h), paint(panel(new String[] {"Hello world"}, 0, 0, wrap, 0, false, false)).texts);

	// A word wider than the usable width is cut mid-word; each piece must fit, and the pieces
	// joined must give the word back.
	wrap = 10 + font.stringWidth("abcde");
	List<String> split = paint(panel(new String[] {"abcdefghijkl"}, 0, 0, wrap, 0, false, false)).texts;
	String joined = "";
	for (String s : split) {
	    s = s.substring(0, s.indexOf(' '));
	    assertTrue(s, font.stringWidth(s) <= wrap - 10);
	    joined += s;
	}
	assertTrue(split.size() > 1);
	assertEquals("abcdefghijkl", joined);

	// With 40 fragments only 30 lines are kept, the last being L29 at y 29*h.
	List<String> capped = paint(panel(numbered(40), 0, 0, 132, 0, false, false)).texts;
	assertEquals(30, capped.size());
	assertEquals("L29 0 " + 29 * h, capped.get(29));
    }

    @Test
    public void paintDrawsPlainFramedCentredAndTwoColumns() {
	assertEquals(asList("color ff0000", "Hi 5 7"), paint(panel(new String[] {"Hi"}, 5, 7, 132, 0, false, false)).calls);

	// Coordinates of -100 centre the panel on 66,88 with 4 px padding. For example, w 40 and h 12
	// give x 42, y 78 and a 48 by 20 box. The part after "~" is drawn at x 100.
	int w = font.stringWidth("Score~12"), x = 66 - w / 2 - 4, y = 88 - h / 2 - 4;
	String box = x + " " + y + " " + (w + 8) + " " + (h + 8);
	assertEquals(asList("color ff0000", "color 0", "fill " + box, "color ff0000", "rect " + box,
			    "Score " + (x + 4) + " " + (y + 4), "12 100 " + (y + 4)),
		     paint(panel(new String[] {"Score~12"}, -100, -100, 132, 0, true, false)).calls);
	// No frame round empty text
	assertFalse(paint(panel(new String[] {""}, 0, 0, 132, 0, true, false)).calls.contains("color 0"));
    }

    @Test
    public void scrollMovesBetweenFirstLineAndLastPage() {
	// With 15 lines, five DOWN presses stop with L3 on top, where the down arrow disappears.
	Widget p = panel(numbered(15), 0, 0, 132, 0, false, true);
	p.handleInput(UP, 0);
	Recorder g = paint(p);
	assertEquals("L0 0 0", g.texts.get(0));
	assertTrue(g.calls.containsAll(asList("fill 0 156 132 20", DOWN_ARROW)));
	assertFalse(g.calls.contains(UP_ARROW));

	for (int i = 0; i < 5; i++)
	    p.handleInput(DOWN, 0);
	g = paint(p);
	assertEquals("L3 0 0", g.texts.get(0));
	assertTrue(g.calls.contains(UP_ARROW));
	assertFalse(g.calls.contains(DOWN_ARROW));
	p.handleInput(UP, 0);
	assertEquals("L2 0 0", paint(p).texts.get(0));

	p = panel(numbered(15), 0, 0, 132, 0, false, false);
	p.handleInput(DOWN, 0);
	g = paint(p);
	assertEquals("L0 0 0", g.texts.get(0));
	assertFalse(g.calls.contains("fill 0 156 132 20"));
    }

    @Test
    public void activatingKeysSetTheResultCode() {
	// Each of FIRE, LEFT and RIGHT sets the result to the code 7, while UP and DOWN leave it at 0.
	for (int key : new int[] {FIRE, LEFT, RIGHT}) {
	    Widget p = panel(new String[] {"Go"}, 0, 0, 132, 7, false, false);
	    p.handleInput(UP | DOWN, 0);
	    assertEquals(0, p.getResult());
	    p.handleInput(key, 0);
	    assertEquals(7, p.getResult());
	}
	// A code of 0 keeps the result at 0 whatever key is pressed.
	Widget none = panel(new String[] {"Go"}, 0, 0, 132, 0, false, true);
	none.handleInput(FIRE | LEFT | RIGHT, 0);
	assertEquals(0, none.getResult());
    }

    @Test
    public void setTextReplacesTheText() {
	TextPanel p = panel(new String[] {"Old"}, 0, 0, 132, 7, false, false);
	p.setText("New text");
	assertEquals(asList("New text 0 0"), paint(p).texts);

	// Scrolled down, then given shorter text: drawn from its first line
	p = panel(numbered(15), 0, 0, 132, 0, false, true);
	// Three DOWN presses, then setText, which resets the scroll position to the first line.
	for (int i = 0; i < 3; i++)
	    p.handleInput(DOWN, 0);
	p.setText("Short");
	Recorder g = paint(p);
	assertEquals(asList("Short 0 0"), g.texts);
	assertFalse(g.calls.contains(UP_ARROW));
    }

    /**
     * Once released, painting throws NullPointerException because the text has been dropped.
     */
    @Test(expected = NullPointerException.class)
    public void releaseDropsTheText() {
	TextPanel p = panel(new String[] {"Bye"}, 0, 0, 132, 7, false, false);
	p.release();
	p.paint(new Recorder());
    }
}

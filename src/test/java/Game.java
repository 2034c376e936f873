import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts GameMIDlet in MicroEmulator's headless host, stops its loop, and plays
 * frames the way the loop does, painting into a 128x128 image.
 */
public final class Game {

	/** MicroEmulator's key codes. */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public static GameMIDlet midlet;
	public static RailSwitchCanvas canvas;
	public static Image screen;

	public static synchronized void start() throws Exception {
		if (midlet != null) return;
		Headless.main(new String[]{"--appclassloader", "system", "GameMIDlet"});
		for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet); ++i) Thread.sleep(50);
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; ++i) Thread.sleep(50);
		midlet.pauseApp();
		Thread.sleep(300);
		canvas = midlet.canvas;
		screen = Image.createImage(128, 128);
	}

	/** One step of the game loop. */
	public static void frame() {
		++GameUtil.frameCount;
		canvas.paint(screen.getGraphics());
	}

	public static void frames(int n) {
		for (int i = 0; i < n; ++i) frame();
	}

	/** A key pressed and released before the next frame. */
	public static void press(int keyCode) {
		canvas.keyPressed(keyCode);
		frame();
	}

	/** Plays frames until the canvas reaches the state, at most max frames; returns the frames it took. */
	public static int until(int state, int max) {
		for (int i = 1; i <= max; ++i) {
			frame();
			if (canvas.state == state) return i;
		}
		throw new AssertionError("state " + canvas.state + " after " + max + " frames, not " + state);
	}

	/** From the menu to the first frame of play in level 1. */
	public static void newGame() {
		canvas.setScreen((byte) 3);
		canvas.menuIndex = 0;
		press(SELECT);
		until(4, 200);
	}

	public static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
}

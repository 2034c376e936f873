import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the game canvas and runs the game loop, one paint per step, about every 100 ms.
 */
public class GameMIDlet extends MIDlet implements Runnable {

	public RailSwitchCanvas canvas;
	/** The thread that runs the game loop; null while paused or destroyed. */
	private volatile Thread loop;

	public void startApp() {
		if (canvas == null) {
			canvas = new RailSwitchCanvas(this);
			canvas.setScreen((byte) 3);
		}
		Display.getDisplay(this).setCurrent(canvas);
		if (loop == null) {
			loop = new Thread(this);
			loop.start();
		}
	}

	public void pauseApp() {
		loop = null;
	}

	public void destroyApp(boolean unconditional) {
		loop = null;
	}

	public void run() {
		while (loop == Thread.currentThread()) {
			++GameUtil.frameCount;
			canvas.repaint();
			canvas.serviceRepaints();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}

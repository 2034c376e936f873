/*
 * Checks the MIDlet's start, resume and exit on the shared Game harness; the a_ and b_ prefixes
 * under NAME_ASCENDING make the exit run after the other check here.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The start and the end of the MIDlet; the exit runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	@Test
	public void a_startShowsTheMenuAndAResumeKeepsTheGame() {
		assertSame(Game.canvas, Display.getDisplay(Game.midlet).getCurrent());
		assertEquals(3, Game.canvas.state);
		Game.canvas.state = 4;
		Game.midlet.startApp();
		Game.midlet.pauseApp();
		assertSame(Game.canvas, Game.midlet.canvas);
		assertEquals(4, Game.canvas.state);
	}

	@Test
	public void b_exitStoresTheRankingAndEndsTheMidlet() {
		Game.canvas.setScreen((byte) 3);
		// menuStates maps item 7, 退出游戏, to state 6.
		Game.canvas.menuIndex = 7;
		Game.canvas.scores[0] = 321;
		Game.press(Game.SELECT);
		assertEquals(6, Game.canvas.state);
		Game.frame();
		assertNotSame(Game.midlet, MIDletBridge.getCurrentMIDlet());
		// The constructor runs loadRanking, so a fresh canvas reading 321 shows that the exit
		// wrote the record store.
		assertEquals(321, new RailSwitchCanvas(Game.midlet).scores[0]);
	}
}

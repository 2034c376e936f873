/*
 * Drives BaseCanvas's menu screens through the Game harness, one key and frame at a time, and
 * checks states, menu wrap, ranking storage and text size.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

/** BaseCanvas's screens, reached from the menu. */
public class ScreensTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	private RailSwitchCanvas c = Game.canvas;

	/**
	 * Returns to the menu with an item highlighted and selects it; drawMenu reads the key on that
	 * frame.
	 */
	private void choose(int item) {
		c.setScreen((byte) 3);
		c.menuIndex = item;
		Game.press(Game.SELECT);
	}

	@Test
	public void menuItemsReachTheirScreensAndEachReturnsToTheMenu() {
		// Item 1 leads to state 4 only while active; otherwise the select is ignored and the menu
		// stays.
		c.active = false;
		choose(1);
		assertEquals(3, c.state);
		c.active = true;
		choose(1);
		assertEquals(4, c.state);
		// {item, screen, key back to the menu}
		int[][] cases = new int[][]{{2, 2, Game.SOFT_RIGHT}, {3, 12, Game.SOFT_LEFT}, {4, 5, Game.SOFT_LEFT}, {5, 9, Game.SOFT_LEFT}, {6, 7, Game.SOFT_LEFT}};
		for (int i = 0; i < cases.length; ++i) {
			choose(cases[i][0]);
			assertEquals(cases[i][1], c.state);
			Game.frame();
			Game.press(cases[i][2]);
			assertEquals(3, c.state);
		}
		choose(0);
		assertEquals(1, c.state);
		c.setScreen((byte) 3);
		c.menuIndex = 0;
		// UP from item 0 wraps to the last item, and '8' (DOWN) wraps back to 0.
		Game.press(Game.UP);
		assertEquals(7, c.menuIndex);
		Game.press('8');
		assertEquals(0, c.menuIndex);
	}

	@Test
	public void optionsClearTheRankingOnYesOnly() {
		c.names[0] = "TOP";
		c.scores[0] = 500;
		c.saveScore();
		choose(2);
		// The right soft key means no, so the stored 500 survives.
		Game.press(Game.SOFT_RIGHT);
		assertEquals(500, new RailSwitchCanvas(Game.midlet).scores[0]);
		choose(2);
		Game.press(Game.SOFT_LEFT);
		assertEquals(3, c.state);
		RailSwitchCanvas reread = new RailSwitchCanvas(Game.midlet);
		for (int i = 0; i < 5; ++i) {
			assertEquals(0, c.scores[i]);
			assertEquals(0, reread.scores[i]);
			assertEquals(c.names[i], reread.names[i]);
		}
	}

	@Test
	public void settingsStepTheTextSizeAndItHoldsOnOtherScreens() {
		choose(3);
		String sizes = "";
		// Each press steps one size and stops at the ends; from medium this gives L, L, M, S, S.
		int[] keys = new int[]{Game.RIGHT, Game.RIGHT, Game.LEFT, '4', Game.LEFT};
		for (int i = 0; i < keys.length; ++i) {
			Game.press(keys[i]);
			sizes += c.font.getSize() == Font.SIZE_SMALL ? "S" : (c.font.getSize() == Font.SIZE_LARGE ? "L" : "M");
		}
		assertEquals("LLMSS", sizes);
		Game.press(Game.SOFT_LEFT);
		Game.frame();
		assertEquals(3, c.state);
		assertEquals(Font.SIZE_SMALL, c.font.getSize());
	}

	@Test
	public void rankingKeepsScoresInOrderAndANewCanvasReadsItBack() {
		int[] scores = new int[]{90, 70, 50, 30, 10};
		for (int i = 0; i < 5; ++i) {
			c.names[i] = "N" + i;
			c.scores[i] = scores[i];
		}
		c.names[4] = "NEW";
		c.scores[4] = 60;
		// 60 overwrites the last slot and moves up past 30 and 50 to stop under 70; 20 then
		// overwrites the pushed-down 30 and stays last.
		c.saveScore();
		c.names[4] = "LOW";
		c.scores[4] = 20;
		c.saveScore();
		RailSwitchCanvas reread = new RailSwitchCanvas(Game.midlet);
		String ranking = "";
		for (int i = 0; i < 5; ++i) ranking += reread.names[i] + reread.scores[i] + " ";
		assertEquals("N090 N170 NEW60 N250 LOW20 ", ranking);
	}
}

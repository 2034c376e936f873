/*
 * Plays the game through the Game harness on the one shared canvas: each test starts a new game or
 * sets a screen, pins fields such as time, speed, score or items, runs frames, and checks the
 * states, train turns, item effects, HUD and ranking that follow.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** The play jobs, from the menu's new game to the name entry. */
public class PlayTest {

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	private RailSwitchCanvas c = Game.canvas;

	@Test
	public void newGameLoadsEveryImageThenShowsStoryIntroAndPlay() {
		c.setScreen((byte) 3);
		c.menuIndex = 0;
		Game.press(Game.SELECT);
		// Collects each state change up to play, state 4, so the whole path from the menu is
		// checked.
		String states = "" + c.state;
		for (int i = 0; i < 100 && c.state != 4; ++i) {
			byte before = c.state;
			Game.frame();
			if (c.state != before) states += "," + c.state;
		}
		assertEquals("1,18,11,4", states);
		assertEquals(1, c.level);
		assertTrue(c.active);
		assertNotNull(c.numberImage);
		assertNotNull(c.background);
		assertNotNull(c.hudImages[0]);
		assertNotNull(c.hudImages[1]);
		for (int i = 0; i < 6; ++i) assertNotNull(c.itemSprites[i].image);
		for (int i = 0; i < 4; ++i) assertNotNull(c.playerSprites[i].image);
		assertNotNull(c.switchSprites[0].image);
		assertNotNull(c.switchSprites[1].image);
	}

	@Test
	public void cursorWalksRoundTheSwitchesAndTurnsTheSelectedOne() {
		Game.newGame();
		// From switch 0, '6' and RIGHT end on 2; '4', UP and '2' then end on 7; '8' and DOWN end
		// on 1.
		c.selectedIndex = 0;
		Game.press('6');
		Game.press(Game.RIGHT);
		assertEquals(2, c.selectedIndex);
		Game.press('4');
		Game.press(Game.UP);
		Game.press('2');
		assertEquals(7, c.selectedIndex);
		Game.press('8');
		Game.press(Game.DOWN);
		assertEquals(1, c.selectedIndex);
		String settings = "";
		for (int i = 0; i < 3; ++i) {
			// Turning switch 1 cycles its setting at index 2 through 1, 2, 0; select turns switch
			// 2 through 4, 5, 3.
			Game.press('5');
			settings += c.switchSlots[1][2];
		}
		assertEquals("120", settings);
		Game.press('6');
		settings = "";
		for (int i = 0; i < 3; ++i) {
			Game.press(Game.SELECT);
			settings += c.switchSlots[2][2];
		}
		assertEquals("453", settings);
	}

	/** Plays until the train's heading changes; returns "heading@x,y". */
	private String nextTurn() {
		int heading = c.playerState[0][0];
		for (int i = 0; i < 100; ++i) {
			Game.frame();
			if (c.playerState[0][0] != heading) return c.playerState[0][0] + "@" + c.playerState[0][1] + "," + c.playerState[0][2];
		}
		return "none";
	}

	@Test
	public void trainTurnsAtJunctionsBySwitchAndAtCorners() {
		// Each turn snaps the train onto the point, and the same frame moves it 5 px on.
		String[] expected = new String[]{"1@48,27 0@48,113", "3@53,22 1@112,27", "2@43,22 1@15,27"};
		for (int setting = 0; setting < 3; ++setting) {
			Game.newGame();
			// With no items and a fixed speed and time, each setting gives the same two turns on
			// every run.
			c.itemCount = 0;
			c.moveSpeed = 5;
			c.timeLeft = 120;
			c.switchSlots[0][2] = setting;
			assertEquals(expected[setting], nextTurn() + " " + nextTurn());
		}
	}

	@Test
	public void itemsSpawnOnTheRailsAndExpire() {
		Game.newGame();
		// spawn sets 90, so 89 is one frame's countdown.
		Game.frame();
		// both spawned this frame (one may already be picked up, which leaves its lifetime)
		assertEquals(89, RailSwitchCanvas.items[0].lifetime);
		assertEquals(89, RailSwitchCanvas.items[1].lifetime);
		Item item = new Item();
		// Two hundred spawns check that each point lies on one of the eight rails that spawn picks
		// from.
		for (int i = 0; i < 200; ++i) {
			item.spawn((byte) 1);
			boolean vertical = (item.x == 16 || item.x == 48 || item.x == 79 || item.x == 112) && item.y >= 22 && item.y <= 118;
			boolean horizontal = (item.y == 22 || item.y == 54 || item.y == 86 || item.y == 118) && item.x >= 16 && item.x <= 112;
			assertTrue(item.x + "," + item.y, vertical || horizontal);
		}
		// x 200 is off the rails, so the frame expires the item instead of letting it be picked
		// up.
		RailSwitchCanvas.items[0].lifetime = 1;
		RailSwitchCanvas.items[0].x = 200;
		Game.frame();
		assertEquals(0, RailSwitchCanvas.items[0].state);
	}

	@Test
	public void pickupsChangeTimeSpeedAndScore() {
		// {type, time before, time after, speed after, score gained}
		int[][] cases = new int[][]{
			{0, 50, 40, 5, 10}, {0, 5, 0, 5, 10}, {1, 50, 60, 5, 10}, {1, 160, 164, 5, 10},
			{2, 50, 50, 4, 10}, {3, 50, 50, 6, 10}, {4, 50, 50, 5, 10}, {5, 50, 50, 5, 10},
		};
		// Time moves by 10 but stops at 0 and at 164, speed moves by one for types 2 and 3, and
		// every pickup scores 10.
		for (int i = 0; i < cases.length; ++i) {
			Game.newGame();
			c.itemCount = 1;
			c.tickInterval = 1000;
			GameUtil.frameCount = 0; // no tick in the frame below
			c.moveSpeed = 5;
			c.timeLeft = cases[i][1];
			Item item = RailSwitchCanvas.items[0];
			item.spawn((byte) cases[i][0]);
			// The item sits 5 px above the train, one step at speed 5.
			item.x = c.playerState[0][1];
			item.y = c.playerState[0][2] - 5;
			int score = c.score;
			Game.frame();
			assertEquals("case " + i, 0, item.state);
			assertEquals("case " + i, cases[i][2], c.timeLeft);
			assertEquals("case " + i, cases[i][3], c.moveSpeed);
			assertEquals("case " + i, cases[i][4], c.score - score);
		}
	}

	@Test
	public void hudTimeRunsDownEveryTickIntervalAndTheScoreShows() {
		Game.newGame();
		c.itemCount = 0; // no random pickup changes the time
		int before = c.timeLeft;
		// Four units in 20 frames, as with one tick every 5 frames.
		Game.frames(20);
		assertEquals(4, before - c.timeLeft);
		// the placeholder digits are white, below the time bar
		assertEquals(0xffffff, Game.pixel(91, 16));
	}

	@Test
	public void clearedLevelsShowTheVictoryBannerThenTheNextLevelAndTheWinScreen() {
		Game.newGame();
		// 150 clears level 1: the banner, state 16, lasts 16 frames before state 11, then level 2
		// starts with a tick every 4 frames.
		c.score = 150;
		Game.frame();
		assertEquals(16, c.state);
		assertEquals(16, Game.until(11, 30));
		Game.until(4, 40);
		assertEquals(2, c.level);
		assertEquals(4, c.tickInterval);
		c.score = 250;
		Game.frame();
		assertEquals(16, c.state);
		Game.until(4, 80);
		assertEquals(3, c.level);
		// 350 clears the last level: state 13 leads to name entry in 30 frames, and the game can
		// no longer be continued from the menu.
		c.score = 350;
		Game.frame();
		assertEquals(13, c.state);
		assertEquals(30, Game.until(10, 40));
		assertFalse(c.active);
		assertEquals(0, c.menuIndex);
	}

	@Test
	public void runOutTimeShowsTheGameOverBannerThenTheLoseScreenAndNameEntry() {
		Game.newGame();
		c.itemCount = 0; // no random pickup changes the time
		c.timeLeft = 1;
		// frame() raises frameCount to 5, and the test expects that frame to take the last unit.
		GameUtil.frameCount = 4;
		Game.frame();
		assertEquals(17, c.state);
		assertEquals(16, Game.until(14, 30));
		assertEquals(30, Game.until(10, 40));
		assertFalse(c.active);
	}

	@Test
	public void nameEntryTypesStepsBackAndStoresTheScoreInTheRanking() {
		// State 10 resets the name to three underscores and sets its slot and the cursor to 0; '5'
		// and the left soft key both type the cell under the cursor.
		c.setScreen((byte) 10);
		c.score = 77;
		Game.press(Game.RIGHT);
		Game.press('5');
		Game.press(Game.DOWN);
		Game.press(Game.SOFT_LEFT);
		assertEquals("BI_", new String(c.nameChars));
		Game.press(Game.UP);
		Game.press(Game.LEFT);
		Game.press(Game.LEFT);
		// Cell 27 is the back step, labelled by text 23.
		assertEquals(27, c.cursor);
		Game.press(Game.SELECT);
		assertEquals(1, c.nameIndex);
		Game.press(Game.LEFT);
		Game.press('5');
		assertEquals("B__", new String(c.nameChars));
		// The right soft key, 完成, puts the name and score into the ranking in order and shows it
		// as state 9.
		Game.press(Game.SOFT_RIGHT);
		assertEquals(9, c.state);
		assertEquals(0, c.score);
		boolean found = false;
		for (int i = 0; i < c.names.length; ++i) {
			found |= c.names[i].equals("B__") && c.scores[i] == 77;
			if (i > 0) assertTrue(c.scores[i - 1] >= c.scores[i]);
		}
		assertTrue(found);
		Game.frame();
		assertEquals(9, c.state);
	}

	@Test
	public void pauseResumesOrLeavesToTheMenuWhereTheGameContinues() {
		Game.newGame();
		// The right soft key pauses into state 15 and resumes; the left soft key leaves for the
		// menu on item 1, where select continues the game.
		Game.press(Game.SOFT_RIGHT);
		assertEquals(15, c.state);
		Game.frames(3);
		assertEquals(15, c.state);
		Game.press(Game.SOFT_RIGHT);
		assertEquals(4, c.state);
		Game.press(Game.SOFT_RIGHT);
		Game.press(Game.SOFT_LEFT);
		assertEquals(3, c.state);
		assertEquals(1, c.menuIndex);
		Game.press(Game.SELECT);
		assertEquals(4, c.state);
		Game.press(Game.SOFT_LEFT);
		assertEquals(3, c.state);
		assertEquals(1, c.menuIndex);
	}
}

/*
 * Runs a train-and-switches game on a 128x128 area of a MIDP canvas, where a train moves around a
 * rectangular track and the player rotates eight junction switches to steer it into items that
 * spawn on the track. paint dispatches on the inherited state to one handler per screen, and each
 * handler both updates and draws its screen, then moves on with setScreen. A run goes loading,
 * story, level intro, play, victory banner and the next level intro; after level 3 it goes to the
 * win screen, and a run that runs out of time goes to the game-over banner and the lose screen.
 * Both end screens lead to name entry. Within a play frame the order is: input rotates switches,
 * snapPlayer turns the train, advancePlayer moves it, and updateItems spawns and collects items.
 * All of these share row 0 of playerState as {heading, x, y}.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RailSwitchCanvas  extends BaseCanvas {

	/**
	 * Level in play: 0 until the first level intro ends, then 1 to 3. The intro text is chosen
	 * before the increment, and the sprite and background choice after it.
	 */
	public byte level = 0;
	public Image background = null;
	/**
	 * Index 0 serves the top and bottom switch slots and index 1 serves the left and right slots.
	 * loadLevelSprites replaces both for each level.
	 */
	public Sprite [] switchSprites = new Sprite[2];
	public Sprite [] playerSprites = new Sprite[4];
	/**
	 * Each row is {x, y, setting} for a 20x20 switch box. Index runs clockwise from the top left:
	 * 0 and 1 on top, 2 and 3 on the right, 4 and 5 on the bottom, 6 and 7 on the left. Slots 0,
	 * 1, 6 and 7 use settings 0 to 2 and the others use 3 to 5. The setting is also the sprite
	 * frame.
	 */
	public int [][] switchSlots = new int[][]{
		new int[]{38, 13, 0},
		new int[]{70, 13, 0},
		new int[]{102, 45, 3},
		new int[]{102, 77, 3},
		new int[]{70, 109, 3},
		new int[]{38, 109, 3},
		new int[]{6, 77, 0},
		new int[]{6, 45, 0},
	};
	/**
	 * The four track corners (top left, top right, bottom right, bottom left), where the train
	 * turns without a switch.
	 */
	public int [][] cornerPoints = new int[][]{
		new int[]{15, 22},
		new int[]{112, 22},
		new int[]{112, 118},
		new int[]{16, 118},
	};
	/**
	 * Junction points, one per switch slot at the same index, each near the centre of its box. For
	 * example slot 0 at (38,13) has its junction at (48,22). They are filled in resetLevel.
	 */
	public int[][] triggerPoints = new int[8][2];
	/**
	 * Only row 0 is read, as {heading, x, y}, with heading 0 up, 1 down, 2 left and 3 right.
	 * resetLevel swaps in a one-row array.
	 */
	public int[][] playerState = new int[3][3];
	/**
	 * Pixels moved per frame; pickups set it to 4 or 6. It must stay from 4 to 7. At least 4 makes
	 * a snapped train leave the 3-pixel window of isNearPoint on the next frame, so it turns once.
	 * At most 7 keeps it from stepping over that 7-pixel-wide window.
	 */
	public byte moveSpeed = 5;

	/**
	 * Switch slot under the cursor, kept within 0 to 7 by updateInput.
	 */
	public byte selectedIndex = 0;

	/**
	 * Indexed by item type 0 to 5.
	 */
	public Sprite[] itemSprites = new Sprite[6];
	/**
	 * Shared pool; only the first itemCount entries are spawned, aged, collected and drawn.
	 */
	public static Item[] items = new Item[10];
	public byte itemCount = 2;
	public Image[] hudImages = new Image[2];
	/**
	 * Counts 30 down to 1, and items spawn on the frames where it equals 30.
	 */
	public byte spawnTimer;
	/**
	 * Also the width in pixels of the time bar. It drops by one every tickInterval frames and is
	 * capped at 164 by time pickups.
	 */
	public int timeLeft = 120;
	public int tickInterval = 5;
	public int score;
	/**
	 * Score shown on the HUD; it climbs by one per frame toward score.
	 */
	public int displayScore;
	public Image numberImage = null;
	/**
	 * Frame counter for the story, level intro and banner screens. Each of them clears the screen
	 * when it reads 30, and the handler that leaves sets it back to 30 so the next screen sees its
	 * first frame.
	 */
	public byte countdown;

	public Image winImage = null;
	public Image loseImage = null;

	public RailSwitchCanvas(GameMIDlet midlet) {
		super(midlet);
	}

	/**
	 * Every handler draws inside the 128x128 area; anything the display has beyond it is filled
	 * grey at the end.
	 */
	public final void paint(Graphics g) {
		try {
			g.setFont(font);
			g.setClip(0,0,128,128);
			switch (state) {
				case 1:
					drawIntro(g);
					break;
				case 2:
					drawOptions(g);
					break;
				case 3:
					drawMenu(g);
					break;
				case 4:
					drawPlay(g);
					break;
				case 5:
					drawHelp(g);
					break;
				case 6:
					saveRecord();
					break;
				case 7:
					drawCredits(g);
					break;
				case 9:
					drawRanking(g);
					break;
				case 10:
					drawNameEntry(g);
					break;
				case 11:
					drawLevelIntro(g);
					break;
				case 12:
					drawSettings(g);
					break;	
					
				case 13:
					drawWin(g);
					break;	
					
				case 14:
					drawLose(g);
					break;		
					
				case 15:
					drawPause(g);
					break;		
					
				case 16:
					drawVictory(g);
					break;		
					
				case 17:
					drawGameOver(g);
					break;		
				case 18:
					drawStory(g);
					break;	
			}
		} catch (Exception e) {
		} finally {
			// Runs even when a handler throws, so inputPending is 0 after every frame. updateInput
			// and updateNameEntry return early on 0 until it is set again.
			inputPending = 0;
		}
		// Handlers leave the clip at 128x128, so it is widened to the whole canvas before the grey
		// margins are filled.
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		g.setColor(0x888888);
		g.fillRect(128, 0, getWidth() - 128, getHeight());
		g.fillRect(0, 128, 128, getHeight() - 128);
	}

	/**
	 * Starts a new run, called once from drawIntro. Level 0 makes the first level intro show the
	 * first level's text. The train starts heading up at (48,69), on the same x as junctions 0 and
	 * 5.
	 */
	private void resetLevel() {
		level = 0;
		score = GameUtil.initialScore;
		playerState = new int[][]{
			new int[]{0, 48, 69},
		};
		triggerPoints = new int[][]{
			new int[]{48, 22},
			new int[]{79, 22},
			new int[]{112, 54},
			new int[]{112, 86},
			new int[]{79, 118},
			new int[]{48, 118},
			new int[]{16, 86},
			new int[]{16, 54},
		};

		// Fresh items in all ten entries, so updateItems can read state without a null check.
		for (int i = 0; i < items.length; ++i) {
			items[i] = new Item();
		}
	}

	/**
	 * Loads one group of assets per stage, so loading spreads over frames while drawIntro shows
	 * progress. Stages without a case load nothing, and stage 12 ends loading.
	 */
	private void loadSprites() {
		switch (stage) {
			case 0:
				numberImage = GameUtil.loadImage("/num.png");
				break;
			case 1:
				playerSprites[0] = new Sprite("/player_up.png", 4, 7, 15);
				playerSprites[1] = new Sprite("/player_down.png", 4, 7, 15);
				playerSprites[2] = new Sprite("/player_left.png", 4, 7, 15);
				playerSprites[3] = new Sprite("/player_right.png", 4, 7, 15);
				break;
			case 2:
				break;
			case 3:
				hudImages[0] = GameUtil.loadImage("/powerslot.png");
				hudImages[1] = GameUtil.loadImage("/powers.png");
				break;
			case 4:
				itemSprites[3] = new Sprite("/addspeen.png", 2, 8,7);
				itemSprites[4] = new Sprite("/big.png", 2, 10, 12);
				itemSprites[5] = new Sprite("/small.png", 2, 7,10);			
				break;
			case 10:
				itemSprites[0] = new Sprite("/boom.png", 2, 8,11);
				itemSprites[1] = new Sprite("/addtime.png", 1, 8,9);
				itemSprites[2] = new Sprite("/decspeen.png", 2, 6,12);
				break;
			case 12:
				introFinished = true;
				break;
		}
	}

	/**
	 * Runs once per frame while loading. When loading is done it resets stage, starts the run and
	 * sets countdown to 30 for the story screen.
	 */
	private void drawIntro(Graphics g) {
		if (introFinished) {
			stage = 0;
			resetLevel();
			active = true;
			countdown = 30;
			setScreen((byte) 18);
			return;
		}
		loadSprites();
		++stage;
		g.setColor(0);
		g.fillRect(0,0,128, 128);
		g.setColor(0xffffff);
		g.drawString(GameUtil.getText(18), 64, 60, Graphics.HCENTER|Graphics.TOP);
		// Bar width is min(stage, 10) * 5, so stage 4 gives 20 pixels and it is full at 50 pixels
		// from stage 10 on.
		g.fillRect(38, 100, (stage > 10 ? 10 : stage) * 5, 5);
	}

	private void drawHelp(Graphics g) {
		// Key 17 goes back to the menu screen.
		if (isHeld((byte) 17)) setScreen((byte) 3);
		g.setColor(0);
		g.fillRect(0,0,128, 128);
		g.setColor(0xffffff);
		g.drawString("读取记录，按左软键返回", 10, 10, Graphics.LEFT | Graphics.TOP );
	}

	/**
	 * Returns true when a key asked for another screen, so drawPlay skips the rest of the frame.
	 * Cursor and rotation keys are still applied in that same frame.
	 */
	private boolean updateInput() {
		if (inputPending == 0) return false;

		boolean abort = false;
		if (wasPressed((byte) 17)) {
			setScreen((byte) 3);
			menuIndex = 1;
			abort = true;
		} else if (wasPressed((byte) 18)) {
			setScreen((byte) 15);
			abort = true;
		}

		// Keys 11 and 10 step the cursor backwards, which is counterclockwise around the board,
		// wrapping from 0 to 7.
		if (wasPressed((byte) 11) || wasPressed((byte) 10)) {
			--selectedIndex;
			if (selectedIndex < 0) selectedIndex = (byte)(switchSlots.length - 1);
		}

		// Keys 13 and 12 step it forwards, which is clockwise, wrapping from 7 to 0.
		if (wasPressed((byte) 13) || wasPressed((byte) 12)) {
			++selectedIndex;
			if (selectedIndex > switchSlots.length - 1) selectedIndex = 0;
		}

		// Keys 14 and 5 rotate the selected switch through its three settings, the same ranges
		// snapPlayer tests. For example slot 2 at 5 goes to 6, which is over 5, so it wraps to 3;
		// slot 0 at 2 wraps to 0.
		if (wasPressed((byte) 14) || wasPressed((byte) 5)) {
			switch (selectedIndex) {
				case 0:
					switchSlots[0][2]++;
					if (switchSlots[0][2] > 2) switchSlots[0][2] = 0;
					break;
				case 1:
					switchSlots[1][2]++;
					if (switchSlots[1][2] > 2) switchSlots[1][2] = 0;
					break;
				case 2:
					switchSlots[2][2]++;
					if (switchSlots[2][2] > 5) switchSlots[2][2] = 3;
					break;
				case 3:
					switchSlots[3][2]++;
					if (switchSlots[3][2] > 5) switchSlots[3][2] = 3;
					break;
				case 4:
					switchSlots[4][2]++;
					if (switchSlots[4][2] > 5) switchSlots[4][2] = 3;
					break;
				case 5:
					switchSlots[5][2]++;
					if (switchSlots[5][2] > 5) switchSlots[5][2] = 3;
					break;
				case 6:
					switchSlots[6][2]++;
					if (switchSlots[6][2] > 2) switchSlots[6][2] = 0;
					break;
				case 7:
					switchSlots[7][2]++;
					if (switchSlots[7][2] > 2) switchSlots[7][2] = 0;
					break;
			}
		}
		return abort;
	}

	/**
	 * Shows the text for the level about to start, while level is still one lower. On the first
	 * frame (countdown 30) it drops the background, so loadBackground reads the next level's
	 * image.
	 */
	private void drawLevelIntro(Graphics g) {
		if (countdown == 30) {
			g.setColor(0);
			clearBackground();
			g.fillRect(0, 0, 128, 128);
		}
		g.setColor(0xffffff);
		switch (level) {
			case 0:
				g.drawString("第一关",64,-16,Graphics.HCENTER|Graphics.TOP);
				g.drawString("风光小镇",64,4,Graphics.HCENTER|Graphics.TOP);
				g.drawString("位于梦尘河上游的欢乐",64,24,Graphics.HCENTER|Graphics.TOP);
				g.drawString("小镇",64,44,Graphics.HCENTER|Graphics.TOP);
				g.drawString("2/4键光标逆时移动",64,68, Graphics.HCENTER|Graphics.TOP);
				g.drawString("6/8键光标顺时移动",64,88, Graphics.HCENTER|Graphics.TOP);
				g.drawString("5键确定旋转图块",64,108, Graphics.HCENTER|Graphics.TOP);
				break;
			case 1:
				g.drawString("第二关",64,-16,Graphics.HCENTER|Graphics.TOP);
				g.drawString("奇幻树海",64,4,Graphics.HCENTER|Graphics.TOP);
				g.drawString("位于遗迹森林深处的神",64,24,Graphics.HCENTER|Graphics.TOP);
				g.drawString("秘森林。",64,44,Graphics.HCENTER|Graphics.TOP);
				g.drawString("2/4键光标逆时移动",64,63, Graphics.HCENTER|Graphics.TOP);
				g.drawString("6/8键光标顺时移动",64,83, Graphics.HCENTER|Graphics.TOP);
				g.drawString("5键确定旋转图块",64,103, Graphics.HCENTER|Graphics.TOP);
				break;
			case 2:
				g.drawString("第三关",64,-16,Graphics.HCENTER|Graphics.TOP);
				g.drawString("寂静沙漠",64,4,Graphics.HCENTER|Graphics.TOP);
				g.drawString("怪兽哈勒克斯出没的沙",64,24,Graphics.HCENTER|Graphics.TOP);
				g.drawString("漠",64,44,Graphics.HCENTER|Graphics.TOP);
				g.drawString("2/4键光标逆时移动",64,63, Graphics.HCENTER|Graphics.TOP);
				g.drawString("6/8键光标顺时移动",64,83, Graphics.HCENTER|Graphics.TOP);
				g.drawString("5键确定旋转图块",64,103, Graphics.HCENTER|Graphics.TOP);
				break;
		}
		// Counts 30 down to 0, so play starts after 30 frames, or earlier on a key 14 press. It
		// then increments level, builds the board and restores the full 120 time.
		if (countdown > 0) --countdown;
		if (countdown == 0 || wasPressed((byte) 14)) {
			++level;
			setupBoard();
			setScreen((byte) 4);
			timeLeft = 120;
			countdown = 30;
		}
	}

	/**
	 * Must run after level is incremented, because loadLevelSprites and the tuning below read it.
	 * A level outside 1 to 3 keeps the previous sprites and tuning. The train and switch settings
	 * go back to their starting values.
	 */
	private void setupBoard() {
		playerState[0][0] = 0;
		playerState[0][1] = 48;
		playerState[0][2] = 69;
		switchSlots[0][2] = 0;
		switchSlots[1][2] = 0;
		switchSlots[2][2] = 3;
		switchSlots[3][2] = 3;
		switchSlots[4][2] = 3;
		switchSlots[5][2] = 3;
		switchSlots[6][2] = 0;
		switchSlots[7][2] = 0;
		loadLevelSprites();
		// Set to 30 so the first play frame spawns items.
		spawnTimer = 30;
		// tickInterval is frames per time unit, so 120 units last 600 frames on level 1, 480 on
		// level 2 and 360 on level 3. itemCount is the number of items in play.
		switch (level) {
			case 1:
				tickInterval = 5;
				itemCount = 2;
				break;
			case 2:
				tickInterval = 4;
				itemCount = 3;
				break;
			case 3:
				tickInterval = 3;
				itemCount = 5;
				break;
		}
	}

	private void loadLevelSprites() {
		loadBackground();
		switch (level) {
			case 1:
				switchSprites[0] = new Sprite("/a1.png", 6, 12, 12);
				switchSprites[1] = new Sprite("/a2.png", 6, 12, 12);
				break;
			case 2:
				switchSprites[0] = new Sprite("/a3.png", 6, 12, 12);
				switchSprites[1] = new Sprite("/a4.png", 6, 12, 12);
				break;
			case 3:
				switchSprites[0] = new Sprite("/a5.png", 6, 12, 12);
				switchSprites[1] = new Sprite("/a6.png", 6, 12, 12);
				break;
		}
	}
	/**
	 * Loads only when background is null. clearBackground and the end screens null it so the next
	 * level reads its own file, such as /back2.png for level 2.
	 */
	private void loadBackground() {
		if (background == null)
		background = GameUtil.loadImage("/back" + level + ".png");
	}

	private void clearBackground() {
		background = null;
	}

	/**
	 * Order matters. Input comes first so a screen change stops the frame before the train moves.
	 * The turn comes before the move so a snapped train leaves the point by moveSpeed. Items are
	 * checked after the move, against the new position, and drawing goes back to front.
	 */
	private void drawPlay(Graphics g) {
		if (updateInput()) return;
		snapPlayer();
		advancePlayer();
		updateItems();
		drawBackgroundImage(g);
		drawSwitches(g);
		drawItems(g);
		drawPlayer(g);
		drawSelector(g);
		drawHud(g);
		// For example with tickInterval 4, time drops on frames 0, 4, 8 and so on of
		// GameUtil.frameCount.
		if ((GameUtil.frameCount % tickInterval) == 0) --timeLeft;
		// There is no return here, so the score check below still runs in the same frame.
		if (timeLeft <= 0) {
			setScreen((byte) 17);
		}
		// Score carries over between levels, so these thresholds are cumulative. Levels 1 and 2 go
		// to the victory banner and then the next level intro, and level 3 goes to the win screen.
		// A run-out time shows the game-over banner and then the lose screen.
		switch (level) {
			case 1:
				if (score >= 150) {
					setScreen((byte) 16);
					return;
				}
				break;
			case 2:
				if (score >= 250) {
					setScreen((byte) 16);
					return;
				}
				break;
			case 3:
				if (score >= 350) {
					setScreen((byte) 13);
					return;
				}
				break;
		}
	}

	private void drawHud(Graphics g) {
		g.setClip(0,0,128,128);
		// The slot frame is drawn whole. The bar image is then clipped to timeLeft pixels from
		// x=11, so 60 time units show 60 pixels of bar.
		g.drawImage(hudImages[0], 0, 0, 0);
		// the time bar is drawn clipped to the remaining time
		g.setClip(11,2,timeLeft,8);
		g.drawImage(hudImages[1], 11, 2, 0);

		// One step per frame, so a 20-point pickup takes 20 frames to show in full.
		if (displayScore < score) {
			++displayScore;
			if (displayScore >= score) displayScore = score;
		}

		g.setClip(0,0,128,128);
		// Draws displayScore as 4 digits of 7x9 cells from numberImage at (90,15).
		GameUtil.drawNumber(g, numberImage, 90, 15, 7, 9, displayScore, 4, 1);
	}

	/**
	 * Only items in state 1 are drawn, using the sprite for their type.
	 */
	private void drawItems(Graphics g) {
		for (int i = 0; i < itemCount; ++i) {
			if (items[i] != null) {
				switch (items[i].state) {
					case 1:
						items[i].draw(g, itemSprites[items[i].type]);
						break;
				}
			}
		}
	}

	private void updateItems() {
		// Every 30 frames, each idle item among the first itemCount gets a new random type from
		// GameUtil.randomInt(0, 5).
		if (spawnTimer == 30) {
			for (int i = 0; i < itemCount; ++i) {
				if (items[i].state == 0) {
					items[i].spawn((byte)GameUtil.randomInt(0, 5));
				}
			}
		}

		// The cycle is 30, 29, ... 1 and then back to 30, so a spawn happens once per 30 frames.
		--spawnTimer;
		if (spawnTimer == 0) spawnTimer = 30;

		// Active items lose one lifetime per frame and go idle at 0. An item within 3 pixels of
		// the train on both axes is collected: its value is added to score, its type's effect is
		// applied, and it goes idle.
		for (int i = 0; i < itemCount; ++i) {
			if (items[i].state == 1) {
				--items[i].lifetime;
				if (items[i].lifetime <= 0) items[i].state = 0;

				if (isNearPoint(items[i].x, items[i].y)) {
					switch (items[i].type) {
						case 0:
							// Type 0 costs time, floored at 0. Type 1 adds time up to 164. Type 2
							// slows the train to 4 and type 3 speeds it to 6. Types 4 and 5 only
							// add score.
							timeLeft -= items[i].value;
							if (timeLeft <= 0) timeLeft = 0;
							score += items[i].value;
							break;
						case 1:
							timeLeft += items[i].value;
							if (timeLeft > 164) timeLeft = 164;
							score += items[i].value;
							break;
						case 2:
							moveSpeed = 4;
							score += items[i].value;
							break;
						case 3:
							moveSpeed = 6;
							score += items[i].value;
							break;
						case 4:
							score += items[i].value;
							break;
						case 5:
							score += items[i].value;
							break;
					}
					items[i].state = 0;
				}
			}
		}
	}

	private void drawSelector(Graphics g) {
		// The two outlines, one pixel apart, make a 2-pixel frame around the selected 20x20 box.
		g.setClip(0, 0, 128, 128);
		g.setColor(0xffffff);
		g.drawRect(switchSlots[selectedIndex][0], switchSlots[selectedIndex][1], 20, 20);
		g.drawRect(switchSlots[selectedIndex][0]-1, switchSlots[selectedIndex][1]-1, 22, 22);
	}


	private void drawBackgroundImage(Graphics g) {
		g.drawImage(background, 0, 0, 0);
	}

	/**
	 * The frame is the setting, so one 6-frame sprite covers the top slots with frames 0 to 2 and
	 * the bottom slots with 3 to 5. The other covers the left slots with 0 to 2 and the right
	 * slots with 3 to 5.
	 */
	private void drawSwitches(Graphics g) {
		switchSprites[0].draw(switchSlots[0][2], g, switchSlots[0][0]+12, switchSlots[0][1]+11, false);
		switchSprites[0].draw(switchSlots[1][2], g, switchSlots[1][0]+12, switchSlots[1][1]+11, false);
		switchSprites[1].draw(switchSlots[2][2], g, switchSlots[2][0]+12, switchSlots[2][1]+12, false);
		switchSprites[1].draw(switchSlots[3][2], g, switchSlots[3][0]+12, switchSlots[3][1]+12, false);
		switchSprites[0].draw(switchSlots[4][2], g, switchSlots[4][0]+12, switchSlots[4][1]+11, false);
		switchSprites[0].draw(switchSlots[5][2], g, switchSlots[5][0]+12, switchSlots[5][1]+11, false);
		switchSprites[1].draw(switchSlots[6][2], g, switchSlots[6][0]+12, switchSlots[6][1]+12, false);
		switchSprites[1].draw(switchSlots[7][2], g, switchSlots[7][0]+12, switchSlots[7][1]+12, false);
	}

	/**
	 * The heading picks the sprite; a heading outside 0 to 3 draws nothing.
	 */
	private void drawPlayer(Graphics g) {
		switch (playerState[0][0]) {
			case 0:
				playerSprites[0].draw(g, playerState[0][1], playerState[0][2], false);
				break;
			case 1:
				playerSprites[1].draw(g, playerState[0][1], playerState[0][2], false);
				break;
			case 2:
				playerSprites[2].draw(g, playerState[0][1], playerState[0][2], false);
				break;
			case 3:
				playerSprites[3].draw(g, playerState[0][1], playerState[0][2], false);
				break;
		}
	}

	// Turns the train at junctions (by heading and switch setting) and at the four corners.
	// Heading: 0 up, 1 down, 2 left, 3 right.
	private void snapPlayer() {
		// Only the first junction the train is near is handled in a frame. A turn also snaps the
		// train to the exact point. A heading with no case at a junction leaves the train going on
		// unchanged. Example: from (48,69) going up at speed 5, y reaches 24 after 9 frames, 2
		// from junction 0 at (48,22). Setting 0 turns it down; at y=117 it meets junction 5
		// (48,118), where setting 3 turns it up, so it shuttles until a switch changes.
		if (isNearPoint(triggerPoints[0][0], triggerPoints[0][1])) {
			// At top junctions 0 and 1, settings 0, 1 and 2 send up to down, right or left. They
			// send left to left, down or right, and right to right, left or down.
			switch (playerState[0][0]) {
				case 0:
					switch(switchSlots[0][2]){
						case 0:
							playerState[0][1] = triggerPoints[0][0];
							playerState[0][2] = triggerPoints[0][1];
							playerState[0][0] = 1;
							break;
						case 1:
							playerState[0][1] = triggerPoints[0][0];
							playerState[0][2] = triggerPoints[0][1];
							playerState[0][0] = 3;
							break;
						case 2:
							playerState[0][1] = triggerPoints[0][0];
							playerState[0][2] = triggerPoints[0][1];
							playerState[0][0] = 2;
							break;
					}
					break;
				case 2:
					switch(switchSlots[0][2]){
						case 0:
							playerState[0][1] = triggerPoints[0][0];
							playerState[0][2] = triggerPoints[0][1];
							playerState[0][0] = 2;
							break;
						case 1:
							playerState[0][1] = triggerPoints[0][0];
							playerState[0][2] = triggerPoints[0][1];
							playerState[0][0] = 1;
							break;
						case 2:
							playerState[0][1] = triggerPoints[0][0];
							playerState[0][2] = triggerPoints[0][1];
							playerState[0][0] = 3;
							break;
					}
					
					break;
				case 3:
					switch(switchSlots[0][2]){
						case 0:
							playerState[0][1] = triggerPoints[0][0];
							playerState[0][2] = triggerPoints[0][1];
							playerState[0][0] = 3;
							break;
						case 1:
							playerState[0][1] = triggerPoints[0][0];
							playerState[0][2] = triggerPoints[0][1];
							playerState[0][0] = 2;
							break;
						case 2:
							playerState[0][1] = triggerPoints[0][0];
							playerState[0][2] = triggerPoints[0][1];
							playerState[0][0] = 1;
							break;
					}
					
					
					break;
			}
		} else if (isNearPoint(triggerPoints[1][0], triggerPoints[1][1])) {
			switch (playerState[0][0]) {
				case 0:
					switch(switchSlots[1][2]){
						case 0:
							playerState[0][1] = triggerPoints[1][0];
							playerState[0][2] = triggerPoints[1][1];
							playerState[0][0] = 1;
							break;
						case 1:
							playerState[0][1] = triggerPoints[1][0];
							playerState[0][2] = triggerPoints[1][1];
							playerState[0][0] = 3;
							break;
						case 2:
							playerState[0][1] = triggerPoints[1][0];
							playerState[0][2] = triggerPoints[1][1];
							playerState[0][0] = 2;
							break;
					}
					break;
				case 2:
					switch(switchSlots[1][2]){
						case 0:
							playerState[0][1] = triggerPoints[1][0];
							playerState[0][2] = triggerPoints[1][1];
							playerState[0][0] = 2;
							break;
						case 1:
							playerState[0][1] = triggerPoints[1][0];
							playerState[0][2] = triggerPoints[1][1];
							playerState[0][0] = 1;
							break;
						case 2:
							playerState[0][1] = triggerPoints[1][0];
							playerState[0][2] = triggerPoints[1][1];
							playerState[0][0] = 3;
							break;
					}
					
					
					break;
				case 3:
					switch(switchSlots[1][2]){
						case 0:
							playerState[0][1] = triggerPoints[1][0];
							playerState[0][2] = triggerPoints[1][1];
							playerState[0][0] = 3;
							break;
						case 1:
							playerState[0][1] = triggerPoints[1][0];
							playerState[0][2] = triggerPoints[1][1];
							playerState[0][0] = 2;
							break;
						case 2:
							playerState[0][1] = triggerPoints[1][0];
							playerState[0][2] = triggerPoints[1][1];
							playerState[0][0] = 1;
							break;
					}
					break;
			}
		} else if (isNearPoint(triggerPoints[2][0], triggerPoints[2][1])) {
			// At right junctions 2 and 3, settings 3, 4 and 5 send up to up, left or down. They
			// send down to down, up or left, and right to left, down or up.
			switch (playerState[0][0]) {
				case 0:
					switch(switchSlots[2][2]){
						case 3:
							playerState[0][1] = triggerPoints[2][0];
							playerState[0][2] = triggerPoints[2][1];
							playerState[0][0] = 0;
							break;
						case 4:
							playerState[0][1] = triggerPoints[2][0];
							playerState[0][2] = triggerPoints[2][1];
							playerState[0][0] = 2;
							break;
						case 5:
							playerState[0][1] = triggerPoints[2][0];
							playerState[0][2] = triggerPoints[2][1];
							playerState[0][0] = 1;
							break;
					}
					break;
				case 1:
					switch(switchSlots[2][2]){
						case 3:
							playerState[0][1] = triggerPoints[2][0];
							playerState[0][2] = triggerPoints[2][1];
							playerState[0][0] = 1;
							break;
						case 4:
							playerState[0][1] = triggerPoints[2][0];
							playerState[0][2] = triggerPoints[2][1];
							playerState[0][0] = 0;
							break;
						case 5:
							playerState[0][1] = triggerPoints[2][0];
							playerState[0][2] = triggerPoints[2][1];
							playerState[0][0] = 2;
							break;
					}
					break;
				case 3:
					switch(switchSlots[2][2]){
						case 3:
							playerState[0][1] = triggerPoints[2][0];
							playerState[0][2] = triggerPoints[2][1];
							playerState[0][0] = 2;
							break;
						case 4:
							playerState[0][1] = triggerPoints[2][0];
							playerState[0][2] = triggerPoints[2][1];
							playerState[0][0] = 1;
							break;
						case 5:
							playerState[0][1] = triggerPoints[2][0];
							playerState[0][2] = triggerPoints[2][1];
							playerState[0][0] = 0;
							break;
					}
					break;
			}
		} else if (isNearPoint(triggerPoints[3][0], triggerPoints[3][1])) {
			switch (playerState[0][0]) {
				case 0:
					switch(switchSlots[3][2]){
						case 3:
							playerState[0][1] = triggerPoints[3][0];
							playerState[0][2] = triggerPoints[3][1];
							playerState[0][0] = 0;
							break;
						case 4:
							playerState[0][1] = triggerPoints[3][0];
							playerState[0][2] = triggerPoints[3][1];
							playerState[0][0] = 2;
							break;
						case 5:
							playerState[0][1] = triggerPoints[3][0];
							playerState[0][2] = triggerPoints[3][1];
							playerState[0][0] = 1;
							break;
					}
					break;
				case 1:
					switch(switchSlots[3][2]){
						case 3:
							playerState[0][1] = triggerPoints[3][0];
							playerState[0][2] = triggerPoints[3][1];
							playerState[0][0] = 1;
							break;
						case 4:
							playerState[0][1] = triggerPoints[3][0];
							playerState[0][2] = triggerPoints[3][1];
							playerState[0][0] = 0;
							break;
						case 5:
							playerState[0][1] = triggerPoints[3][0];
							playerState[0][2] = triggerPoints[3][1];
							playerState[0][0] = 2;
							break;
					}
					break;
				case 3:
					switch(switchSlots[3][2]){
						case 3:
							playerState[0][1] = triggerPoints[3][0];
							playerState[0][2] = triggerPoints[3][1];
							playerState[0][0] = 2;
							break;
						case 4:
							playerState[0][1] = triggerPoints[3][0];
							playerState[0][2] = triggerPoints[3][1];
							playerState[0][0] = 1;
							break;
						case 5:
							playerState[0][1] = triggerPoints[3][0];
							playerState[0][2] = triggerPoints[3][1];
							playerState[0][0] = 0;
							break;
					}
					
					
					break;
			}
		} else if (isNearPoint(triggerPoints[4][0], triggerPoints[4][1])) {
			// At bottom junctions 4 and 5, settings 3, 4 and 5 send down to up, left or right.
			// They send left to left, right or up, and right to right, up or left.
			switch (playerState[0][0]) {
				case 1:
					switch(switchSlots[4][2]){
						case 3:
							playerState[0][1] = triggerPoints[4][0];
							playerState[0][2] = triggerPoints[4][1];
							playerState[0][0] = 0;
							break;
						case 4:
							playerState[0][1] = triggerPoints[4][0];
							playerState[0][2] = triggerPoints[4][1];
							playerState[0][0] = 2;
							break;
						case 5:
							playerState[0][1] = triggerPoints[4][0];
							playerState[0][2] = triggerPoints[4][1];
							playerState[0][0] = 3;
							break;
					}
					break;
				case 2:
					switch(switchSlots[4][2]){
						case 3:
							playerState[0][1] = triggerPoints[4][0];
							playerState[0][2] = triggerPoints[4][1];
							playerState[0][0] = 2;
							break;
						case 4:
							playerState[0][1] = triggerPoints[4][0];
							playerState[0][2] = triggerPoints[4][1];
							playerState[0][0] = 3;
							break;
						case 5:
							playerState[0][1] = triggerPoints[4][0];
							playerState[0][2] = triggerPoints[4][1];
							playerState[0][0] = 0;
							break;
					}
					break;
				case 3:
					switch(switchSlots[4][2]){
						case 3:
							playerState[0][1] = triggerPoints[4][0];
							playerState[0][2] = triggerPoints[4][1];
							playerState[0][0] = 3;
							break;
						case 4:
							playerState[0][1] = triggerPoints[4][0];
							playerState[0][2] = triggerPoints[4][1];
							playerState[0][0] = 0;
							break;
						case 5:
							playerState[0][1] = triggerPoints[4][0];
							playerState[0][2] = triggerPoints[4][1];
							playerState[0][0] = 2;
							break;
					}
					
					break;
			}
		} else if (isNearPoint(triggerPoints[5][0], triggerPoints[5][1])) {
			switch (playerState[0][0]) {
				case 1:
					switch(switchSlots[5][2]){
						case 3:
							playerState[0][1] = triggerPoints[5][0];
							playerState[0][2] = triggerPoints[5][1];
							playerState[0][0] = 0;
							break;
						case 4:
							playerState[0][1] = triggerPoints[5][0];
							playerState[0][2] = triggerPoints[5][1];
							playerState[0][0] = 2;
							break;
						case 5:
							playerState[0][1] = triggerPoints[5][0];
							playerState[0][2] = triggerPoints[5][1];
							playerState[0][0] = 3;
							break;
					}
					break;
				case 2:
					switch(switchSlots[5][2]){
						case 3:
							playerState[0][1] = triggerPoints[5][0];
							playerState[0][2] = triggerPoints[5][1];
							playerState[0][0] = 2;
							break;
						case 4:
							playerState[0][1] = triggerPoints[5][0];
							playerState[0][2] = triggerPoints[5][1];
							playerState[0][0] = 3;
							break;
						case 5:
							playerState[0][1] = triggerPoints[5][0];
							playerState[0][2] = triggerPoints[5][1];
							playerState[0][0] = 0;
							break;
					}
					break;
				case 3:
					switch(switchSlots[5][2]){
						case 3:
							playerState[0][1] = triggerPoints[5][0];
							playerState[0][2] = triggerPoints[5][1];
							playerState[0][0] = 3;
							break;
						case 4:
							playerState[0][1] = triggerPoints[5][0];
							playerState[0][2] = triggerPoints[5][1];
							playerState[0][0] = 0;
							break;
						case 5:
							playerState[0][1] = triggerPoints[5][0];
							playerState[0][2] = triggerPoints[5][1];
							playerState[0][0] = 2;
							break;
					}
					
					break;
			}
		} else if (isNearPoint(triggerPoints[6][0], triggerPoints[6][1])) {
			// At left junctions 6 and 7, settings 0, 1 and 2 send up to up, right or down. They
			// send down to down, up or right, and left to right, down or up.
			switch (playerState[0][0]) {
				case 0:
					switch(switchSlots[6][2]){
						case 0:
							playerState[0][1] = triggerPoints[6][0];
							playerState[0][2] = triggerPoints[6][1];
							playerState[0][0] = 0;
							break;
						case 1:
							playerState[0][1] = triggerPoints[6][0];
							playerState[0][2] = triggerPoints[6][1];
							playerState[0][0] = 3;
							break;
						case 2:
							playerState[0][1] = triggerPoints[6][0];
							playerState[0][2] = triggerPoints[6][1];
							playerState[0][0] = 1;
							break;
					}
					break;
				case 1:
					switch(switchSlots[6][2]){
						case 0:
							playerState[0][1] = triggerPoints[6][0];
							playerState[0][2] = triggerPoints[6][1];
							playerState[0][0] = 1;
							break;
						case 1:
							playerState[0][1] = triggerPoints[6][0];
							playerState[0][2] = triggerPoints[6][1];
							playerState[0][0] = 0;
							break;
						case 2:
							playerState[0][1] = triggerPoints[6][0];
							playerState[0][2] = triggerPoints[6][1];
							playerState[0][0] = 3;
							break;
					}
					break;
				case 2:
					switch(switchSlots[6][2]){
						case 0:
							playerState[0][1] = triggerPoints[6][0];
							playerState[0][2] = triggerPoints[6][1];
							playerState[0][0] = 3;
							break;
						case 1:
							playerState[0][1] = triggerPoints[6][0];
							playerState[0][2] = triggerPoints[6][1];
							playerState[0][0] = 1;
							break;
						case 2:
							playerState[0][1] = triggerPoints[6][0];
							playerState[0][2] = triggerPoints[6][1];
							playerState[0][0] = 0;
							break;
					}
					
					break;
			}
		} else if (isNearPoint(triggerPoints[7][0], triggerPoints[7][1])) {
			switch (playerState[0][0]) {
				case 0:
					switch(switchSlots[7][2]){
						case 0:
							playerState[0][1] = triggerPoints[7][0];
							playerState[0][2] = triggerPoints[7][1];
							playerState[0][0] = 0;
							break;
						case 1:
							playerState[0][1] = triggerPoints[7][0];
							playerState[0][2] = triggerPoints[7][1];
							playerState[0][0] = 3;
							break;
						case 2:
							playerState[0][1] = triggerPoints[7][0];
							playerState[0][2] = triggerPoints[7][1];
							playerState[0][0] = 1;
							break;
					}
					break;
				case 1:
					switch(switchSlots[7][2]){
						case 0:
							playerState[0][1] = triggerPoints[7][0];
							playerState[0][2] = triggerPoints[7][1];
							playerState[0][0] = 1;
							break;
						case 1:
							playerState[0][1] = triggerPoints[7][0];
							playerState[0][2] = triggerPoints[7][1];
							playerState[0][0] = 0;
							break;
						case 2:
							playerState[0][1] = triggerPoints[7][0];
							playerState[0][2] = triggerPoints[7][1];
							playerState[0][0] = 3;
							break;
					}
					break;
				case 2:
					switch(switchSlots[7][2]){
						case 0:
							playerState[0][1] = triggerPoints[7][0];
							playerState[0][2] = triggerPoints[7][1];
							playerState[0][0] = 3;
							break;
						case 1:
							playerState[0][1] = triggerPoints[7][0];
							playerState[0][2] = triggerPoints[7][1];
							playerState[0][0] = 1;
							break;
						case 2:
							playerState[0][1] = triggerPoints[7][0];
							playerState[0][2] = triggerPoints[7][1];
							playerState[0][0] = 0;
							break;
					}
					
					break;
			}
		}

		// Corners are checked apart from the junctions, so a corner turn can follow a junction
		// turn in one frame. Only the two headings that arrive along the track turn: at the top
		// left, up becomes right and left becomes down.
		if (isNearPoint(cornerPoints[0][0], cornerPoints[0][1])) {
			switch (playerState[0][0]) {
				case 0:
					playerState[0][1] = cornerPoints[0][0];
					playerState[0][2] = cornerPoints[0][1];
					playerState[0][0] = 3;
					break;
				case 2:
					playerState[0][1] = cornerPoints[0][0];
					playerState[0][2] = cornerPoints[0][1];
					playerState[0][0] = 1;
					break;
			}
		}

		// Top right: up becomes left and right becomes down.
		if (isNearPoint(cornerPoints[1][0], cornerPoints[1][1])) {
			switch (playerState[0][0]) {
				case 0:
					playerState[0][1] = cornerPoints[1][0];
					playerState[0][2] = cornerPoints[1][1];
					playerState[0][0] = 2;
					break;
				case 3:
					playerState[0][1] = cornerPoints[1][0];
					playerState[0][2] = cornerPoints[1][1];
					playerState[0][0] = 1;
					break;
			}
		}

		// Bottom right: down becomes left and right becomes up.
		if (isNearPoint(cornerPoints[2][0], cornerPoints[2][1])) {
			switch (playerState[0][0]) {
				case 1:
					playerState[0][1] = cornerPoints[2][0];
					playerState[0][2] = cornerPoints[2][1];
					playerState[0][0] = 2;
					break;
				case 3:
					playerState[0][1] = cornerPoints[2][0];
					playerState[0][2] = cornerPoints[2][1];
					playerState[0][0] = 0;
					break;
			}
		}

		// Bottom left: down becomes right and left becomes up.
		if (isNearPoint(cornerPoints[3][0], cornerPoints[3][1])) {
			switch (playerState[0][0]) {
				case 1:
					playerState[0][1] = cornerPoints[3][0];
					playerState[0][2] = cornerPoints[3][1];
					playerState[0][0] = 3;
					break;
				case 2:
					playerState[0][1] = cornerPoints[3][0];
					playerState[0][2] = cornerPoints[3][1];
					playerState[0][0] = 0;
					break;
			}
		}
	}

	/**
	 * Screen y grows downward, so heading up subtracts from y.
	 */
	private void advancePlayer() {
		if (playerState[0][0] == 0) playerState[0][2] -= moveSpeed;
		if (playerState[0][0] == 1) playerState[0][2] += moveSpeed;
		if (playerState[0][0] == 2) playerState[0][1] -= moveSpeed;
		if (playerState[0][0] == 3) playerState[0][1] += moveSpeed;
	}

	// true when the train is within 3 pixels of the point on both axes
	private boolean isNearPoint(int x, int y) {
		// For example the train at (50,24) against point (48,22) differs by 2 and 2, giving true;
		// at (48,26) y differs by 4, giving false.
		return Math.abs(playerState[0][1] - x) < 4 && Math.abs(playerState[0][2] - y) < 4;
	}

	/**
	 * Edits a three-character name. It stops right after a commit, because updateNameEntry has
	 * then set nameChars to null.
	 */
	private void drawNameEntry(Graphics g) {
		if (updateNameEntry()) return;
		g.setColor(0);
		g.fillRect(0,0,128, 128);
		g.setColor(0xff9d11);
		g.drawString(GameUtil.getText(21), 0, 5, Graphics.LEFT|Graphics.TOP);
		for (int i = 0; i < 3; ++i) {
			// The character at nameIndex blinks, drawn only on even frames.
			if (i != nameIndex || (GameUtil.frameCount % 2) == 0) {
				g.drawChar(nameChars[i], 75 + i * 15, 7,Graphics.LEFT|Graphics.TOP);
			}
		}
		// 28 cells in 7 columns: A to Z, then '_' at 26 and the text for cell 27. Cell i sits at x
		// = 6 + (i % 7) * 18, y = 32 + (i / 7) * 20, so cell 26 is at (96,92). Cell 27 starts 9
		// pixels left, at x=105, to fit its text.
		for (int i = 0; i < 28; ++i) {
			// The cell under the cursor is white, and the orange is restored after it.
			if (i == cursor) g.setColor(0xffffff);
			switch (i) {
				case 26:
					g.drawChar('_', 6 + (i % 7) * 18, 32 + (i / 7) * 20, Graphics.LEFT|Graphics.TOP);
					break;
				case 27:
					g.drawString(GameUtil.getText(23), -3 + (i % 7) * 18, 32 + (i / 7) * 20, Graphics.LEFT|Graphics.TOP);
					break;
				default:
					g.drawChar((char)('A' + i), 6 + (i % 7) * 18, 32 + (i / 7) * 20, Graphics.LEFT|Graphics.TOP);
					break;
			}
			if (i == cursor) g.setColor(0xff9d11);
		}
		g.setColor(0xffff00);
		g.drawString(GameUtil.getText(22), 10, 123, Graphics.LEFT|Graphics.BOTTOM);
		g.drawString(GameUtil.getText(19), 118, 123, Graphics.RIGHT|Graphics.BOTTOM);
	}

	private boolean updateNameEntry() {
		if (inputPending == 0) return false;

		boolean abort = false;
		// Keys 17, 19 and 5 act on the cursor cell. A letter or '_' is written at nameIndex and
		// the index moves right, stopping at 2, so further letters overwrite the last one. Cell 27
		// moves back one place without clearing it.
		if (isHeld((byte) 17) || isHeld((byte) 19) || isHeld((byte) 5)) {
			switch (cursor) {
				case 26:
					nameChars[nameIndex] = '_';
					if (nameIndex < 2) ++nameIndex;
					break;
				case 27:
					if (nameIndex > 0) --nameIndex;
					break;
				default:
					nameChars[nameIndex] = (char)('A' + cursor);
					if (nameIndex < 2) ++nameIndex;
					break;
			}
		} else if (isHeld((byte) 18)) {
			setScreen((byte) 9);
			names[names.length-1] = String.valueOf(nameChars);
			scores[scores.length-1] = score;
			saveScore();
			nameChars = null;
			abort = true;

			score = 0;
			displayScore = 0;
		} else if (isHeld((byte) 10)) {
			// Left and right step one cell, wrapping across all 28 cells.
			if (--cursor < 0) cursor = 27;
		} else if (isHeld((byte) 12)) {
			if (++cursor >= 28) cursor = 0;
		} else if (isHeld((byte) 11)) {
			// Up and down move one row of 7, wrapping; cursor 3 going up gives -4 and then 24, the
			// same column in the last row.
			cursor -= 7;
			if (cursor < 0) cursor += 28;
		} else if (isHeld((byte) 13)) {
			cursor += 7;
			if (cursor >= 28) cursor -= 28;
		}
		flushInput();
		return abort;
	}

	/**
	 * Shown after level 3 is cleared. The first frame (timer 30) drops the background and blanks
	 * the screen. After 30 frames it goes to name entry, frees the image and puts the train,
	 * switches and level-1 tuning back to their starting values.
	 */
	private void drawWin(Graphics g) {
		if (timer == 30) {
			background = null;
			g.setColor(0);
			g.fillRect(0, 0, 128, 128);
		}
		
		if (winImage == null) {
			winImage = GameUtil.loadImage("/win.png");
		}

		g.drawImage(winImage, 64, 64, Graphics.HCENTER|Graphics.VCENTER);
		--timer;
		if (timer <= 0) {
			setScreen((byte) 10);
			winImage = null;
			timer = 30;
			playerState[0][0] = 0;
			playerState[0][1] = 67;
			playerState[0][2] = 140;
			switchSlots[0][2] = 0;
			switchSlots[1][2] = 0;
			switchSlots[2][2] = 3;
			switchSlots[3][2] = 3;
			switchSlots[4][2] = 3;
			switchSlots[5][2] = 3;
			switchSlots[6][2] = 0;
			switchSlots[7][2] = 0;
			spawnTimer = 30;
			tickInterval = 5;
			itemCount = 2;
			active = false;
			menuIndex = 0;
		}
	}

	/**
	 * Same flow as drawWin with the lose image, reached from the game-over banner.
	 */
	private void drawLose(Graphics g) {
		if (timer == 30) {
			background = null;
			g.setColor(0);
			g.fillRect(0, 0, 128, 128);
		}

		if (loseImage == null) {
			loseImage = GameUtil.loadImage("/lose.png");
		}

		g.drawImage(loseImage, 64, 64, Graphics.HCENTER|Graphics.VCENTER);
		--timer;
		if (timer <= 0) {
			setScreen((byte) 10);
			loseImage = null;
			timer = 30;
			playerState[0][0] = 0;
			playerState[0][1] = 67;
			playerState[0][2] = 140;
			switchSlots[0][2] = 0;
			switchSlots[1][2] = 0;
			switchSlots[2][2] = 3;
			switchSlots[3][2] = 3;
			switchSlots[4][2] = 3;
			switchSlots[5][2] = 3;
			switchSlots[6][2] = 0;
			switchSlots[7][2] = 0;
			spawnTimer = 30;
			tickInterval = 5;
			itemCount = 2;
			active = false;
			menuIndex = 0;
		}
	}

	/**
	 * Key 17 leaves to the menu at index 1 and key 18 resumes play. The pause label blinks on even
	 * frames.
	 */
	private void drawPause(Graphics g) {
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		if (isHeld((byte) 17)) {
			setScreen((byte) 3);
			menuIndex = 1;
		} else if (isHeld((byte) 18)) {
			setScreen((byte) 4);
		}
		flushInput();

		g.setColor(0xff4100);
		g.fillRect(34, 24, 60, 20);
		g.fillRect(0, 109, 128, 1);
		g.setColor(0xBBBBBB);
		g.fillRect(0, 110, 128, 18);
		g.setColor(0x000000);
		if ((GameUtil.frameCount % 2) == 0) {
			g.drawString("暂停中",64,66,Graphics.HCENTER|Graphics.TOP);
		}
		
		g.drawString("退出", 0, 126, Graphics.LEFT|Graphics.BOTTOM);
		g.drawString("继续", 128, 126, Graphics.RIGHT|Graphics.BOTTOM);
	}

	/**
	 * Shown when time runs out. countdown goes from 30 down and the screen changes once it is
	 * below 15, after 16 frames, or on key 14. It then leads to the lose screen.
	 */
	private void drawGameOver(Graphics g) {
		if (countdown == 30) {
			g.setColor(0);
			g.fillRect(0, 0, 128, 128);
		}
		g.setColor(0xffffff);
		g.drawString("游戏失败",64,64,Graphics.HCENTER|Graphics.TOP);
		if (countdown > 0) --countdown;
		if (countdown < 15 || isHeld((byte) 14)) {
			setScreen((byte) 14);
			countdown = 30;
		}
	}

	/**
	 * Shown after level 1 or 2 is cleared. It uses the same 16-frame timing and leads to the next
	 * level's intro.
	 */
	private void drawVictory(Graphics g) {
		if (countdown == 30) {
			g.setColor(0);
			g.fillRect(0, 0, 128, 128);
		}
		g.setColor(0xffffff);
		g.drawString("游戏胜利",64,64,Graphics.HCENTER|Graphics.TOP);
		if (countdown > 0) --countdown;
		if (countdown < 15 || isHeld((byte) 14)) {
			setScreen((byte) 11);
			countdown = 30;
		}
	}
	
	/**
	 * Rules text shown before the first level intro. It leaves once countdown drops below 10,
	 * after 21 frames, or on key 14.
	 */
	private void drawStory(Graphics g) {
			if (countdown == 30) {
				g.setColor(0);
				g.fillRect(0, 0, 128, 128);
			}
			g.setColor(0xffffff);
			g.drawString("火车自动沿轨道前进，",64,4,Graphics.HCENTER|Graphics.TOP);
			g.drawString("前方道路不通时，火车",64,19,Graphics.HCENTER|Graphics.TOP);
			g.drawString("就会自动转向并前进。",64,34,Graphics.HCENTER|Graphics.TOP);
			g.drawString("玩家需要控制轨道中的",64,49,Graphics.HCENTER|Graphics.TOP);
			g.drawString("岔路口，改变火车的前",64,64,Graphics.HCENTER|Graphics.TOP);
			g.drawString("进路线，让火车吃掉轨",64,79,Graphics.HCENTER|Graphics.TOP);
			g.drawString("道上随即出现的宝物或",64,94,Graphics.HCENTER|Graphics.TOP);
			g.drawString("者敌人。",64,109,Graphics.HCENTER|Graphics.TOP);
			if (countdown > 0) --countdown;
			if (countdown < 10 || isHeld((byte) 14)) {
				setScreen((byte) 11);
				countdown = 30;
			}
	}
}

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The game's full-screen canvas: key input, screen state, the ranking and the menu screens.
 * RailSwitchCanvas adds the play screens and paint.
 */
public abstract class BaseCanvas extends Canvas {

	/** The state that each menu item leads to, in the order of GameUtil.menuItems. */
	private static final byte[] menuStates = new byte[]{1, 4, 2, 12, 5, 9, 7, 6};
	private static final int[] fontSizes = new int[]{Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE};
	private static final String RECORD_STORE = "ranking";

	public GameMIDlet midlet;
	public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public byte state = 0;
	/** One bit per key index. keyPressed sets it, wasPressed reads it and paint clears it after each frame. */
	public int inputPending = 0;
	/** The same bits for isHeld, kept until flushInput or setScreen. */
	public int inputHeld = 0;
	public int stage = 0;
	public boolean introFinished = false;
	/** True while a game can be continued from the menu. */
	public boolean active = false;
	/** The highlighted menu item. */
	public int menuIndex = 0;
	public int timer = 30;
	public char[] nameChars;
	public int nameIndex;
	public int cursor;
	/** The ranking, highest score first. */
	public String[] names = new String[5];
	public int[] scores = new int[5];

	public BaseCanvas(GameMIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		loadRanking();
	}

	/**
	 * Key indices: '0'..'9' give 0..9; LEFT 10, UP 11, RIGHT 12, DOWN 13 (also '4', '2', '6', '8'),
	 * FIRE 14, left soft key 17, right soft key 18, select 19 (besides FIRE).
	 */
	protected void keyPressed(int keyCode) {
		int action = 0;
		try {
			action = getGameAction(keyCode);
		} catch (Exception e) {
			// a key code with no game action
		}
		int bits = 0;
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) bits |= 1 << (keyCode - KEY_NUM0);
		if (keyCode == KEY_NUM4 || action == LEFT) bits |= 1 << 10;
		if (keyCode == KEY_NUM2 || action == UP) bits |= 1 << 11;
		if (keyCode == KEY_NUM6 || action == RIGHT) bits |= 1 << 12;
		if (keyCode == KEY_NUM8 || action == DOWN) bits |= 1 << 13;
		if (action == FIRE) bits |= 1 << 14;
		if (keyCode == -6) bits |= 1 << 17;
		if (keyCode == -7) bits |= 1 << 18;
		if (keyCode == -5) bits |= 1 << 19;
		inputPending |= bits;
		inputHeld |= bits;
	}

	public boolean wasPressed(byte key) {
		return (inputPending & (1 << key)) != 0;
	}

	public boolean isHeld(byte key) {
		return (inputHeld & (1 << key)) != 0;
	}

	public void flushInput() {
		inputHeld = 0;
	}

	public void setScreen(byte screen) {
		state = screen;
		inputHeld = 0;
		if (screen == 10) {
			nameChars = new char[]{'_', '_', '_'};
			nameIndex = 0;
			cursor = 0;
		}
	}

	public void drawMenu(Graphics g) {
		int count = GameUtil.menuItems.length;
		if (wasPressed((byte) 11)) {
			if (--menuIndex < 0) menuIndex = count - 1;
		} else if (wasPressed((byte) 13)) {
			if (++menuIndex >= count) menuIndex = 0;
		} else if (wasPressed((byte) 5) || wasPressed((byte) 14) || wasPressed((byte) 19) || wasPressed((byte) 17)) {
			// 继续游戏 only leads back to a game that is going on.
			if (menuStates[menuIndex] != 4 || active) {
				setScreen(menuStates[menuIndex]);
				return;
			}
		}
		clearScreen(g);
		// Scrolls so that the highlighted item stays above the soft-key labels.
		int h = font.getHeight();
		int top = 2;
		if (top + (menuIndex + 1) * h > 110) top = 110 - (menuIndex + 1) * h;
		for (int i = 0; i < count; ++i) {
			if (i == menuIndex) g.setColor(0xffff00);
			else if (menuStates[i] == 4 && !active) g.setColor(0x666666);
			else g.setColor(0xffffff);
			g.drawString(GameUtil.menuItems[i], 64, top + i * h, Graphics.HCENTER|Graphics.TOP);
		}
		drawSoftKeys(g, GameUtil.getText(0), null);
	}

	/** Asks whether to clear the ranking: left soft key yes, right soft key no. */
	public void drawOptions(Graphics g) {
		if (wasPressed((byte) 17)) {
			resetRanking();
			storeRanking();
			setScreen((byte) 3);
			return;
		} else if (wasPressed((byte) 18)) {
			setScreen((byte) 3);
			return;
		}
		clearScreen(g);
		g.setColor(0xffffff);
		g.drawString(GameUtil.getText(4), 64, 30, Graphics.HCENTER|Graphics.TOP);
		g.drawString(GameUtil.getText(5), 64, 30 + font.getHeight(), Graphics.HCENTER|Graphics.TOP);
		drawSoftKeys(g, GameUtil.getText(2), GameUtil.getText(3));
	}

	/** The text size: left and right step through small, medium and large. */
	public void drawSettings(Graphics g) {
		if (wasPressed((byte) 17)) {
			setScreen((byte) 3);
			return;
		}
		int size = font.getSize() == Font.SIZE_SMALL ? 0 : (font.getSize() == Font.SIZE_LARGE ? 2 : 1);
		if (wasPressed((byte) 10) && size > 0) --size;
		if (wasPressed((byte) 12) && size < 2) ++size;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSizes[size]);
		g.setFont(font);
		clearScreen(g);
		g.setColor(0xffffff);
		g.drawString(GameUtil.getText(6), 64, 16, Graphics.HCENTER|Graphics.TOP);
		g.setColor(0xffff00);
		g.drawString("< " + GameUtil.getText(7 + size) + " >", 64, 48, Graphics.HCENTER|Graphics.TOP);
		g.setColor(0xffffff);
		g.drawString(GameUtil.getText(10), 64, 80, Graphics.HCENTER|Graphics.TOP);
		drawSoftKeys(g, GameUtil.getText(1), null);
	}

	public void drawRanking(Graphics g) {
		if (wasPressed((byte) 17)) {
			setScreen((byte) 3);
			return;
		}
		clearScreen(g);
		// Seven rows of 15 px fit above the soft-key labels in every text size.
		int h = 15;
		g.setColor(0xffff00);
		g.drawString(GameUtil.getText(11), 64, 2, Graphics.HCENTER|Graphics.TOP);
		g.setColor(0xff9d11);
		g.drawString(GameUtil.getText(20), 64, 2 + h, Graphics.HCENTER|Graphics.TOP);
		g.setColor(0xffffff);
		for (int i = 0; i < names.length; ++i) {
			int y = 2 + (i + 2) * h;
			g.drawString(String.valueOf(i + 1), 14, y, Graphics.LEFT|Graphics.TOP);
			g.drawString(names[i], 48, y, Graphics.LEFT|Graphics.TOP);
			g.drawString(String.valueOf(scores[i]), 114, y, Graphics.RIGHT|Graphics.TOP);
		}
		drawSoftKeys(g, GameUtil.getText(1), null);
	}

	public void drawCredits(Graphics g) {
		if (wasPressed((byte) 17)) {
			setScreen((byte) 3);
			return;
		}
		clearScreen(g);
		int h = font.getHeight();
		g.setColor(0xffff00);
		g.drawString(GameUtil.getText(12), 64, 2, Graphics.HCENTER|Graphics.TOP);
		g.setColor(0xffffff);
		for (int i = 13; i <= 17; ++i) {
			g.drawString(GameUtil.getText(i), 64, 2 + (i - 12) * h, Graphics.HCENTER|Graphics.TOP);
		}
		drawSoftKeys(g, GameUtil.getText(1), null);
	}

	/**
	 * updateNameEntry has put the new name and score in the last slot: moves it up past every
	 * lower score and stores the ranking.
	 */
	public void saveScore() {
		for (int i = names.length - 1; i > 0 && scores[i] > scores[i - 1]; --i) {
			String name = names[i];
			names[i] = names[i - 1];
			names[i - 1] = name;
			int score = scores[i];
			scores[i] = scores[i - 1];
			scores[i - 1] = score;
		}
		storeRanking();
	}

	/** 退出游戏: stores the ranking and ends the MIDlet. */
	public void saveRecord() {
		storeRanking();
		midlet.destroyApp(true);
		midlet.notifyDestroyed();
	}

	private void clearScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 128, 128);
	}

	private void drawSoftKeys(Graphics g, String left, String right) {
		g.setColor(0);
		g.fillRect(0, 124 - font.getHeight(), 128, font.getHeight() + 4);
		g.setColor(0xffff00);
		if (left != null) g.drawString(left, 10, 123, Graphics.LEFT|Graphics.BOTTOM);
		if (right != null) g.drawString(right, 118, 123, Graphics.RIGHT|Graphics.BOTTOM);
	}

	private void resetRanking() {
		for (int i = 0; i < names.length; ++i) {
			names[i] = "___";
			scores[i] = 0;
		}
	}

	/** Reads the ranking from the record store, or the defaults while the store is empty. */
	private void loadRanking() {
		resetRanking();
		try {
			RecordStore store = RecordStore.openRecordStore(RECORD_STORE, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for (int i = 0; i < names.length; ++i) {
					names[i] = in.readUTF();
					scores[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// the ranking stays as it is
		}
	}

	private void storeRanking() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for (int i = 0; i < names.length; ++i) {
				out.writeUTF(names[i]);
				out.writeInt(scores[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(RECORD_STORE, true);
			if (store.getNumRecords() > 0) store.setRecord(1, data, 0, data.length);
			else store.addRecord(data, 0, data.length);
			store.closeRecordStore();
		} catch (Exception e) {
			// kept in memory only
		}
	}
}

import javax.microedition.lcdui.Graphics;

/**
 * One item on the rails. state 0 is a free slot, 1 an item on the board; type selects its sprite
 * and its effect in RailSwitchCanvas.updateItems.
 */
public final class Item {

	public byte state = 0;
	public byte type;
	public int lifetime;
	public int x;
	public int y;
	public int value;

	/**
	 * Puts the item at a random point of a rail the train runs on: a vertical rail x = 16, 48, 79
	 * or 112 between y 22 and 118, or a horizontal rail y = 22, 54, 86 or 118 between x 16 and 112.
	 * It lasts three spawn cycles of 30 frames.
	 */
	public void spawn(byte type) {
		this.type = type;
		if (GameUtil.randomInt(0, 1) == 0) {
			x = new int[]{16, 48, 79, 112}[GameUtil.randomInt(0, 3)];
			y = GameUtil.randomInt(22, 118);
		} else {
			y = new int[]{22, 54, 86, 118}[GameUtil.randomInt(0, 3)];
			x = GameUtil.randomInt(16, 112);
		}
		lifetime = 90;
		value = 10;
		state = 1;
	}

	public void draw(Graphics g, Sprite sprite) {
		sprite.draw(g, x, y, false);
	}
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animation: an image strip of frames, each w x h, side by side.
 */
public final class Sprite {

	public Image image;
	public int frames;
	public int width;
	public int height;
	public int frame = 0;

	public Sprite(String path, int frames, int w, int h) {
		image = GameUtil.loadImage(path);
		this.frames = frames;
		width = w;
		height = h;
	}

	/** Draws the given frame centred on (x, y), mirrored when flip. */
	public void draw(int frame, Graphics g, int x, int y, boolean flip) {
		g.drawRegion(image, frame * width, 0, width, height,
				flip ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : javax.microedition.lcdui.game.Sprite.TRANS_NONE,
				x, y, Graphics.HCENTER|Graphics.VCENTER);
	}

	/** Draws the current frame, then steps the animation. */
	public void draw(Graphics g, int x, int y, boolean flip) {
		draw(frame, g, x, y, flip);
		if (++frame >= frames) frame = 0;
	}
}

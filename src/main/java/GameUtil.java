import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared helpers and data: the frame counter, the game's texts, image loading, random numbers and
 * the score digits.
 */
public final class GameUtil {

	public static int frameCount = 0;
	public static int initialScore = 0;

	/** The menu, in the order of its states: 1, 4, 2, 12, 5, 9, 7, 6. */
	public static String[] menuItems = new String[]{
		"开始游戏",
		"继续游戏",
		"游戏选项",
		"游戏设置",
		"游戏帮助",
		"排行榜",
		"关于",
		"退出游戏",
	};

	private static String[] texts = new String[]{
		"确定",				// 0 menu, left soft key
		"返回",				// 1 settings, ranking, credits: left soft key
		"是",				// 2 options, left soft key
		"否",				// 3 options, right soft key
		"是否清空",			// 4 options question
		"排行榜记录？",		// 5
		"字体大小",			// 6 settings
		"小",				// 7
		"中",				// 8
		"大",				// 9
		"左右键调整",		// 10
		"排行榜",			// 11 ranking title
		"关于",				// 12 credits title
		"铁路道岔",			// 13 credits lines
		"版本 1.0",			// 14
		"转动道岔引导火车",	// 15
		"收集轨道上的宝物",	// 16
		"感谢游玩！",		// 17
		"读取中...",		// 18 loading bar
		"完成",				// 19 name entry, right soft key
		"名次 名字 分数",	// 20 ranking header
		"输入名字",			// 21 name entry title
		"选择",				// 22 name entry, left soft key
		"退格",				// 23 name entry, grid cell 27
	};

	private static Random random = new Random();

	public static String getText(int i) {
		return texts[i];
	}

	/** Returns null when the image cannot be loaded. */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/** A random number from min to max, both included. */
	public static int randomInt(int min, int max) {
		return min + Math.abs(random.nextInt() % (max - min + 1));
	}

	/**
	 * Draws value zero-padded to the given number of digits, using img, a strip of the glyphs
	 * 0..9, each w x h. The digits are placed gap px apart, starting at (x, y).
	 */
	public static void drawNumber(Graphics g, Image img, int x, int y, int w, int h, int value, int digits, int gap) {
		int divisor = 1;
		for (int i = 1; i < digits; ++i) divisor *= 10;
		for (int i = 0; i < digits; ++i) {
			int digit = (value / divisor) % 10;
			g.drawRegion(img, digit * w, 0, w, h, 0, x + i * (w + gap), y, Graphics.LEFT|Graphics.TOP);
			divisor /= 10;
		}
	}
}

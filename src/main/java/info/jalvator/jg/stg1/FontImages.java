/*
 * Fills a static table that maps single-character strings to 16x16 glyph images. readFont fills
 * it, and drawFontString looks up each character here, so readFont has to run before any text is
 * drawn. Keys are digits, uppercase letters and a few symbols only.
 */
package info.jalvator.jg.stg1;

import java.awt.Image;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class FontImages {
	/**
	 * One shared static map that is not synchronized.
	 */
	private static HashMap<String, Image> fontImage = new HashMap<String, Image>();

	public static HashMap<String, Image> getFonts() {
		return fontImage;
	}

	public static void readFont() {

		addFontImage("0", "0.png");
		addFontImage("1", "1.png");
		addFontImage("2", "2.png");
		addFontImage("3", "3.png");
		addFontImage("4", "4.png");
		addFontImage("5", "5.png");
		addFontImage("6", "6.png");
		addFontImage("7", "7.png");
		addFontImage("8", "8.png");
		addFontImage("9", "9.png");

		addFontImage("A", "a.png");
		addFontImage("B", "b.png");
		addFontImage("C", "c.png");
		addFontImage("D", "d.png");
		addFontImage("E", "e.png");
		addFontImage("F", "f.png");
		addFontImage("G", "g.png");
		addFontImage("H", "h.png");
		addFontImage("I", "i.png");
		addFontImage("J", "j.png");
		addFontImage("K", "k.png");
		addFontImage("L", "l.png");
		addFontImage("M", "m.png");
		addFontImage("N", "n.png");
		addFontImage("O", "o.png");
		addFontImage("P", "p.png");
		addFontImage("Q", "q.png");
		addFontImage("R", "r.png");
		addFontImage("S", "s.png");
		addFontImage("T", "t.png");
		addFontImage("U", "u.png");
		addFontImage("V", "v.png");
		addFontImage("W", "w.png");
		addFontImage("X", "x.png");
		addFontImage("Y", "y.png");
		addFontImage("Z", "z.png");

		addFontImage(" ", "space.png");
		addFontImage(".", "period.png");
		addFontImage(":", "coron.png");
		addFontImage(")", ").png");
		addFontImage("(", "(.png");
		addFontImage("!", "!.png");
		addFontImage("*", "asterisk.png");
		addFontImage("/", "slash.png");
		addFontImage("%", "persent.png");
	}

	public static void addFontImage(String _key, String _fn) {
		try {
			// Loads from the "image/" folder on the classpath. On an exception the stack trace is
			// printed and the key is not added.
			Image tmpImage = new ImageIcon(ClassLoader.getSystemResource("image/"
					+ _fn)).getImage();
			// Every glyph is scaled to 16x16, whatever its source size, to match the 16 px step in
			// drawFontString.
			fontImage.put(_key, tmpImage.getScaledInstance(16, 16,
					Image.SCALE_FAST));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

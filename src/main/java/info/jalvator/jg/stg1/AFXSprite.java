/*
 * Gives every game object a center position held in doubles, a set of frame images loaded from the
 * classpath, drawing centered on that position, and box collision around the centers. Rescaled
 * frames are kept in one static cache that every sprite shares, keyed by the rounded scale and the
 * file name. Subclasses set spriteFileName and then call loadImage. loadImage must run before any
 * scaling or drawing, because it fills bufferedImage, orgWidth and orgHeight, which
 * getChangedSizeImage reads.
 */
package info.jalvator.jg.stg1;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Random;

import javax.imageio.ImageIO;

public class AFXSprite {
	protected static final int SPEED = 5;

	protected double x = 100.0;
	protected double y = 224.0;
	public Random rnd = new Random();
	protected int width;// 幅(テキトー)
	protected int height;// 高さ(テキトー)
	protected int orgWidth;
	protected int orgHeight;
	protected int scaleSize = 100;// %
	protected Image image;
	protected Image[] bufferedImage;
	protected MainWindow panel;
	protected boolean onSpriteFlg = false;

	public boolean isOnSpriteFlg() {
		return onSpriteFlg;
	}

	protected String[] spriteFileName;
	protected boolean live = true;
	protected int currentImageNo = 0;
	/**
	 * Shared by all instances, so sprites that use the same file reuse its scaled images. Keys
	 * look like "150/image/x.png". Hashtable is synchronized.
	 */
	protected static Hashtable<String, Image> cachedScaledImage = new Hashtable<String, Image>(
			1000);

	public AFXSprite() {
	}

	public AFXSprite(int x, int y, MainWindow _panel, String _spriteFN) {
		this.x = x;
		this.y = y;
		this.panel = _panel;
		spriteFileName = new String[] { _spriteFN };
		loadImage();
	}

	public AFXSprite(int x, int y, MainWindow _panel, String[] _spriteFN) {
		this.x = x;
		this.y = y;
		this.panel = _panel;
		spriteFileName = _spriteFN;
		loadImage();
	}

	public double getX() {
		return x;
	}

	public int getXint() {
		return (int) x;
	}

	public int getYint() {
		return (int) y;
	}

	public double getY() {
		return y;
	}

	// 座標の変更

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void moveXY(double _x, double _y) {
		x = x + _x;
		y = y + _y;
	}

	public void moveXYint(int _x, int _y) {
		x = x + _x;
		y = y + _y;
	}

	// 当たり判定

	public boolean collideWith(AFXSprite sprite) {
		// The box is centered on the position. For example, x=100 and width=40 give left=80 and
		// right=120.
		Rectangle thisRect = new Rectangle(
				(int) x - width / 2, (int) y - height / 2, width, height);

		Point pos = sprite.getPos();

		Rectangle spriteRect = new Rectangle(pos.x - sprite.getWidth() / 2,
				pos.y - sprite.getHeight() / 2, sprite.getWidth(), sprite
						.getHeight());

		return thisRect.intersects(spriteRect);
	}

	public boolean collideWithAndSetFlg(AFXSprite sprite) {
		if (collideWith(sprite)) {
			onSpriteFlg = true;
		}

		return collideWith(sprite);
	}

	public void setOnSpriteFlg(Boolean flg) {
		onSpriteFlg = true;
	}

	// 描画

	public void draw(Graphics g) {
		if (live) {
			// Offsets by half the size so that (x,y) is the image center. Nothing is drawn once
			// live is false.
			g.drawImage(image, (int) x - width / 2,
					(int) y - height / 2, null);
		}
	}

	public void drawFont1(Graphics g, String _key, int x, int y) {
		g.drawImage(FontImages.getFonts().get(_key), x, y, null);
	}

	public void drawFontString(Graphics g, String _strings, int x, int y) {
		for (int i = 0; i < _strings.length(); i++) {
			// Each character is looked up as a key in FontImages and drawn 16 px apart, which
			// matches the 16x16 glyph size set there.
			drawFont1(g, String.valueOf(_strings.charAt(i)), x + i
					* 16, y);
		}
	}

	// 画像サイズ取得

	public Point getPos() {
		return new Point((int) x, (int) y);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getCurrentScale() {
		return scaleSize;
	}

	// 画像拡縮
	public void scaleChr(int scalePercent) {
		image = getChangedSizeImage(0, scalePercent);
		// The size is read from the returned image, because a cache hit in getChangedSizeImage
		// leaves width and height unchanged.
		width = image.getWidth(panel);
		height = image.getHeight(panel);
	}

	public void scaleChr(int no, int scalePercent) {
		image = getChangedSizeImage(no, scalePercent);
		width = image.getWidth(panel);
		height = image.getHeight(panel);
	}

	public void scaleChr_Plus(int plusPercent) {
		// Adds to the last requested scale, so repeated calls compound: 100, then +100 gives 200,
		// then +100 gives 300.
		int scalePercent = scaleSize + plusPercent;
		image = getChangedSizeImage(0, scalePercent);
		width = image.getWidth(panel);
		height = image.getHeight(panel);
	}

	public void scaleChr_Plus(int no, int plusPercent) {
		int scalePercent = scaleSize + plusPercent;
		image = getChangedSizeImage(no, scalePercent);
		width = image.getWidth(panel);
		height = image.getHeight(panel);
	}

	// 事前キャッシング

	public void cachescaledImage() {
		// Prefills the cache for every frame at scales 10 to 299. Because keys round down to tens,
		// this makes 29 entries per frame. It leaves currentImageNo at the last frame and
		// scaleSize at 299.
		for (int i = 0; i < bufferedImage.length; i++) {
			for (int j = 10; j < 300; j++) {
				getChangedSizeImage(i, j);
			}
		}
	}

	public void changeImage(int no) {
		image = getChangedSizeImage(no, scaleSize);
	}

	public Image getChangedSizeImage(int no, int scale) {
		currentImageNo = no;
		// Stores the unrounded scale, so later relative scaling starts from the requested value
		// and not the rounded one.
		scaleSize = scale;

		// Rounds down to a multiple of 10. For example, 157 becomes 150, and 5 becomes 0, which
		// then turns into 10.
		scale = (scale / 10) * 10;// 10%切り捨て

		if (scale < 1) {
			scale = 10;
		}
		StringBuffer buf_key = new StringBuffer();
		buf_key.append(scale);
		buf_key.append("/");
		buf_key.append(spriteFileName[no]);
		String bufkeyStr = buf_key.toString();
		Image tmp = cachedScaledImage.get(bufkeyStr);

		if (tmp == null) {
			// Scales from the original size. For example, orgWidth 64 at 150 gives 96.
			int scaleX = orgWidth * scale / 100;
			int scaleY = orgHeight * scale / 100;

			// Only prints a message. Execution still goes on to getScaledInstance.
			if (scaleX < 1 || scaleY < 1) {
				System.out.println("倍率指定がおかしいです。キャッシュを作れません / 画像NO : "
						+ no + " scale : " + scale);
			}

			Image tmpImage = bufferedImage[no].getScaledInstance(scaleX,
					scaleY, Image.SCALE_FAST);
			// width and height are updated only on a cache miss. changeImage therefore keeps the
			// old size when it gets a cache hit.
			width = scaleX;
			height = scaleY;
			cachedScaledImage.put(bufkeyStr, tmpImage);
			return tmpImage;
		} else {
			return tmp;
		}
	}

	protected void loadImage() {
		bufferedImage = new Image[spriteFileName.length];

		try {
			for (int i = 0; i < spriteFileName.length; i++) {
				// Each file is read through the system class loader. On a read failure the
				// exception is printed, the loop stops, and later frames stay null.
				bufferedImage[i] = ImageIO.read(ClassLoader
						.getSystemResource(spriteFileName[i]));
			}
		} catch (Exception ex) {
			// 読み込み失敗時
			System.out.println(ex.toString());
			System.out.println("File not found. (read error. resource not found.)");
			ex.printStackTrace();
		}

		// The first frame becomes the current image, and its size becomes the base size that every
		// scale is computed from.
		image = bufferedImage[0];
		width = bufferedImage[0].getWidth(panel);
		height = bufferedImage[0].getHeight(panel);
		orgWidth = width;
		orgHeight = height;
	}
}

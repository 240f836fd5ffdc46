/*
 * A gold pickup sprite that counts as collected once onSpriteFlg is set, for example by
 * collideWithAndSetFlg.
 */
package info.jalvator.jg.stg1;

public class Gold extends AFXSprite {
	public Gold(int x, int y, MainWindow panel) {
		super(x, y, panel, "image/ld_gold.png");
	}
	
	public boolean isGet() {
		return (onSpriteFlg);
	}

}

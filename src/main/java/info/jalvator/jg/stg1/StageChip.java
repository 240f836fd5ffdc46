/*
 * A tile sprite whose type indexes chips to pick its image. Types 3 and 4 count as blocks, type 2
 * reports isHashigo, and a type outside 0 to 4 throws at construction.
 */
package info.jalvator.jg.stg1;

public class StageChip extends AFXSprite {
	public static String[] chips = { "black32px.png", "ld_gold.png",
			"hashigo.png", "block1.png", "block2.png" };

	private int type;

	public boolean isBlock() {
		if (type == 3 || type == 4) {
			return true;
		}
		return false;
	}
	
	public boolean isHashigo() {
		if (type == 2) {
			return true;
		}
		return false;
	}
	
	public boolean isGet() {
		return onSpriteFlg;
	}

	public int getType() {
		return type;
	}

	public StageChip(int x, int y, MainWindow panel, int type) {
		super(x, y, panel, "image/" + chips[type]);
		this.type = type;
	}
}

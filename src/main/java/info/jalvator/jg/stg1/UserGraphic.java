/*
 * A sprite for one image file named by the caller; it adds no behavior of its own.
 */
package info.jalvator.jg.stg1;

public class UserGraphic extends AFXSprite {

	public UserGraphic(int x, int y, MainWindow panel, String _filename) {
		super(x, y, panel, new String[] { _filename});
	}
}

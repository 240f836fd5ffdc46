/*
 * Moves an enemy shot straight down at a random speed, with an optional random sideways drift. It
 * dies once past the bottom of the window. After damage it stops moving, sets needPrintScore, and
 * clears live once its counter passes 60.
 */
package info.jalvator.jg.stg1;

public class EnemyMissile extends AFXSprite {
	private double SPEED = 4;
	private double plus_x = 0;
	private Player player;
	private boolean needPrintScore = false;
	private int thisScore = 0;
	private int bombstatus = 0;
	private boolean bomb;

	public EnemyMissile(Player _player, int x, int y, MainWindow panel) {

		super(x, y, panel, new String[] { "image/enemy_missile.png" });

		this.live = true;
		this.player = _player;
		// The speed is 2 plus three random parts, so it ranges from 2 up to but not including 8.
		SPEED = (2 + (rnd.nextDouble() * 3)+(rnd.nextDouble() * 2)+rnd.nextDouble());
	}

	public boolean isNeedPrintScore() {
		return needPrintScore;
	}

	public int getThisScore() {
		return thisScore;
	}

	public void move() {
		if (bomb) {
			// The score is shown from the first move after the hit.
			needPrintScore = true;
			bombstatus++;
			if (bombstatus > 60) {
				live = false;
			}

			return;
		}

		if (live) {
			x = x + plus_x;
			y = y + SPEED;
			if (y > MainWindow.HEIGHT - 10) {
				live = false;
			}
		}
	}

	public void damage() {
		bomb = true;
		thisScore = panel.addScore(1) * 10;
	}

	public void delete() {
		live = false;
	}

	public boolean isLive() {
		return live;
	}

	public boolean isBomb() {
		return bomb;
	}

	public void setXMoveMissile() {
		// Drift is between -2 and 2 pixels per move.
		plus_x = rnd.nextDouble() * 4 - 2;
	}
}

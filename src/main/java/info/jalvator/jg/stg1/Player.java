/*
 * Moves the player by direction input, with the position clamped to the playfield. bomb starts the
 * explosion, update plays frames 1 to 4 and then clears live, and rebirth restores frame 0.
 * Velocity persists between move calls until stopYoko clears it.
 */
package info.jalvator.jg.stg1;

import javax.swing.ImageIcon;

public class Player extends AFXSprite {

	private double x_plus = 0;
	private double y_plus = 0;
	private int dir_status = 0;
	private int SPEED = 7;
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int DOWN = 3;
	public static final int UP = 4;
	private ImageIcon[] playerImages = new ImageIcon[8];
	private int JUMPSPEED = 15;
	private int currentPlayerImageNo;
	private int animeFrameSkipCounter = 0;
	private boolean onGround;
	private boolean canJumperTwo;
	private int bombstatus = 0;
	private boolean bomb = false;

	public Player(int x, int y, MainWindow panel) {
		super(x, y, panel, new String[] { "image/unicon_wooser_trim.png",
				"image/bomb1.png", "image/bomb2.png", "image/bomb3.png",
				"image/bomb4.png" });
		this.live = true;
	}

	public Player(MainWindow panel) {
		super(0, 0, panel, new String[] { "image/unicon_wooser_trim.png",
				"image/bomb1.png", "image/bomb2.png", "image/bomb3.png",
				"image/bomb4.png" });
		this.live = true;
	}

	private Player() {
	}

	public void animePlayerImage() {
		// Cycles the counter within groups of four (3 goes to 0, 7 goes to 4). Only this counter
		// changes; the shown image is not switched here.
		currentPlayerImageNo++;
		// 4,8,12,16...
		if (currentPlayerImageNo == 4) {
			currentPlayerImageNo = 0;
		} else if (currentPlayerImageNo == 8) {
			currentPlayerImageNo = 4;
		} else if (currentPlayerImageNo == 12) {
			currentPlayerImageNo = 8;
		} else if (currentPlayerImageNo == 16) {
			currentPlayerImageNo = 12;
		}
	}

	public void playerCGLeft() {
		// Keeps the animation phase when switching to group 4 to 7. For example, 2 becomes 6.
		currentPlayerImageNo = 4 + (currentPlayerImageNo % 4);
	}

	public void playerCGRight() {
		currentPlayerImageNo = 0 + (currentPlayerImageNo % 4);
	}

	public void playerCGUp() {
		currentPlayerImageNo = 8 + (currentPlayerImageNo % 4);
	}

	public StageChip getCurrentDistStageChip() {
		// Turns the pixel position into tile coordinates by dividing by TILE_SIZE.
		return panel.getPosPixelStageChip(x / MainWindow.TILE_SIZE, y / MainWindow.TILE_SIZE);
	}

	public void rebirth() {
		this.changeImage(0);
		bomb = false;
		live = true;
		bombstatus = 0;
	}

	public void bomb() {
		bomb = true;
		WaveEngine.play(1);
	}

	public void jump() {
		if (onGround) {
			y_plus = -JUMPSPEED;
			onGround = false;
		}
	}

	public void move(int dir) {
		// Each direction sets only its own axis, so LEFT leaves any earlier vertical speed in
		// place.
		this.dir_status = dir;

		if (dir == LEFT) {
			x_plus = -SPEED;
			playerCGLeft();
		}
		if (dir == RIGHT) {
			x_plus = SPEED;
			playerCGRight();
		}
		if (dir == UP) {
			y_plus = -SPEED;
			playerCGUp();
		}
		if (dir == DOWN) {
			y_plus = SPEED;
			playerCGUp();
		}

		// The animation advances once every third move.
		animeFrameSkipCounter++;

		if (animeFrameSkipCounter == 3) {
			animePlayerImage();
			animeFrameSkipCounter = 0;
		}
		x = x + x_plus;
		y = y + y_plus;

		// Clamps x to [width, WIDTH-width] and y to [50, 610-height]. The x margin is the full
		// width, even though x is the center.
		if (x < width) {
			x = width;
		}
		if (x > MainWindow.WIDTH - width) {
			x = MainWindow.WIDTH - width;
		}
		if (y < 50) {
			y = 50;
		}
		if (y > 610 - height) {
			y = 610 - height;
		}
	}

	public void stopYoko() {
		x_plus = 0;
		y_plus = 0;
	}

	public void update() {
		if (bomb) {
			bombstatus++;
			// With 5 frames, bombstatus values 1 to 4 show the explosion frames, and at 5 live
			// becomes false.
			if (bombstatus >= spriteFileName.length) {
				live = false;
			} else {
				this.changeImage(bombstatus);
			}
		}
	}

	public boolean isLive() {
		return live;
	}

	public boolean isBomb() {
		return bomb;
	}

}

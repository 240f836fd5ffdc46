/*
 * Moves a player shot up 16 px per move while it loops through four animation frames. It dies
 * above y=10 or when its life runs out. crashedenemys starts at 1 and is raised by callers.
 */
package info.jalvator.jg.stg1;

public class PlayerMissile extends AFXSprite {

	private static int SPEED = 16;

	public PlayerMissile(int x, int y, MainWindow panel) {

		super(x, y, panel, new String[] { "image/player_missile_anim1.png",
				"image/player_missile_anim2.png",
				"image/player_missile_anim3.png",
				"image/player_missile_anim4.png", });

		this.live = true;
	}

	private int crashedenemys = 1;

	public void addCrashedEnemys(int _int) {
		crashedenemys += _int;
	}

	public int getCrashedEnemys() {
		return crashedenemys;
	}
	
	private int animeStatus=0;
	private int life = 1;

	public void move() {
		// The frame wraps around: 0, 1, 2, 3, 0.
		animeStatus++;
		
		if(animeStatus>=spriteFileName.length){
			animeStatus=0;
		}
		
		changeImage(animeStatus);
		
		if (live) {
			y = y - SPEED;
			if (y < 10) {
				live = false;
			}
		}
	}

	public void minusLife(int minus) {
		this.life = this.life - minus;
		// life defaults to 1, so a single minusLife(1) ends the shot.
		if (life < 1) {
			this.live = false;
		}
	}

	public void setLife(int _life) {
		life = _life;
	}

	public boolean isLive() {
		return live;
	}
	
	public int getLife() {
		return life;
	}
}

/*
 * Runs an enemy that moves sideways between the screen edges and steps vertically each time it
 * turns. Its type picks its images and speed. Each hit through damage either sets its boss size
 * from the life percent or grows it and speeds it up. When life drops below 1 it starts exploding
 * and adds to the panel's score. After that, move plays the explosion frames, then sets
 * needPrintScore until a counter passes 60, and then clears live.
 */
package info.jalvator.jg.stg1;

import javax.swing.ImageIcon;

public class Enemy extends AFXSprite {
	/**
	 * Type codes passed to the constructor. BOSS2 and BOSS3 are stored as TYPE_BOSS.
	 */
	public static int TYPE_NORMAL=0;
	public static int TYPE_MECHA=1;
	public static int TYPE_DARTH=2;
	public static int TYPE_TATAZO=3;
	public static int TYPE_BOSS=4;
	public static int TYPE_BOSS2=5;
	public static int TYPE_BOSS3=6;
	private int woosertype;
	
	private boolean nomissile = false;
	public boolean isNomissile() {
		return nomissile;
	}

	public void setNomissile(boolean _value) {
		this.nomissile = _value;
	}

	public int speed = 5;
	public int speed_y = 10;
	private ImageIcon[] enemyImages = new ImageIcon[8];
	private Player player;
	private int currentPlayerImageNo;
	private int animeFrameSkipCounter = 0;
	private int plus_x = 0;
	private int plus_y = 0;
	private int life = 1;
	private int maxlife = 1;
	private boolean needPrintScore;
	private int thisScore = 0;
	private int bombstatus = 0;
	private boolean bomb = false;
	
	public boolean isBomb() {
		return bomb;
	}

	public Enemy(int x, int y, int _woosertype, MainWindow panel, Player _player) {
		this.needPrintScore = false;
		this.woosertype = _woosertype;
		this.x = x;
		this.y = y;
		this.panel = panel;
		this.player = _player;
		this.plus_y = speed_y;
		// Index 0 faces left and index 1 faces right, as move shows when it turns. Indices 2 to 5
		// are the explosion frames that move steps through.
		this.spriteFileName = new String[] { "image/wooser_big_left.png",
				"image/wooser_big_right.png", "image/bomb1.png",
				"image/bomb2.png", "image/bomb3.png", "image/bomb4.png" };

		if (woosertype == TYPE_MECHA) {
			spriteFileName[0] = "image/mechawooser1.png";
			spriteFileName[1] = "image/mechawooser2.png";
			speed=3;
		}else if (woosertype == TYPE_DARTH) {
			spriteFileName[0] = "image/darthwooser1.png";
			spriteFileName[1] = "image/darthwooser2.png";
			speed=8;
		}else if (woosertype == TYPE_TATAZO) {
			spriteFileName[0] = "image/tatazo.png";
			spriteFileName[1] = "image/tatazo2.png";
			speed=1;
		}else if (woosertype == TYPE_BOSS) {
			spriteFileName[0] = "image/bosswooser1.png";
			spriteFileName[1] = "image/bosswooser1.png";
			speed=5;
			woosertype=TYPE_BOSS;
		}else if (woosertype == TYPE_BOSS2) {
			spriteFileName[0] = "image/bosswooser2.png";
			spriteFileName[1] = "image/bosswooser2.png";
			speed=5;
			// Only the image differs, so every later boss check treats BOSS2 like TYPE_BOSS.
			woosertype=TYPE_BOSS; // 2,3は全て1として登録。
		}else if (woosertype == TYPE_BOSS3) {
			spriteFileName[0] = "image/bosswooser3.png";
			spriteFileName[1] = "image/bosswooser3.png";
			speed=5;
			woosertype=TYPE_BOSS; // 2,3は全て1として登録。
		}
		
		if (woosertype!= TYPE_DARTH && panel.getStageCount() > 2) {
			// From stage 3 on, each enemy that is not TYPE_DARTH has a 1 in 4 chance of getting +1
			// speed.
			double ran = rnd.nextDouble() * 4;
			if (ran < 1) {
				speed++;
			}
		}
		
		// A positive step means the enemy starts moving right.
		this.plus_x = speed;

		loadImage();

		// ボスは画像の高さの半分だけ下げて配置
		if (woosertype == TYPE_BOSS) {
			// Runs after loadImage so that height is known. For example, height 200 moves y down
			// by 100.
			this.y = y+(height/2);
		}
	}

	/**
	 * No type is set here, so woosertype stays 0 (TYPE_NORMAL) and speed stays 5.
	 */
	public Enemy(int x, int y, MainWindow panel, Player _player) {
		this.needPrintScore = false;
		this.x = x;
		this.y = y;
		this.panel = panel;
		this.player = _player;
		this.plus_x = speed;

		this.spriteFileName = new String[] { "image/wooser_big_left.png",
				"image/wooser_big_right.png", "image/bomb1.png",
				"image/bomb2.png", "image/bomb3.png", "image/bomb4.png" };

		loadImage();
	}

	public void setLife(int value) {
		life = value;
		maxlife = life;
	}

	public void playerCGLeft() {
		currentPlayerImageNo = 3 + (currentPlayerImageNo % 3);
	}

	public void playerCGRight() {
		currentPlayerImageNo = 0 + (currentPlayerImageNo % 3);
	}

	public int getLife() {
		return life;
	}

	public int getMaxLife() {
		return maxlife;
	}

	public void goMirror() {
		plus_x = -plus_x;
	}

	public void damage(int damage) {
		damage(damage, 1);
	}

	public synchronized void damage(int damage, int xscore) {
		// Hits are ignored once the enemy is exploding, so a kill scores only once.
		if (bomb) {
			return;
		}

		life = life - damage;

		// TYPE_DARTH loses three times the damage in total.
		if (woosertype == TYPE_DARTH) {
			life = life - damage;
			life = life - damage;
		}
		
		if (woosertype == TYPE_BOSS) {
			// Boss size follows the remaining life. For example, life 50 of 100 is 50%, which
			// gives scale 160.
			if(getLifePercent()>90){
				scaleChr(currentImageNo, 100);
			}else if(getLifePercent()>60){
				scaleChr(currentImageNo, 130);
			}else if(getLifePercent()>40){
				scaleChr(currentImageNo, 160);
			}else if(getLifePercent()>20){
				scaleChr(currentImageNo, 200);
			}else{
				scaleChr(currentImageNo, 250);
			}
		}else{
			// Other types grow by 100 points of scale per hit. The added speed takes effect at the
			// next edge turn, because plus_x is only reset there.
			scaleChr_Plus(currentImageNo, 100);
			speed += damage;
		}

		if (life < 1 && !bomb) {
			bomb = true;
		
			if (woosertype == TYPE_TATAZO) {
				// The score depends on x, with more points further left. For example, x=50 and
				// xscore=2 give addScore(110). thisScore is 10 times what addScore returns.
				if(x<100){
					thisScore = panel.addScore(100+(xscore*5)) * 10;
				}else if (x<400) {
					thisScore = panel.addScore(30+(xscore*3)) * 10;
				}else if (x<600) {
					thisScore = panel.addScore(10+(xscore*2)) * 10;
				}else{
					thisScore = panel.addScore(2+xscore) * 10;
				}
			}else{
				// Only types other than TYPE_TATAZO reduce the panel's enemy count.
				panel.addEnemyCount(-1);
				if(woosertype == TYPE_BOSS){
					thisScore = panel.addScore(100) * 10;
				}else{
					thisScore = panel.addScore(xscore) * 10;
				}
			}
			WaveEngine.play(1);// bomb
		}
	}

	public int getLifePercent() {
		// Integer percent based on maxlife, which is set by setLife and defaults to 1.
		return life*100 / maxlife;
	}
	
	public boolean isNeedPrintScore() {
		return needPrintScore;
	}

	public int getThisScore() {
		return thisScore;
	}

	public void move() {
		if (bomb) {
			bombstatus++;
			// With 6 frames, bombstatus values 1 to 5 show the frame at that index. From 6 to 60
			// needPrintScore is true, and above 60 live becomes false.
			if (bombstatus >= spriteFileName.length) {
				this.needPrintScore = false;
				if (bombstatus > 60) {
					live = false;
				} else {
					needPrintScore = true;
				}
			} else {
				this.changeImage(bombstatus);
			}
			return;
		}

		x = x + plus_x;
		
		// At the right edge (790 minus half the width) the enemy reverses, steps vertically and
		// faces left. A TYPE_TATAZO enemy that reaches either edge explodes for 1 point instead
		// and is not counted off.
		if (x > 790 - (width / 2) && plus_x > 0) {
			plus_x = -this.speed;
			y = y + plus_y;
			this.changeImage(0);

			if (woosertype == TYPE_TATAZO) {
				bomb = true;
				WaveEngine.play(1);

				thisScore = panel.addScore(1) * 10;
			}
		}
		if (x < 10 + (width / 2) && plus_x < 0) {
			plus_x = speed;
			y = y + plus_y;
			this.changeImage(1);

			if (woosertype == TYPE_TATAZO) {
				bomb = true;
				WaveEngine.play(1);

				thisScore = panel.addScore(1) * 10;
			}
		}

		if (woosertype == TYPE_TATAZO) {
			// TYPE_TATAZO switches frames every 5 moves, a cycle of 10.
			animeFrameSkipCounter++;

			if (animeFrameSkipCounter == 5) {
				changeImage(1);
			}
			if (animeFrameSkipCounter == 10) {
				animeFrameSkipCounter = 0;
				changeImage(0);
			}
		}
		// Vertical travel bounces between y=0 and 500 minus half the height.
		if (y > 500 - (height / 2) && plus_y > 0) {
			plus_y = -speed_y;
		}
		if (y < 0 && plus_y < 0) {
			plus_y = speed_y;
		}
	}

	public void plus_speed(int plus) {
		speed += plus;
	}
}

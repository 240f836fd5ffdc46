/*
 * Runs a shooting game inside a Swing panel: the constructor loads sounds, images and the bitmap
 * font, then starts a thread whose run() loop reads key flags, moves the player, missiles and
 * enemies, checks collisions and asks for a repaint about every 17 ms. Mode flags (title, main
 * stage, clear message, pause, all clear) choose which branch of run() and paintComponent is
 * active. initGame resets a run, and initStage builds each stage's enemy and missile arrays from
 * the stage number and difficulty. Several counters and the bomb-ready flag change only inside
 * paintComponent, so the READY delay, bomb flash, 1UP message, background animation and bomb
 * readiness follow repaints rather than loop passes. The public addScore, addEnemyCount and tile
 * lookup methods are reachable by the objects handed this panel.
 */
package info.jalvator.jg.stg1;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Serves as the Runnable for the game thread started in the constructor and as its own
 * KeyListener; key events only set the flags below, and the loop reads them.
 */
public class MainWindow extends JPanel implements Runnable, KeyListener{

	/**
	 * Mode flags read by run() and paintComponent(); toTitle() and initStage() are the main places
	 * that switch them.
	 */
	private boolean isTitle = true;
	private boolean isMainStage = false;
	private boolean isClearMessage = false;
	
	
	private boolean isPause = false;
	private boolean isBossStage = false;
	private boolean isBonusStage = false;
	
	private boolean isAllClear = false;
	
	/**
	 * Difficulty index 0 to 3 into difficultString; the title screen wraps it in both directions,
	 * and it scales enemy counts, enemy life, fire rate and score.
	 */
	private int difficultType = 0;
	private static String[] difficultString = {"EASY" , "NORMAL","HARD","PRO"};
	
	/**
	 * Whether the tatazo has already made its random appearance this stage; initStage resets it,
	 * so that spawn happens at most once per stage.
	 */
	private boolean tatazoshow = false;
	
	private int allclearmessagecount = 0;
	
	/**
	 * Frames of invulnerability after a respawn; playerDead ignores hits while it is positive, and
	 * the player sprite blinks.
	 */
	private int invincibleTime = 0;
	
	/**
	 * Bomb gauge: kills and boss hits raise it, it counts as full once bombPower / 23 exceeds 38
	 * (897 or more), and a death sets it to 10000 so the bomb is ready at once.
	 */
	private int bombPower = 0;
	/**
	 * Number of repaints that show a plain white screen instead of the background after a bomb.
	 */
	private int bombFlashTimer = 0;
	private boolean bombready = false;
	
	/**
	 * Extra lives awarded so far; addScore uses it to pick the next score threshold.
	 */
	private int extendShipCount = 0;
	private int extendShipMessageTimer = 0;
	
	
	private int stageCount = 0;
	/**
	 * Counts down once per repaint while READY is shown; the main-stage update waits for it to
	 * reach zero.
	 */
	private int stageInitializeTimer = 0;
	
	/**
	 * Frames until a dead player is replaced; colle decrements it on every game frame.
	 */
	private int rebirthTimer = 0;
	
	/**
	 * Changed through addEnemyCount; the random tatazo spawn is only tried while this is positive.
	 */
	private int liveEnemy = 0;
	
	/**
	 * Frames the CLEAR message stays up before the next stage or the title.
	 */
	private int stageClearTimer = 0;
	
	private int life = 0;
	
	/**
	 * Frames since the last player shot, which is also the charge level that picks shot size and
	 * life; releasing fire sets it to 20.
	 */
	private int shootafterframe = 100;
	

	private UserGraphic logoImage;
	private Image[] bgImage;
	/**
	 * Index of the current background frame and the repaint counter that advances it.
	 */
	private int bgImageStatus = 0;
	private int bgImageStatusFrame = 0;
	private int score , high_score;
	// The current stage of the game
	private Vector<StageChip[]> currentStage;

	// The size of the current stage map, measured in tiles
	private int mapXSize;
	private int mapYSize;
	private Font font ;
	private Random rnd = new Random();

	private boolean machine_gun = false;
	
	// Constant variables
	public static final int WIDTH = 800;
	public static final int HEIGHT = 600;
	public static final int TILE_SIZE = 32;
	private static final int LEFT = 1;
	private static final int RIGHT = 2;
	private static final int UP = 4;
	private static final int DOWN = 3;

	// Input states
	private boolean leftPressed = false;
	private boolean rightPressed = false;
	private boolean upPressed = false;
	private boolean downPressed = false;
	private boolean firePressed = false;
	private boolean escPressed = false;
	private boolean ctrlPressed = false;
	
	
	/**
	 * One-shot release flags, set only when the matching press was seen. Their users clear them,
	 * and run() drops the fire, Esc and Ctrl releases at the end of each pass that sleeps.
	 */
	private boolean leftReleased = false;
	private boolean rightReleased = false;
	private boolean upReleased = false;
	private boolean downReleased = false;
	private boolean fireReleased = false;
	private boolean escReleased = false;
	private boolean ctrlReleased = false;	

	private Random rand;
	private int titleanimestatus = 0;
	// Used in the gameloop
	private Thread gameLoop;

	private Player player;
	/**
	 * Fixed pool of 30 slots where null means free, so at most 30 player missiles exist at once.
	 */
	private PlayerMissile[] player_missile = new PlayerMissile[ 30 ];
	
	/**
	 * Sized per stage in initStage; null entries are free slots.
	 */
	private EnemyMissile[] enemy_missile;
	
	private static String[] soundNames = {"pi_lq.wav","dada_lq.wav" , "psg1.wav","psg2.wav","psg3.wav","psg4.wav"};
	
	public int gravity = 1;
	
	private ArrayList<Gold> golds = new ArrayList<Gold>();
	
	// Enemies of the current stage
	private Enemy enemy[] = new Enemy[ 1 ];
	private UserGraphic usercg[] = new UserGraphic[ 1];
	private Image usercgImage[] = new Image[1];
	
	

	// Constructor: initialises the JPanel, loads the sounds, images and the
	// bitmap font, registers the key listener and starts the game loop
	public MainWindow() {

		font = new Font( "Helvetica", Font.BOLD, 20 );
		setPreferredSize( new Dimension( WIDTH, HEIGHT ) );
		setFocusable( true );
		
		
		rand = new Random();
		
		// A sound that fails to load only prints a stack trace, and construction carries on.
		for ( int i = 0; i < soundNames.length ; i++) {
			try {
				WaveEngine.load("se/" + soundNames[i] );
			} catch (LineUnavailableException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (UnsupportedAudioFileException e) {
				e.printStackTrace();
			}
		}
		logoImage = new UserGraphic( 400 ,200 , this , "image/space_animal_logo.png");
		// Ten background frames, some files used twice; paintComponent steps through them in
		// exactly this order.
		bgImage = new Image[]{
				(new ImageIcon(ClassLoader.getSystemResource("image/back1.png"))).getImage(),
				(new ImageIcon(ClassLoader.getSystemResource("image/back2.png"))).getImage(),
				(new ImageIcon(ClassLoader.getSystemResource("image/back3.png"))).getImage(),
				(new ImageIcon(ClassLoader.getSystemResource("image/back6.png"))).getImage(),
				(new ImageIcon(ClassLoader.getSystemResource("image/back5.png"))).getImage(),
				(new ImageIcon(ClassLoader.getSystemResource("image/back4.png"))).getImage(),
				(new ImageIcon(ClassLoader.getSystemResource("image/back5.png"))).getImage(),
				(new ImageIcon(ClassLoader.getSystemResource("image/back6.png"))).getImage(),
				(new ImageIcon(ClassLoader.getSystemResource("image/back3.png"))).getImage(),
				(new ImageIcon(ClassLoader.getSystemResource("image/back2.png"))).getImage(),
		};
		
		// Load the bitmap font and the key listener
		FontImages.readFont();
		addKeyListener( this );
		
		// The thread starts last, after images, sounds, font and listener are in place, because
		// run() begins updating and repainting immediately.
		gameLoop = new Thread( this );
		gameLoop.start();
	}
	/**
	 * Draws the glyph image that FontImages holds under the one-character key at x, y.
	 */
	private void drawFont1( Graphics g ,String _key , int x , int y )
	{
		g.drawImage(FontImages.getFonts().get(_key), x, y , null);
	}
	/**
	 * Places one glyph per character, 16 pixels apart; "CLEAR" at x 370 puts its glyphs at 370,
	 * 386, 402, 418 and 434.
	 */
	private void drawFontString( Graphics g, String _strings, int x, int y)
	{
		for (int i = 0 ; i < _strings.length(); i++)
		{
			drawFont1(g, String.valueOf(_strings.charAt(i)),x + i*16,y);
		}
	}
	// Responds to a key being pushed down
	public void keyPressed( KeyEvent e ) {
		int key = e.getKeyCode();

		if ( key == KeyEvent.VK_DOWN ) downPressed = true;
		if ( key == KeyEvent.VK_UP ) upPressed = true;
		if ( key == KeyEvent.VK_LEFT ) leftPressed = true;
		if ( key == KeyEvent.VK_RIGHT ) rightPressed = true;
		// Space and Z both fire; Ctrl and X both trigger the bomb and leave the all-clear screen.
		if ( key == KeyEvent.VK_SPACE || key == KeyEvent.VK_Z) {
			firePressed = true;
		}
		if ( key == KeyEvent.VK_ESCAPE ) escPressed = true;
		if ( key == KeyEvent.VK_CONTROL || key == KeyEvent.VK_X) ctrlPressed = true;
	}

	public void keyTyped( KeyEvent e ) {}

	// Responds to a key being released
	public void keyReleased( KeyEvent e ) {
		int key = e.getKeyCode();
		// Each release sets its one-shot flag only if the press was recorded, then clears the held
		// state.
		if ( key == KeyEvent.VK_DOWN ) {
			if ( downPressed )
			{
				downReleased = true;
			}
			downPressed = false;			
		}
		if ( key == KeyEvent.VK_UP ) {
			if ( upPressed )
			{
				upReleased = true;
			}
			upPressed = false;
		}
		if ( key == KeyEvent.VK_LEFT ) {
			if ( leftPressed )
			{
				leftReleased = true;
			}
			leftPressed = false;
		}
		if ( key == KeyEvent.VK_RIGHT ) {
			if ( rightPressed )
			{
				rightReleased = true;
			}
			rightPressed = false;			
		}
		
		if ( key == KeyEvent.VK_SPACE || key == KeyEvent.VK_Z ) {
			if ( firePressed )
			{
				fireReleased = true;
			}
			// Release sets the charge to 20, not 0. A new press more than 10 frames later (counter
			// above 30) already gets the 300-scale shot, and one sooner gets the basic 100-scale
			// shot.
			shootafterframe = 20;
			firePressed = false;
		}
		
		if ( key == KeyEvent.VK_ESCAPE ) {
			if ( escPressed )
			{
				escReleased = true;
			}
			escPressed = false;
		}
		
		if ( key == KeyEvent.VK_CONTROL || key == KeyEvent.VK_X) {
			if ( ctrlPressed )
			{
				ctrlReleased = true;
			}
			ctrlPressed = false;
		}
	}
	/**
	 * Prepares the next stage: resets the per-stage flags, makes a fresh player, advances
	 * stageCount and builds the enemy and missile arrays. Past stage 20 on difficulty 0 to 2 it
	 * awards the all-clear bonus and stops instead.
	 */
	private void initStage()
	{
		shootafterframe = 0;
		extendShipMessageTimer = 0;
		tatazoshow = false;
		isPause = false;
		bombready = false;
		isBonusStage = false;
		System.gc();
		player = new Player( 400, 520, this );
		player.cachescaledImage();
		player.scaleChr( 100 );
		
		stageInitializeTimer = 60;
		stageCount ++;
		stageClearTimer = 120;
		// Reaching stage 21 on EASY, NORMAL or HARD ends the run; HARD adds 3 * 1000 = 3000, shown
		// as 30000 with the trailing zero. PRO has no such end.
		if ( stageCount > 20 && difficultType < 3)
		{
			score += (difficultType+1)*1000;
			isAllClear = true;
			allclearmessagecount = 1200;
			isMainStage = false;
			return;
		}
		
		isClearMessage = false;
		isMainStage = true;
		isTitle = false;
		
		// Enemy missile slots grow by 4 per stage, capped at 80; stage 1 NORMAL gives 2 + 4 + 1 =
		// 7, and stage 20 PRO would give 85 and is cut to 80.
		int missileCount = 2 + stageCount * 4 + difficultType;
		if ( missileCount > 80 )
		{
			missileCount = 80;
		}
		enemy_missile = new EnemyMissile[ missileCount ];
		
		isBossStage = false;
		
		// Every tenth stage is a boss stage; stages 11, 21, 31 and so on are bonus stages.
		if ( stageCount % 10 == 0 )
		{
			isBossStage = true;
		}
		if ( stageCount % 10 == 1 && stageCount > 10 )
		{
			isBonusStage = true;
		}
		
		if (!isBossStage)
		{
			if (isBonusStage)
			{
				// Bonus layout: 25 enemies, eight per row, 96 pixels apart horizontally and 64
				// vertically from (60, 40). Even slots hold a tatazo and odd slots a normal enemy,
				// each with one life.
				int total_enemy_count = 25;
				
				enemy = new Enemy[ total_enemy_count ];
				liveEnemy = total_enemy_count;
				
				for ( int i = 0; i < enemy.length; i++ )
				{
					int woosertype = Enemy.TYPE_NORMAL;
					int tmpx = ( i % 8) * 96 + 60;
					int tmpy = (i / 8) * 64 + 40;
					
					if ( i % 2 == 0 ) {
						enemy[ i ] = new Enemy( tmpx, tmpy, Enemy.TYPE_TATAZO, this ,player);
					} else {
						enemy[ i ] = new Enemy( tmpx, tmpy, woosertype, this ,player);
					}
					
					enemy[ i ].setLife( 1 );
				}
			}
			else
			{
				// Enemy count rises by 3 per stage or difficulty step and is capped at 120; stage
				// 1 EASY gives 20 + 3 = 23, and stage 9 HARD gives 20 + 33 = 53.
				int total_enemy_count = 20 + ( stageCount + difficultType) * 3;
				if ( total_enemy_count > 120 )
				{
					total_enemy_count = 120;
				}
				enemy = new Enemy[ total_enemy_count ];
				liveEnemy = total_enemy_count;
				
				// Up to stage 4, density 1 lays eight enemies per row, 96 pixels apart. From stage
				// 5 on it is fifteen per row, 48 pixels apart; densities 2 and 3 use the same
				// layout.
				int enemy_density = 2;
				if ( stageCount < 5 )
				{
					enemy_density = 1;
				}
				else if ( stageCount > 10 )
				{
					enemy_density = 3;
				}
				
				int woosertype = 0;
				int stageInTen = stageCount % 10;
				
				for ( int i = 0; i < enemy.length; i++ )
				{
					
					// Sets a default type from the position in the ten-stage cycle. The stageInTen
					// branches below override it for positions 2 to 9, so only position 1 keeps
					// the plain NORMAL default.
					if ( stageCount % 10 < 4 )
					{
						woosertype = Enemy.TYPE_NORMAL;
					}
					else if ( stageCount % 10 < 8)
					{
						woosertype = Enemy.TYPE_MECHA;
					}
					else 
					{
						woosertype = Enemy.TYPE_DARTH;
					}
					
					// ran is uniform in [0, 10), so ran < 3 means 30 percent. On position 4, for
					// example, about 70 percent of enemies become MECHA.
					double ran =  rnd.nextDouble() * 10d;
					if  ( stageInTen == 2 )
					{
						if (ran < 1)
						{
							woosertype = Enemy.TYPE_MECHA;
						}
						else
						{
							woosertype = Enemy.TYPE_NORMAL;
						}
					}
					else if ( stageInTen == 3 )
					{
						if (ran < 3)
						{
							woosertype = Enemy.TYPE_MECHA;
						}
						else
						{
							woosertype = Enemy.TYPE_NORMAL;
						}
					}
					else if ( stageInTen == 4 )
					{
						if (ran < 7)
						{
							woosertype = Enemy.TYPE_MECHA;
						}
						else
						{
							woosertype = Enemy.TYPE_NORMAL;
						}
					}
					else if ( stageInTen == 5 )
					{
						woosertype = Enemy.TYPE_MECHA;
					}
					else if ( stageInTen == 6 )
					{
						if (ran < 1)
						{
							woosertype = Enemy.TYPE_DARTH;
						}
						else
						{
							woosertype = Enemy.TYPE_MECHA;
						}
					}
					else if ( stageInTen == 7 )
					{
						if (ran < 5)
						{
							woosertype = Enemy.TYPE_DARTH;
						}
						else
						{
							woosertype = Enemy.TYPE_MECHA;
						}
					}
					else if ( stageInTen == 8 )
					{
						woosertype = Enemy.TYPE_DARTH;
					}
					else if ( stageInTen == 9 )
					{
						if (ran < 4)
						{
							woosertype = Enemy.TYPE_NORMAL;
						}
						else if ( ran < 7 )
						{
							woosertype = Enemy.TYPE_MECHA;
						}
						else
						{
							woosertype = Enemy.TYPE_DARTH;
						}
					}
					
					int tmpx = 0;
					int tmpy = 0;
					
					if ( enemy_density == 2)
					{
						tmpx = ( i % 15) * 48 + 60;
						tmpy = (i / 15) * 48 + 40;
					}
					else if ( enemy_density == 1)
					{
						tmpx = ( i % 8) * 96 + 60;
						tmpy = (i / 8) * 64 + 40;
					}
					else if ( enemy_density == 3)
					{
						tmpx = ( i % 15) * 48 + 60;
						tmpy = (i / 15) * 48 + 40;
					}
					
					// Position 8 of each cycle packs its DARTH enemies nine per row, 45 pixels
					// apart from x = 200, whatever the density.
					if ( stageInTen == 8 )
					{
						tmpx = ( i % 9) * 45 + 200;
						tmpy = (i / 9) * 32 + 40;
					}
						
						enemy[ i ] = new Enemy( tmpx, tmpy, woosertype, this ,player);
					// Base life is 3. After stage 5 the difficulty sets it to 3, 4, 5 or 6, and
					// PRO raises it further to 8 after stage 10 and to 10 after stage 20.
					enemy[ i ].setLife( 3 );
					
					if ( difficultType == 0 )
					{
						if ( stageCount > 5)
						{
							enemy[ i ].setLife( 3 );
						}
					}
					else if ( difficultType == 1 )
					{
						if ( stageCount > 5)
						{
							enemy[ i ].setLife( 4 );
						}
					}
					else if ( difficultType == 2 )
					{
						if ( stageCount > 5)
						{
							enemy[ i ].setLife( 5 );
						}
					}
					else if ( difficultType == 3 )
					{
						if ( stageCount > 5)
						{
							enemy[ i ].setLife( 6 );
						}
						if ( stageCount > 10)
						{
							enemy[ i ].setLife( 8 );
						}
						if ( stageCount > 20)
						{
							enemy[ i ].setLife( 10 );
						}
					}
					
					// After stage 5 each enemy has a 20 percent chance of goMirror, except on
					// position 8 of a cycle.
					if ( stageCount > 5 && stageInTen != 8)
					{
						ran = rnd.nextDouble() * 10d;
						if ( ran < 2 )
						{
							enemy[ i ].goMirror();
						}
					}
				}
			}
		}
		else
		{
			
			// Boss stage: a single boss at (100, 30) with life 60 + 2 * stage + 5 * difficulty,
			// e.g. 85 on stage 10 NORMAL. Stage 30 and later, reachable only on PRO, use
			// TYPE_BOSS3.
			int total_enemy_count = 1;
			enemy = new Enemy[ total_enemy_count ];
			
			int woosertype = Enemy.TYPE_BOSS;
			if ( stageCount == 10)
			{
				woosertype = Enemy.TYPE_BOSS;
			}
			else if ( stageCount == 20)
			{
				woosertype = Enemy.TYPE_BOSS2;
			}
			else
			{
				woosertype = Enemy.TYPE_BOSS3;
			}
			enemy[ 0 ] = new Enemy(100, 30, woosertype, this,player);
			enemy[0].setLife( 60 + 2 * stageCount + 5 * difficultType);
		}
	}
	/**
	 * Resets the per-run values. initStage must follow, since stageCount starts at 0 and is only
	 * incremented there.
	 */
	private void initGame()
	{	
		bombPower = 0;
		life = 4;
		score = 0;
		stageCount = 0;
		extendShipCount = 0;
	}
	public int getStageCount()
	{
		return stageCount;
	}
	
	/**
	 * True while any slot holds an enemy that is not exploding; all-null slots count as cleared.
	 */
	private boolean isExistEnemy()
	{
		boolean tmpEnemy = false;
		for ( int i =0 ;i < enemy.length ; i++)
		{
			if (!( enemy[ i ] == null || enemy[ i ].isBomb() ))
			{
				tmpEnemy = true;
			}
		}
		return tmpEnemy;
	}
	
	/**
	 * Spends the full gauge: plays sound 5, shows a five-repaint white flash and damages every
	 * enemy missile present. On normal stages each live enemy has a 4 in 10 chance (nextInt values
	 * 0 to 3) of damage(20, 1); on boss stages the boss always takes damage(12, 0).
	 */
	private void goBomb()
	{
		WaveEngine.play(5);
		bombPower = 0;
		ctrlReleased = false;
		// Clearing bombready keeps a held Ctrl/X from bombing again until paintComponent finds the
		// gauge full.
		bombready = false;
		bombFlashTimer = 5;
		for ( int i = 0 ; i < enemy_missile.length ; i++)
		{
			if ( enemy_missile[ i ] != null)
			{
				enemy_missile[ i ].damage();
			}
		}
		if (!isBossStage)
		{
			for ( int i =0 ;i < enemy.length ; i++)
			{
				int ran = rnd.nextInt(10);
				if ( ran <= 3 && !(  enemy[ i ] == null || enemy[ i ].isBomb() ))
				{
					enemy[ i ].damage( 20,1 );
				}
			}
		}
		else
		{
			if ( !(  enemy[ 0 ] == null || enemy[ 0 ].isBomb() ))
			{
				enemy[ 0 ].damage( 12,0 );
			}
		}
	}
	/**
	 * Loops forever on the constructor's thread. Each pass handles, in order, the all-clear
	 * screen, pause, title input, the CLEAR countdown and the main-stage update, then repaints and
	 * sleeps to fill about 17 ms.
	 */
	public void run() {
		int ran = 0;
		while ( true ) {
			long beforeTime = System.currentTimeMillis();
			
			if (isAllClear)
			{
				allclearmessagecount--;
				// Returns to the title after 1200 frames, or on Ctrl/X once 11 frames have passed,
				// so Ctrl is ignored during the first 10 frames.
				if ( allclearmessagecount < 1 || (ctrlPressed && allclearmessagecount < 1190) )
				{
					toTitle();
				}
				repaint();
				try {
					Thread.sleep( 30 );
				} catch ( InterruptedException e ) {
					e.printStackTrace();
				}
				continue;
				
			}
			else
			{
				// While paused only an Esc release is checked. These passes skip the flag clearing
				// at the loop's end, so the release waits here until it is used.
				if (isPause)
				{
					if (escReleased)
					{
						escReleased = false;
						isPause = false;
					}
					repaint();
					try {
						Thread.sleep( 100 );
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}
					continue;
				}
				if ( isTitle )
				{
					// Holding fire starts a new run from stage 1 at the selected difficulty.
					if ( firePressed)
					{
						initGame();
						initStage();
					}
					
					if ( leftReleased )
					{
						leftReleased = false;
						difficultType --;
					}
					if ( rightReleased )
					{
						rightReleased = false;
						difficultType ++;
					}
					// Left and right releases cycle the difficulty through 0 to 3 with
					// wrap-around.
					if ( difficultType < 0)
					{
						difficultType = 3;
					}
					else if (difficultType > 3 )
					{
						difficultType = 0;
					}
					
				}
				// When the CLEAR countdown ends, a player with no lives goes to the title;
				// otherwise the next stage is built.
				if ( isClearMessage )
				{
					stageClearTimer--;
					if ( stageClearTimer < 0)
					{
						isClearMessage = false;
						if ( life < 1 )
						{
							toTitle();
						}
						else
						{
							initStage();
						}
					}
				}
			}
			
			// The main-stage update is skipped while paintComponent is still counting down the
			// READY screen.
			if (isMainStage && stageInitializeTimer < 1)
			{
				// CLEAR starts once no slot holds a non-exploding enemy; during play
				// stageClearTimer is still at its starting 120.
				if (!(isExistEnemy() || stageClearTimer < 1))
				{
					isClearMessage = true;
				}
				// Pausing skips the rest of the pass, repaint and sleep included; the pause branch
				// takes over on the next pass.
				if ( escReleased )
				{
					isPause = true;
					escReleased = false;
					continue;
				}
				// A bomb needs Ctrl/X held, a full gauge (flagged in paintComponent) and a living
				// player.
				if (ctrlPressed && bombready && player.isLive())
				{
					goBomb();
				}
				if (!tatazoshow && liveEnemy > 0)
				{
					// A 3 in 10000 chance per frame to put a tatazo into the first empty enemy
					// slot. With no empty slot nothing spawns, tatazoshow stays false, and the
					// roll repeats next frame.
					ran = rnd.nextInt(10000);
					if ( ran < 3)
					{
						for ( int i = 0 ; i < enemy.length ; i++)
						{
							if ( enemy[ i ] == null )
							{
								enemy[ i ] = new Enemy( 3, 30, Enemy.TYPE_TATAZO, this, player );
								WaveEngine.play(4);
								tatazoshow = true;
								break;
							}
						}
					}
				}
			
				// Respawns once the death delay has run out. When no lives are left the new player
				// is still created, but the game returns to the title; otherwise the new player
				// gets 120 frames of invulnerability.
				if (!player.isLive() && rebirthTimer < 0)
				{
					player = new Player( 400, 520, this );
					player.cachescaledImage();
					player.scaleChr( 100 );
					if ( life < 1 )
					{
						toTitle();
					}
					invincibleTime = 120;
				}
				if (invincibleTime > 0)
				{
					invincibleTime--;
				}
				move();

				enemyMove();
				
				// The counter limits held fire to one shot every 8 frames unless machine_gun is
				// on, and a larger value picks a charged shot. After 100 idle frames, for example,
				// the next shot has scale 900 and life 40. It resets to 0 even when no missile
				// slot was free.
				shootafterframe++;
				// Player shooting section
				if ( firePressed) {
					if (shootafterframe>7 || machine_gun)
					{
						if (shootafterframe > 190)
						{
							shoot( 1800 ,120);
						}
						else if (shootafterframe > 120)
						{
							shoot( 1200 ,60);
						}
						else if (shootafterframe > 90)
						{
							shoot( 900 ,40);
						}
						else if (shootafterframe > 60)
						{
							shoot( 600 ,25);
						}
						else if (shootafterframe > 30)
						{
							shoot( 300 ,10);
						}
						else
						{
							shoot( 100 ,2);
						}
						shootafterframe = 0;
					}
				}
				
				// Enemy shooting section
				if ( player.isLive())
				{
					// Each frame an enemy shot has a (stageCount + difficulty + 1) in 150, 90, 60
					// or 20 chance by difficulty; stage 1 EASY gives 2/150 and stage 5 PRO gives
					// 9/20.
					if ( difficultType == 0)
					{
						ran = rnd.nextInt( 150 );
					}
					else if ( difficultType == 1)
					{
						ran = rnd.nextInt( 90 );
					}
					else if ( difficultType == 2)
					{
						ran = rnd.nextInt( 60 );
					}
					else if ( difficultType == 3)
					{
						ran = rnd.nextInt( 20 );
					}
					if ( ran < stageCount + difficultType + 1)
						{
							shootEnemy();
						}
				}
				colle();
				WaveEngine.render();
				
			}

			// Repaint the screen
			repaint();
			
			// Delay the loop to achieve 60 fps
			long afterTime = System.currentTimeMillis();
			// A pass of 17 ms or more loops straight on, without sleeping and without clearing the
			// fire, Esc and Ctrl release flags.
			long processTime = afterTime - beforeTime;
			long sleepTime = 17 - processTime;
			if ( sleepTime < 1 ) continue;
			fireReleased = false;
			escReleased = false;
			ctrlReleased = false;
			try {
				Thread.sleep( sleepTime );
			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}
			
		}
	}

	// Returns the stage chip located at the specified tile position
	public StageChip getPosStageChip( int x, int y ) {
		// Negative coordinates, or a row that is null, give a new blank StageChip instead of a map
		// tile.
		if ( x < 0 || y < 0 ) return new StageChip( 0,0,this,0 );
		if ( currentStage.get( y ) == null ) return new StageChip( 0,0,this,0 );
		StageChip[] tmp = currentStage.get( y );
		if ( tmp.length < x ) return new StageChip( 0,0,this,0 );
		return ( currentStage.get( y ) )[ x ];
	}

	// Returns the tile located at the specified pixel position
	public StageChip getPosPixelStageChip( double x, double y ) {
		return getPosStageChip( (int) x, (int) y );
	}

	// Returns the number of pixels in the specified number of tiles
	public static int tilesToPixels( int tiles ) {
		return tiles * MainWindow.TILE_SIZE;
	}

	// Redraws the contents of the JPanel
	@Override
	public void paintComponent( Graphics g ) {
		// Besides drawing the current mode, this advances the background, bomb flash, READY and
		// 1UP timers and sets bombready, so their pace follows repaints.
		super.paintComponent( g );
		
		
		// The background moves to the next frame every 11 repaints and wraps after the tenth.
		bgImageStatusFrame++;
		if ( bgImageStatusFrame > 10 )
		{
			bgImageStatusFrame = 0;
			bgImageStatus++;
			if ( bgImageStatus >=bgImage.length)
			{
				bgImageStatus = 0;
			}
			
		}
		
		// After a bomb, bombFlashTimer repaints show solid white in place of the background.
		if ( bombFlashTimer < 1)
		{
			
			g.drawImage(bgImage[bgImageStatus], 0, 0,  null);
		}
		else
		{
			bombFlashTimer--;
			g.setColor( Color.WHITE );
			g.fillRect( 0, 0, getWidth(), getHeight() );
		}
		
		if ( isTitle)
		{
			logoImage.draw( g );
			g.setFont(font);
			g.setColor( Color.WHITE );
			drawFontString(g,"PRESS SPACE/Z KEY TO START",200,350);
			drawFontString(g, difficultString[ difficultType ] ,350,450);
			drawFontString(g, "PRESS CURSOR KEY TO SELECT DIFFICULT TYPE" ,70,420);
			drawFontString(g,"(C)2010 HAYATE / ORG CHR:WOOSER / ILLUST:SAKURA" , 20 , 583);
		}
		if ( isAllClear)
		{
			drawFontString( g, "CONGRATULATIONS !" , 20 , 100 );
			drawFontString( g, difficultString[ difficultType ] + " MODE IS OVER." , 20 , 130 );
			// difficultType + 1 stays within the four names, because the all-clear state is only
			// entered on difficulty 0 to 2.
			drawFontString( g, "LETS CHALLENGE TO " + difficultString[ difficultType + 1 ] + " MODE ...", 20,160);
			drawFontString( g, "STAFF" , 20,260);
			drawFontString( g, "PROGRAM : HAYATE ",20,300);
			drawFontString( g, "WOOSER CHARACTOR DESIGN : WOOSER",20,330);
			drawFontString( g, "BOSS WOOSER ILLUST : SAKURA",20,360);
			// The text multiplies by 10000 while initStage adds (difficultType + 1) * 1000; the
			// trailing zero on the score display makes the two match.
			drawFontString( g, "ALL CLEAR SPECIAL BONUS " + (difficultType+1)*10000 + "PTS." , 20 ,420);
			drawFontString( g, "THANK YOU FOR PLAYING THIS GAME !!" , 20 ,500);
			drawFontString( g, "PRESS CTRL/X KEY TO EXIT." , 20 ,540);
			
		}
		if ( isMainStage )
		{
			if ( stageInitializeTimer <=0)
			{
				// The shot gauge shows one bar per 5 charge frames, up to 40 bars (200 frames),
				// then MAX.
				int shotratio = shootafterframe/5;
				StringBuilder powerfont = new StringBuilder("SHOT POWER:");
				if ( shotratio <= 40 )
				{
					for (int i = 0 ; i < shotratio; i++)
					{
						powerfont.append(")");
					}
				}
				else
				{
					shotratio =40;
					powerfont.append("MAX!!!");
				}
				drawFontString( g, powerfont.toString() , 8 , 582 );
				
				StringBuilder bombpowerfont = new StringBuilder("BOMB POWER:");
				
				// The bomb gauge shows one bar per 23 points. Above 38 bars (bombPower 897 or
				// more) it reads MAX, and this is where bombready becomes true.
				int tmpbombPower = bombPower / 23;
				
				if (tmpbombPower <= 38 )
				{
					for (int i = 0 ; i < tmpbombPower ; i++)
					{
						bombpowerfont.append(")");
					}
				}
				else
				{
					bombready = true;
					tmpbombPower = 38;
					bombpowerfont.append("MAX!!!  PUSH CTRL/X TO BOMB");
				}
				drawFontString( g, bombpowerfont.toString() , 8 , 564 );
				// While invulnerable the player is drawn only when invincibleTime % 6 is below 3,
				// so it blinks 3 frames on and 3 off.
				if (invincibleTime < 1)
				{
					player.draw( g );
				}
				else if ( invincibleTime % 6 < 3)
				{
					player.draw( g );
				}
				for ( int i = 0 ; i < enemy.length ; i++)
				{
					if ( enemy[ i ] != null )
					{
						// Enemies and enemy missiles that report a score to print are drawn as
						// their point value at their position instead of their sprite.
						if ( !enemy[i].isNeedPrintScore())
						{
							enemy[ i ].draw( g );
						}
						else
						{
							drawFontString( g, Integer.toString(enemy[ i ].getThisScore()), enemy[ i ].getXint(),enemy[ i ].getYint() );
						}
					}
				}
				
				for ( int i = 0 ; i < player_missile.length ; i++)
				{
					if ( player_missile[ i ] != null )
					{
						player_missile[ i ].draw( g );
					}
				}
				
				for ( int i = 0 ; i < enemy_missile.length ; i++)
				{
					if ( enemy_missile[ i ] != null )
					{
						if ( !enemy_missile[i].isNeedPrintScore())
						{
							enemy_missile[ i ].draw( g );
						}
						else
						{
							drawFontString( g, Integer.toString(enemy_missile[ i ].getThisScore()), enemy_missile[ i ].getXint(),enemy_missile[ i ].getYint() );
						}
					}
				}
				if (extendShipMessageTimer > 0)
				{
					extendShipMessageTimer--;
					drawFontString( g, "* 1UP *", 350 , 300);
				}	
				if ( isClearMessage && life > 0)
				{
					
					g.setFont( font );
					g.setColor( Color.WHITE );
					
					drawFontString( g, "CLEAR" , 370 , 317 );
					
				}
				// life is 0 here between the last death and the 420-frame delay that returns to
				// the title.
				if (life == 0)	
				{
					g.setFont( font );
					g.setColor( Color.WHITE );
					
					drawFontString( g, "GAME OVER" , 340 , 300 );
				}
			}
			else
			{
				// READY screen: the countdown runs here, one step per repaint, 60 steps in all.
				stageInitializeTimer--;
				g.setFont( font );
				g.setColor( Color.WHITE );
				
				drawFontString( g, "STAGE " + stageCount , 350 , 270);
				if (isBossStage)
				{
					drawFontString( g, "S H O O T   T H E   B O S S  ! !" , 170 , 334);
				}
				if (isBonusStage)
				{
					drawFontString( g, "BONUS STAGE" , 320 , 334);
				}
				drawFontString( g, "READY" , 370 , 302 );
			}
		}
		// The high score follows the score on every repaint, including on the title screen.
		if ( high_score < score )
		{
			high_score = score;
		}
		if (isPause)
		{
			drawFontString( g, "* PAUSE *", 333, 280 );
			drawFontString( g, "PRESS [ESC] TO RETURN", 230, 320);
		}
		// Drawing the font; scores are shown with a trailing zero
		g.setFont( font );
		g.setColor( Color.WHITE );
		drawFontString( g, "SCORE:" + score + "0 HISCORE:" + high_score + "0 STAGE:" + stageCount + " LIFE:" + life , 1, 1);
		if (isBossStage && enemy[ 0 ] != null)
		{
			drawFontString( g, "BOSS LIFE : " + enemy[ 0 ].getLifePercent() + "%" , 260 , 40);
		}
		if (machine_gun)
		{
			drawFontString( g, "MACHINE GUN MODE" , 500 , 560);			
		}
	}
	
	/**
	 * Only switches mode flags. Score, lives and stage keep their values until initGame runs on
	 * the next start, so the last score stays on screen.
	 */
	private void toTitle()
	{
		isTitle = true;
		isMainStage = false;
		isClearMessage = false;
		isAllClear = false;
		isBossStage = false;
	}
	
	/**
	 * Hits during invulnerability are ignored. Otherwise the player explodes, loses a life and
	 * gets a full bomb gauge (10000). The respawn wait is 60 frames, or 420 when that was the last
	 * life, which leaves GAME OVER on screen before the title.
	 */
	private void playerDead()
	{
		if ( invincibleTime > 0 )
		{
			return;
		}
		player.bomb();
		life--;
		bombPower = 10000;
		
		if (life < 1)
		{
			rebirthTimer = 420;
		}
		else
		{
			rebirthTimer = 60;
		}
	}
	
	// Collision detection
	private void colle() {
		// rebirthTimer counts down before the early return, so respawn timing also runs during the
		// CLEAR message.
		rebirthTimer--;
		if ( isClearMessage )
		{
			return;
		}
		
		for ( int i = 0 ; i < enemy.length; i++ )
		{
			if ( enemy[ i ] != null && !enemy[ i ].isBomb() )
			{
				if ( player.collideWith( enemy[ i ] ) && !player.isBomb() )
				{
					playerDead();
				}
			}
		}
		
		// Only player missiles with life above 5 cancel the enemy missiles they touch; the basic
		// shot, created with life 2, never qualifies.
		for ( int i = 0 ; i < enemy_missile.length; i++ )
		{
			if ( enemy_missile[ i ] != null )
			{
				for ( int j = 0 ; j < player_missile.length; j++ )
				{
					if ( player_missile[ j ] != null && player_missile[ j ].getLife() > 5 && player_missile[ j ].collideWith( enemy_missile[ i ] ) )
					{
						enemy_missile[ i ] = null;
						break;
					}
				}
			}
		}
		
		// An enemy missile counts as a hit only while it is live and not exploding, and only while
		// the player is alive and not exploding.
		if (player.isLive())
		{
			for ( int i = 0 ; i < enemy_missile.length; i++ )
			{
				if ( enemy_missile[ i ] != null && !enemy_missile[ i ].isBomb() && enemy_missile[ i ].isLive() ) {
					if ( player.collideWith( enemy_missile[ i ] ) && !player.isBomb() )
					{
						playerDead();
					}
				}
			}
		}
		
		for ( int i = 0 ; i < player_missile.length; i++ )
		{
			if ( player_missile[ i ] != null )
			{
				for ( int j = 0 ; j < enemy.length; j++ )
				{
					if ( enemy[ j ] != null && !enemy[ j ].isBomb() ) {
						if ( enemy[ j ].collideWith( player_missile[ i ] ))
						{
							// Each hit does 1 damage along with the missile's crashed-enemy count.
							// On boss stages the hit costs the missile 10 life and adds 4 to the
							// bomb gauge; elsewhere it costs 1 life.
							enemy[ j ].damage( 1 , player_missile[ i ].getCrashedEnemys());
							if ( isBossStage)
							{
								player_missile[ i ].minusLife(10);
								bombPower += 4;
							}
							else
							{
								player_missile[ i ].minusLife(1);
							}
						}
						// Only enemies that were not exploding reach this check; if this one is
						// exploding now, it adds to the missile's crashed-enemy count, which later
						// hits pass to damage.
						if ( enemy[ j ].isBomb() )
						{
							player_missile[ i ].addCrashedEnemys(1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Adds plus, which may be negative, to liveEnemy.
	 */
	public void addEnemyCount( int plus )
	{
		liveEnemy = liveEnemy + plus;
	}
	
	/**
	 * Adds pts scaled by stage and difficulty and returns that amount; pts 10 on stage 3 HARD
	 * gives 10 * 3 * 3 = 90. Each call also adds 16 - 2 * difficulty to the bomb gauge, which is
	 * 16 on EASY and 10 on PRO.
	 */
	public int addScore( int pts )
	{
		bombPower += 16 - difficultType * 2;
		int tmpScore = pts * (stageCount * ( 1 + difficultType));
		score += tmpScore;
		
		// Extra lives come at scores above 100, 500, 1000, 2000, 5000, 10000, 50000, 100000,
		// 1000000, 10000000 and 100000000, taken in order by extendShipCount, with at most one
		// life per call even when one gain passes several thresholds.
		boolean extendShip = false;
		if ( extendShipCount == 0 && score > 100 )
		{
			extendShip = true;
		}
		else if( extendShipCount == 1 && score > 500 )
		{
			extendShip = true;
		}
		else if( extendShipCount == 2 && score > 1000 )
		{
			extendShip = true;
		}
		else if( extendShipCount == 3 && score > 2000 )
		{
			extendShip = true;
		}
		else if( extendShipCount == 4 && score > 5000 )
		{
			extendShip = true;
		}
		else if( extendShipCount == 5 && score > 10000 )
		{
			extendShip = true;
		}
		else if( extendShipCount == 6 && score > 50000 )
		{
			extendShip = true;
		}
		else if( extendShipCount == 7 && score > 100000 )
		{
			extendShip = true;
		}
		else if( extendShipCount == 8 && score > 1000000 )
		{
			extendShip = true;
		}
		else if( extendShipCount == 9 && score > 10000000 )
		{
			extendShip = true;
		}
		else if( extendShipCount == 10 && score > 100000000 )
		{
			extendShip = true;
		}

		if (extendShip)
		{
			extendShipCount++;
			life++;
			WaveEngine.play(2);
			extendShipMessageTimer = 120;
		}
		
		return tmpScore;
	}
	
	// Move everything
	private void move() {
		// Updates the player, advances every missile and frees the slots of those no longer live,
		// then applies the held directions.
		player.update();
		for ( int i = 0 ; i < player_missile.length; i++ )
		{
			if ( player_missile[ i ] != null )
			{
				player_missile[ i ].move();
				if ( !player_missile[ i ].live )
				{
					player_missile[ i ] = null;
				}
			}
		}
		
		for ( int i = 0 ; i < enemy_missile.length; i++ )
		{
			if ( enemy_missile[ i ] != null )
			{
				enemy_missile[ i ].move();
				if ( !enemy_missile[ i ].live )
				{
					enemy_missile[ i ] = null;
				}
			}
		}
		
		if ( leftPressed ) {
			player.move( MainWindow.LEFT );
			player.stopYoko();
		}
		if ( rightPressed ) {
			player.move( MainWindow.RIGHT );
			player.stopYoko();
		}
		if ( upPressed ) {
			player.move( MainWindow.UP );
			player.stopYoko();
		}
		// stopYoko runs after each pressed direction and again whenever down is not held, so it is
		// called at least once every frame.
		if ( downPressed ) {
			player.move( MainWindow.DOWN );
			player.stopYoko();
		}
		else
		{
			player.stopYoko();
		}
	}
	

	/**
	 * Puts a missile of the given scale and life in the first free slot, one pixel left of the
	 * player's x. It does nothing during CLEAR, while the player is dead, or when all 30 slots are
	 * taken.
	 */
	private void shoot(int scale , int missileLife) {
		if ( isClearMessage)
		{
			return;
		}
		if ( !player.isLive())
		{
			return;
		}
		for ( int i = 0 ; i < player_missile.length; i++ )
		{
			if ( player_missile[ i ] == null )
			{
				player_missile[ i ] = new PlayerMissile( player.getXint() - 1, player.getYint(), this );
				player_missile[i].scaleChr(scale);
				player_missile[i].setLife(missileLife);
				WaveEngine.play(0);
				break;
			}
		
		}
	}
	
	/**
	 * Adds at most one enemy missile per call, in the first free slot; bonus stages have no enemy
	 * fire.
	 */
	private void shootEnemy() {
		if ( isBonusStage)
		{
			return;
		}

		for ( int i = 0 ; i < enemy_missile.length; i++ )
		{
			if ( enemy_missile[ i ] == null )
			{
				int missileEnemy = -1;
				
				int loopcount = 0;
				
				// Pick a random living enemy as the shooter, giving up after a number of tries that depends on the difficulty
				while (true)
				{
					// The random search for a shooter allows 4, 20, 50 or 100 tries by difficulty.
					// When most slots are empty or exploding, low difficulties often find no
					// shooter and skip the shot.
					int ran = rnd.nextInt(enemy.length);
					loopcount++;
					if ( difficultType == 0 )
					{
						if ( loopcount > 4)
						{
							break;
						}
					}
					else if ( difficultType == 1 )
					{
						if ( loopcount > 20)
						{
							break;
						}
					}
					else if ( difficultType == 2 )
					{
						if ( loopcount > 50)
						{
							break;
						}
					}
					else if ( difficultType == 3 )
					{
						if ( loopcount > 100)
						{
							break;
						}
					}
					if (enemy[ran] != null && !enemy[ ran ].isBomb())
					{
						missileEnemy = ran;
						break;
					}
				}
				if ( missileEnemy == -1)
				{
					return;
				}
				// On boss stages the missile starts at a random x across the boss width, centred
				// on its x, and a random y up to half its height below its y.
				if ( isBossStage )
				{
					// ANY WHERE SHOOT!
					int randomx = rnd.nextInt(enemy[ missileEnemy ].getWidth());
					int randomy = rnd.nextInt(enemy[ missileEnemy ].getHeight()) / 2;
					
					enemy_missile[ i ] = new EnemyMissile( player, enemy[ missileEnemy ].getXint() + randomx - enemy[ missileEnemy ].getWidth()/2 , enemy[ missileEnemy ].getYint() + randomy, this );
				}
				else
				{
					// TOP SHOOT!
					enemy_missile[ i ] = new EnemyMissile( player, enemy[ missileEnemy ].getXint() - 1 , enemy[ missileEnemy ].getYint(), this );
				}
				// Enemy missiles use scale 200, and half of them get setXMoveMissile.
				enemy_missile[i].scaleChr(200);
				int ran = rnd.nextInt(10);
				if ( ran < 5 )
				{
					enemy_missile[i].setXMoveMissile();
				}
				break;
			}
		}
	}
	
	/**
	 * Frees the slots of enemies that are no longer live and moves the rest; the random tatazo
	 * spawn reuses freed slots.
	 */
	private void enemyMove() {
		
		for ( int i = 0 ; i < enemy.length; i++ )
		{
			if ( enemy[ i ] != null )
			{
				if ( !enemy[ i ].live )
				{
					enemy[ i ] = null;
				}
				else
				{
					enemy[ i ].move();					
				}
			}
		}
	}

	// Converts a pixel position to a tile position
	public int pixelsToTiles( double pixels ) {
		// Floors the division, so negative pixels map to negative tiles: 95 gives 2 and -1 gives
		// -1.
		return (int) Math.floor( pixels / TILE_SIZE );
	}

	// Returns the stage chip at the given pixel x/y location
	public StageChip getCollisionTargetBlock( Point point ) {
		return getPosPixelStageChip( point.getX(), point.getY() );
	}
	
	// Returns the first tile in the moved-over area that is a block or outside the map, or null
	public Point getTileCollision( AFXSprite sprite, double newX,
		double newY ) {
		// Rounds the new position up, then spans the old and new positions plus the sprite size. A
		// 32-wide sprite moving from x 30 to 40 covers pixels 30 to 71, which are tiles 0 to 2.
		// Tiles are scanned column by column, and the first one outside mapXSize by mapYSize or
		// holding a block is returned.
		newX = Math.ceil( newX );
		newY = Math.ceil( newY );

		// Get the tile locations
		double fromX = Math.min( sprite.getX(), newX );
		double fromY = Math.min( sprite.getY(), newY );
		double toX = Math.max( sprite.getX(), newX );
		double toY = Math.max( sprite.getY(), newY );

		// Convert this location into tile X/Y
		int fromTileX = pixelsToTiles( fromX );
		int fromTileY = pixelsToTiles( fromY );
		int toTileX = pixelsToTiles( toX + sprite.getWidth() - 1 );
		int toTileY = pixelsToTiles( toY + sprite.getHeight() - 1 );

		// Check each tile for a block
		for ( int x = fromTileX; x <= toTileX; x++ ) {
			for ( int y = fromTileY; y <= toTileY; y++ ) {
				if ( x < 0 || x >= mapXSize ) return new Point( x, y );
				if ( y < 0 || y >= mapYSize ) return new Point( x, y );
				if ( getPosStageChip( x, y ).isBlock() ) return new Point( x, y );
			}
		}

		return null;
	}
	
	// Returns the first ladder tile in the moved-over area, or null
	public Point getHashigoCollision( AFXSprite sprite, double newX, double newY ) {
		// Uses the same swept box as getTileCollision but checks no map bounds; tiles with
		// negative coordinates go through getPosStageChip, which returns a blank chip for them.
		newX = Math.ceil( newX );
		newY = Math.ceil( newY );

		// Get the tile locations
		double fromX = Math.min( sprite.getX(), newX );
		double fromY = Math.min( sprite.getY(), newY );
		double toX = Math.max( sprite.getX(), newX );
		double toY = Math.max( sprite.getY(), newY );

		// Convert this location into tile X/Y
		int fromTileX = pixelsToTiles( fromX );
		int fromTileY = pixelsToTiles( fromY );
		int toTileX = pixelsToTiles( toX + sprite.getWidth() - 1 );
		int toTileY = pixelsToTiles( toY + sprite.getHeight() - 1 );

		// Check each tile for a ladder
		for ( int x = fromTileX; x <= toTileX; x++ ) {
			for ( int y = fromTileY; y <= toTileY; y++ ) {
				if ( getPosStageChip( x, y ).isHashigo() ) {
					return new Point( x, y );
				}
			}
		}

		return null;
	}
	
}

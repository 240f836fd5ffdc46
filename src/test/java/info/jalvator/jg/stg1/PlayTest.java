/*
 * Plays the game through its keys on a window whose own loop runs, one test a behaviour: choosing
 * the difficulty, starting, moving, shooting, the enemies' march and fire, losing lives, the bomb,
 * pausing, the stages up to the all clear, the high score and the shot's sound. Key effects appear
 * only after frames, so results are waited for rather than read at once. Most tests first set
 * invincibleTime very high so that an enemy missile cannot end the game mid-test.
 */
package info.jalvator.jg.stg1;

import static java.awt.event.KeyEvent.VK_CONTROL;
import static java.awt.event.KeyEvent.VK_ESCAPE;
import static java.awt.event.KeyEvent.VK_LEFT;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static java.awt.event.KeyEvent.VK_SPACE;
import static java.awt.event.KeyEvent.VK_UP;
import static java.awt.event.KeyEvent.VK_X;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.sound.sampled.SourceDataLine;

import org.junit.After;
import org.junit.Test;

// One test a job of shared/JOBS.md, played through the keys
public class PlayTest {
	private final Game game = new Game();

	@After
	public void backToTitle() {
		game.call("toTitle");
	}

	@Test
	public void leftAndRightCycleTheDifficultyWrapping() {
		// The first left press wraps to PRO (3), and right from PRO wraps back to EASY (0) before
		// going on to NORMAL (1).
		game.tap(VK_LEFT);
		game.waitFor("PRO", () -> (Integer) game.get("difficultType") == 3);
		game.tap(VK_RIGHT);
		game.waitFor("EASY", () -> (Integer) game.get("difficultType") == 0);
		game.tap(VK_RIGHT);
		game.waitFor("NORMAL", () -> (Integer) game.get("difficultType") == 1);
	}

	@Test
	public void spaceStartsAFreshGameAtStageOne() {
		// Stale score, life and stage show that starting resets them to 0, 4 and 1.
		game.set("score", 500);
		game.set("life", 1);
		game.set("stageCount", 7);
		game.startStage();
		assertEquals(0, game.get("score"));
		assertEquals(4, game.get("life"));
		assertEquals(1, game.get("stageCount"));
		assertEquals(23, game.enemies().length);// EASY: 20 + 3 a stage
		for (Enemy enemy : game.enemies()) {
			assertEquals(3, enemy.getLife());
			assertEquals("image/wooser_big_left.png", enemy.spriteFileName[0]);
		}
	}

	@Test
	public void arrowsMoveThePlayerInsideThePlayArea() {
		game.startStage();
		game.set("invincibleTime", 1000000);
		Player player = game.player();
		double x = player.getX();
		game.press(VK_LEFT);
		game.frames(3);
		assertTrue(player.getX() < x);
		// Going left, the player stops at an x equal to its own width; going up, it stops at y 50
		// and stays there for more frames.
		game.waitFor("the left edge", () -> player.getX() == player.getWidth());
		game.release(VK_LEFT);
		game.press(VK_UP);
		game.waitFor("the top", () -> player.getY() == 50);
		game.frames(3);
		assertEquals(50, player.getY(), 0);
		game.release(VK_UP);
	}

	@Test
	public void shotsGrowEnemiesUntilTheyExplodeAndShowTheirScore() {
		game.startStage();
		game.set("invincibleTime", 1000000);
		game.press(VK_SPACE);
		game.waitFor("a shot", () -> game.anyShot(m -> true));
		game.waitFor("an enemy to grow", () -> game.anyEnemy(e -> e.getCurrentScale() > 100));
		game.waitFor("an enemy's score", () -> game.anyEnemy(e -> e.isNeedPrintScore()));
		game.release(VK_SPACE);
		assertTrue((Integer) game.get("score") > 0);
	}

	@Test
	public void enemiesMarchStepDownAtTheEdgeAndFire() {
		game.startStage();
		game.set("invincibleTime", 1000000);
		Enemy enemy = game.enemies()[0];
		double y = enemy.getY();
		// Enemy 0 first steps down, then marches left, and the first missile slot fills once the
		// enemies fire.
		game.waitFor("a step down", () -> enemy.getY() > y);
		double x = enemy.getX();
		game.frames(3);
		assertTrue(enemy.getX() < x);
		game.waitFor("an enemy missile", () -> ((EnemyMissile[]) game.get("enemy_missile"))[0] != null);
	}

	@Test
	public void touchingAMissileCostsALifeUntilGameOver() {
		game.startStage();
		Player player = game.player();
		game.enemyMissileAt(player.getXint(), player.getYint());
		game.waitFor("a life lost", () -> (Integer) game.get("life") == 3);
		assertTrue(player.isBomb());
		game.waitFor("the player to come back invincible",
				() -> game.player() != player && (Integer) game.get("invincibleTime") > 0);

		game.set("life", 1);
		game.waitFor("the invincibility to end", () -> (Integer) game.get("invincibleTime") == 0);
		game.enemyMissileAt(game.player().getXint(), game.player().getYint());
		game.waitFor("GAME OVER", () -> (Integer) game.get("life") == 0);
		game.waitFor("the title", () -> (Boolean) game.get("isTitle"));
	}

	@Test
	public void fullBombPowerLetsCtrlBlowUpEnemyMissilesAndEnemies() {
		game.startStage();
		game.set("invincibleTime", 1000000);
		// Full bomb power sets bombready; Ctrl then explodes a placed enemy missile, clears
		// bombready and blows up enemies.
		game.set("bombPower", 1000);
		game.waitFor("BOMB POWER MAX", () -> (Boolean) game.get("bombready"));
		EnemyMissile missile = game.enemyMissileAt(400, 300);
		game.press(VK_CONTROL);
		game.waitFor("the bomb", missile::isBomb);
		game.release(VK_CONTROL);
		assertFalse((Boolean) game.get("bombready"));
		game.waitFor("enemies to blow up", () -> game.anyEnemy(Enemy::isBomb));
	}

	@Test
	public void escPausesAndResumesTheStage() {
		game.startStage();
		game.set("invincibleTime", 1000000);
		// While the pause holds, ten frames leave enemy 0 exactly where it was.
		game.tapUntil(VK_ESCAPE, "the pause", () -> (Boolean) game.get("isPause"));
		Enemy enemy = game.enemies()[0];
		double x = enemy.getX();
		game.frames(10);
		assertEquals(x, enemy.getX(), 0);
		game.tap(VK_ESCAPE);
		game.waitFor("the enemies to march again", () -> enemy.getX() != x);
	}

	@Test
	public void clearingStagesLeadsThroughTheBossToTheAllClear() {
		game.startStage();
		game.set("invincibleTime", 1000000);
		// Stage 19 is cleared by killing every enemy directly, which leads through CLEAR to the
		// boss of stage 20; killing the boss brings the all clear, which X leaves for the title.
		game.set("stageCount", 19);
		for (Enemy enemy : game.enemies()) {
			enemy.damage(100);
		}
		game.waitFor("CLEAR", () -> (Boolean) game.get("isClearMessage"));
		game.waitFor("the boss stage", () -> (Integer) game.get("stageCount") == 20);
		game.waitFor("READY to end", () -> (Integer) game.get("stageInitializeTimer") < 1);
		assertTrue((Boolean) game.get("isBossStage"));
		Enemy boss = game.enemies()[0];
		boss.damage(boss.getLife());
		game.waitFor("the all clear", () -> (Boolean) game.get("isAllClear"));
		game.press(VK_X);
		game.waitFor("the title", () -> !(Boolean) game.get("isAllClear"));
		game.release(VK_X);
		assertTrue((Boolean) game.get("isTitle"));
	}

	@Test
	public void killsScoreAndTheHighScoreOutlivesTheGame() {
		game.startStage();
		game.set("invincibleTime", 1000000);
		Enemy enemy = game.enemies()[0];
		enemy.damage(3);
		// One kill on stage 1 EASY adds 1 point; going back to the title and starting again zeroes
		// the score but keeps it as the high score.
		assertEquals(1, game.get("score"));// 1 point x stage 1 x EASY
		assertEquals(10, enemy.getThisScore());// scores show with a trailing zero
		game.frames(1);
		game.call("toTitle");
		game.startStage();
		assertEquals(0, game.get("score"));
		assertEquals(1, game.get("high_score"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aShotPlaysItsSoundOnTheLine() {
		game.startStage();
		game.set("invincibleTime", 1000000);
		// The first loaded line is taken as the shot's; its frame position rising shows that the
		// shot's sound reached it.
		SourceDataLine shotLine = ((List<SourceDataLine>) WaveEngineTest.staticField("lines")).get(0);
		long played = shotLine.getLongFramePosition();
		game.press(VK_SPACE);
		game.waitFor("the shot's sound", () -> shotLine.getLongFramePosition() > played);
		game.release(VK_SPACE);
	}
}

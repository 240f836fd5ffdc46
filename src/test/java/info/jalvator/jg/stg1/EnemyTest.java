/*
 * Checks Enemy.damage on single enemies built against a fresh window, with no frames painted: the
 * extra damage some types take, growth on hits, the boss's scale steps and explosion, the Tatazo's
 * score by position, and a kill being counted only once.
 */
package info.jalvator.jg.stg1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Enemy.damage: how enemies take hits, grow, explode and score
public class EnemyTest {
	private final Game game = new Game();

	private Enemy enemy(int x, int type, int life) {
		// Stage 1 on EASY are set before each enemy is built, so the scores checked below are the
		// unmultiplied ones.
		game.set("stageCount", 1);
		game.set("difficultType", 0);
		Enemy enemy = new Enemy(x, 100, type, game.window, null);
		enemy.setLife(life);
		return enemy;
	}

	@Test
	public void darthTakesTripleDamageAndEnemiesGrowWhenHit() {
		Enemy darth = enemy(100, Enemy.TYPE_DARTH, 10);
		darth.damage(1);
		assertEquals(7, darth.getLife());
		Enemy wooser = enemy(100, Enemy.TYPE_NORMAL, 3);
		int width = wooser.getWidth();
		wooser.damage(1);
		assertEquals(200, wooser.getCurrentScale());
		assertEquals(2 * width, wooser.getWidth());
	}

	@Test
	public void theBossGrowsInStepsAsItsLifeFalls() {
		Enemy boss = enemy(100, Enemy.TYPE_BOSS2, 100);
		// Each pair is a hit, then the scale expected after it: life 100 falls to 95, 65, 45, 35
		// and 15 while the scale goes 100, 130, 160, 200, 250, and a last 15 empties it so it
		// explodes.
		int[][] steps = { { 5, 100 }, { 30, 130 }, { 20, 160 }, { 10, 200 }, { 20, 250 } };
		for (int[] step : steps) {
			boss.damage(step[0]);
			assertEquals(step[1], boss.getCurrentScale());
		}
		assertFalse(boss.isBomb());
		boss.damage(15);
		assertTrue(boss.isBomb());
		assertEquals(1000, boss.getThisScore());// 100 points, shown with a trailing zero
	}

	@Test
	public void aTatazoScoresMoreTheEarlierItIsShot() {
		int[][] xScores = { { 50, 110 }, { 300, 36 }, { 500, 14 }, { 700, 4 } };
		for (int[] xScore : xScores) {
			Enemy tatazo = enemy(xScore[0], Enemy.TYPE_TATAZO, 1);
			tatazo.damage(1, 2);
			assertEquals(xScore[1] * 10, tatazo.getThisScore());
		}
	}

	@Test
	public void aKillIsCountedOnce() {
		// A second hit on an enemy already killed must leave the live count at 4 and the score at
		// 1, as after the first.
		Enemy wooser = enemy(100, Enemy.TYPE_NORMAL, 1);
		game.set("liveEnemy", 5);
		game.set("score", 0);
		wooser.damage(1);
		wooser.damage(1);
		assertEquals(4, game.get("liveEnemy"));
		assertEquals(1, game.get("score"));
	}
}

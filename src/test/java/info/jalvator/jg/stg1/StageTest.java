/*
 * Checks the stage rules, mostly by setting the window's private state and calling its methods
 * directly with no frames painted: which stages bring a boss, a bonus or the all clear, the caps
 * on enemies and missiles, how score, bomb power and lives grow, how the shot charges, and the
 * Tatazo that takes a dead enemy's slot.
 */
package info.jalvator.jg.stg1;

import static java.awt.event.KeyEvent.VK_SPACE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Test;

// The rules the jobs rest on: the stage kinds, the score, the shots and the Tatazo
public class StageTest {
	private final Game game = new Game();

	@After
	public void backToTitle() {
		game.call("toTitle");
	}

	// initStage from the title: until frames are painted the stage waits at READY
	private void stage(int stage, int difficulty) {
		// initStage moves on to the next stage, so the count is set one lower and stage(10, ...)
		// builds stage 10.
		game.set("stageCount", stage - 1);
		game.set("difficultType", difficulty);
		game.call("initStage");
	}

	@Test
	public void bossStagesComeEveryTenthStageLoweredByHalfTheBossHeight() {
		// Stage 10 on EASY: one boss, centred at y 30 plus half its height, with 60 + 2 x 10 = 80
		// lives.
		stage(10, 0);
		assertTrue((Boolean) game.get("isBossStage"));
		Enemy boss = game.enemies()[0];
		assertEquals(1, game.enemies().length);
		assertEquals("image/bosswooser1.png", boss.spriteFileName[0]);
		assertEquals(30 + boss.getHeight() / 2, boss.getY(), 0);
		assertEquals(80, boss.getLife());// 60 + 2 a stage

		// Stage 20 on PRO: 60 + 2 x 20 + 5 x 3 = 115 lives, and each tenth stage has its own boss
		// picture.
		stage(20, 3);
		assertEquals("image/bosswooser2.png", game.enemies()[0].spriteFileName[0]);
		assertEquals(115, game.enemies()[0].getLife());// + 5 a difficulty
		stage(30, 3);
		assertEquals("image/bosswooser3.png", game.enemies()[0].spriteFileName[0]);
	}

	@Test
	public void bonusStagesFollowTheBossesWithHalfTatazosAndNoFire() {
		// Stage 11, after the first boss, has 25 enemies mixing Tatazos with normal ones, and
		// shootEnemy fires nothing.
		stage(11, 0);
		assertTrue((Boolean) game.get("isBonusStage"));
		assertEquals(25, game.enemies().length);
		assertEquals("image/tatazo.png", game.enemies()[0].spriteFileName[0]);
		assertEquals("image/wooser_big_left.png", game.enemies()[1].spriteFileName[0]);
		game.call("shootEnemy");
		assertEquals(null, ((EnemyMissile[]) game.get("enemy_missile"))[0]);

		stage(21, 3);// PRO goes on past 20
		assertTrue((Boolean) game.get("isBonusStage"));
		assertFalse((Boolean) game.get("isAllClear"));
		stage(1, 0);
		assertFalse((Boolean) game.get("isBonusStage"));
	}

	@Test
	public void pastStageTwentyBelowProTheGameIsAllClearWithItsBonus() {
		game.set("score", 0);
		// Below PRO, entering stage 21 ends the game at once with the all clear and a 3000-point
		// bonus.
		stage(21, 2);
		assertTrue((Boolean) game.get("isAllClear"));
		assertFalse((Boolean) game.get("isMainStage"));
		assertEquals(3000, game.get("score"));
	}

	@Test
	public void enemyAndMissileCountsAreCapped() {
		// Stage 39 on PRO reaches the caps: 120 enemies and 80 missile slots.
		stage(39, 3);
		assertEquals(120, game.enemies().length);
		assertEquals(80, ((EnemyMissile[]) game.get("enemy_missile")).length);
		assertEquals(10, game.enemies()[0].getLife());// PRO past stage 20
	}

	@Test
	public void scoreIsMultipliedByStageAndDifficultyAndEachExtraLifeComesOnce() {
		game.set("stageCount", 3);
		game.set("difficultType", 2);
		game.set("score", 0);
		game.set("life", 2);
		game.set("bombPower", 0);
		// HARD multiplies by 3: 5 x 3 x 3 = 45, and bomb power gains 16 - 2 x 2 = 12; then 7 x 9
		// brings 108, past 100, for a life, 9 more gives none, and 450 more brings 567, past 500,
		// for one more.
		assertEquals(45, game.window.addScore(5));// 5 x stage 3 x HARD
		assertEquals(12, game.get("bombPower"));// 16 less 2 a difficulty
		assertEquals(2, game.get("life"));
		game.window.addScore(7);// 108: past 100
		assertEquals(3, game.get("life"));
		game.window.addScore(1);
		assertEquals(3, game.get("life"));
		game.window.addScore(50);// 567: past 500
		assertEquals(4, game.get("life"));
	}

	@Test
	public void theLongerSinceTheLastShotTheBiggerAndStrongerTheShot() {
		game.startStage();
		game.set("invincibleTime", 1000000);
		// Each row is frames since the last shot, then the shot's scale in percent and its life:
		// 200 frames give 1800% and 120, down to 15 frames giving 100% and 2.
		int[][] steps = { { 200, 1800, 120 }, { 150, 1200, 60 }, { 105, 900, 40 },
				{ 75, 600, 25 }, { 45, 300, 10 }, { 15, 100, 2 } };
		for (int[] step : steps) {
			game.set("shootafterframe", step[0]);
			game.press(VK_SPACE);
			game.waitFor("a shot of " + step[1] + "%",
					() -> game.anyShot(m -> m.getCurrentScale() == step[1] && m.getLife() == step[2]));
			game.release(VK_SPACE);
			game.frames(2);
		}
	}

	@Test
	public void chargedShotsShootDownEnemyMissiles() {
		game.startStage();
		game.set("invincibleTime", 1000000);
		PlayerMissile[] shots = (PlayerMissile[]) game.get("player_missile");
		for (int i = 0; i < 2; i++) {
			int slot = i;
			game.set("shootafterframe", 100);
			game.press(VK_SPACE);
			game.waitFor("a charged shot", () -> shots[slot] != null && shots[slot].getLife() == 40);
			game.release(VK_SPACE);
			game.frames(2);
		}
		// A missile is placed 40 pixels above the first of two 40-life shots; its slot must
		// change, and the game loop thread must still be alive afterwards.
		EnemyMissile missile = game.enemyMissileAt(shots[0].getXint(), shots[0].getYint() - 40);
		EnemyMissile[] missiles = (EnemyMissile[]) game.get("enemy_missile");
		game.waitFor("the missile to be shot down", () -> missiles[missiles.length - 1] != missile);
		game.frames(5);
		assertTrue(((Thread) game.get("gameLoop")).isAlive());
	}

	@Test
	public void aTatazoFliesIntoAFreeSlotOncePerStage() {
		game.startStage();
		game.set("invincibleTime", 1000000);
		// A random source whose nextInt(10000) returns 0 makes every Tatazo roll succeed, yet only
		// enemy 5's slot gets a Tatazo and enemy 6's stays empty.
		game.set("rnd", new Random() {
			@Override
			public int nextInt(int bound) {
				return bound == 10000 ? 0 : super.nextInt(bound);
			}
		});
		game.enemies()[5].damage(3);
		game.waitFor("a Tatazo", () -> game.anyEnemy(e -> e.spriteFileName[0].equals("image/tatazo.png")));
		assertEquals("image/tatazo.png", game.enemies()[5].spriteFileName[0]);
		game.enemies()[6].damage(3);
		game.frames(80);
		assertEquals(null, game.enemies()[6]);// one a stage
	}
}

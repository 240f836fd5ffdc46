package info.jalvator.jg.stg1;

import static org.junit.Assert.fail;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

// Plays a MainWindow as the start class builds it: keys through its listener, frames by painting it
// while its own game loop runs, its private state read (and set up) by reflection
class Game {
	final MainWindow window = new MainWindow();
	/**
	 * The off-screen frame the window paints into. StartTest reads its pixels.
	 */
	final BufferedImage screen = new BufferedImage(MainWindow.WIDTH,
			MainWindow.HEIGHT, BufferedImage.TYPE_INT_RGB);

	void press(int key) {
		window.keyPressed(new KeyEvent(window, KeyEvent.KEY_PRESSED, 0, 0, key,
				KeyEvent.CHAR_UNDEFINED));
	}

	void release(int key) {
		window.keyReleased(new KeyEvent(window, KeyEvent.KEY_RELEASED, 0, 0, key,
				KeyEvent.CHAR_UNDEFINED));
	}

	void tap(int key) {
		press(key);
		release(key);
	}

	// Esc: the loop drops a release that comes while a frame runs, so tap until it is taken
	void tapUntil(int key, String what, BooleanSupplier condition) {
		// There are at most 10 taps, 10 frames apart, before waitFor's own timeout takes over.
		for (int i = 0; i < 10 && !condition.getAsBoolean(); i++) {
			tap(key);
			frames(10);
		}
		waitFor(what, condition);
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Each frame gets a new Graphics, disposed after painting.
			Graphics g = screen.getGraphics();
			window.paintComponent(g);
			g.dispose();
			try {
				// A 17 ms pause is about one frame at 60 a second, so the game loop thread
				// advances between paints.
				Thread.sleep(17);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	void waitFor(String what, BooleanSupplier condition) {
		// Up to 1500 frames, at least 25.5 seconds at 17 ms each, pass before the test fails.
		for (int i = 0; i < 1500; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			frames(1);
		}
		fail("timed out waiting for " + what);
	}

	// Space on the title, then the READY countdown
	void startStage() {
		// Space stays down until isMainStage is set, and is released before the READY countdown is
		// awaited.
		press(KeyEvent.VK_SPACE);
		waitFor("the stage", () -> (Boolean) get("isMainStage"));
		release(KeyEvent.VK_SPACE);
		waitFor("READY to end", () -> (Integer) get("stageInitializeTimer") < 1);
	}

	Object get(String name) {
		try {
			return field(name).get(window);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	void set(String name, Object value) {
		try {
			field(name).set(window, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	void call(String name) {
		try {
			// Only methods with no arguments can be called; private ones are opened by
			// setAccessible.
			Method method = MainWindow.class.getDeclaredMethod(name);
			method.setAccessible(true);
			method.invoke(window);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	// an enemy missile in the last slot, which the enemies fill last
	EnemyMissile enemyMissileAt(int x, int y) {
		EnemyMissile[] missiles = (EnemyMissile[]) get("enemy_missile");
		// This replaces whatever missile is already in the last slot.
		EnemyMissile missile = new EnemyMissile(player(), x, y, window);
		missiles[missiles.length - 1] = missile;
		return missile;
	}

	boolean anyEnemy(Predicate<Enemy> condition) {
		// Slots of the enemy array may be null and are skipped.
		return Arrays.stream(enemies()).anyMatch(e -> e != null && condition.test(e));
	}

	boolean anyShot(Predicate<PlayerMissile> condition) {
		return Arrays.stream((PlayerMissile[]) get("player_missile"))
				.anyMatch(m -> m != null && condition.test(m));
	}

	Player player() {
		return (Player) get("player");
	}

	Enemy[] enemies() {
		return (Enemy[]) get("enemy");
	}

	private Field field(String name) throws NoSuchFieldException {
		// Only fields declared on MainWindow itself are found, private ones included. A wrong name
		// fails the test with a RuntimeException.
		Field field = MainWindow.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}

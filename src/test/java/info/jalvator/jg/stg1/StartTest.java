/*
 * Checks the title the window opens on: its 800x600 size, the prompt, difficulty, credits and logo
 * drawn, and a background that changes within eleven frames.
 */
package info.jalvator.jg.stg1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;

import org.junit.Test;

public class StartTest {
	@Test
	public void titleShowsLogoTextsAndCyclingBackground() {
		Game game = new Game();
		assertEquals(new Dimension(800, 600), game.window.getPreferredSize());
		assertTrue((Boolean) game.get("isTitle"));

		// the font's glyphs load in the background: the texts show within a few frames
		game.waitFor("the start prompt, the difficulty and the credits",
				() -> shown(game, 205, 355) && shown(game, 355, 455) && shown(game, 25, 588));
		assertTrue(shown(game, 400, 200));// logo
		int background = game.screen.getRGB(790, 300);
		game.frames(11);
		assertNotEquals(background, game.screen.getRGB(790, 300));
	}

	/**
	 * A point counts as drawn when its pixel differs from the background pixel at (790, 300).
	 */
	private static boolean shown(Game game, int x, int y) {
		return game.screen.getRGB(x, y) != game.screen.getRGB(790, 300);
	}
}

/*
 * Loads a sound and checks, through its line's frame position, that render alone plays nothing,
 * that play and then render send it, that it stops at its end, and that playing it again restarts
 * it.
 */
package info.jalvator.jg.stg1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import javax.sound.sampled.SourceDataLine;

import org.junit.Test;

public class WaveEngineTest {
	@Test
	@SuppressWarnings("unchecked")
	public void aPlayedSoundReachesItsLineAndPlayingAgainRestartsIt() throws Exception {
		WaveEngine.load("se/psg1.wav");
		List<SourceDataLine> lines = (List<SourceDataLine>) staticField("lines");
		// The sound just loaded has the last line, since lines are kept in load order.
		int no = lines.size() - 1;
		SourceDataLine line = lines.get(no);
		WaveEngine.render();
		Thread.sleep(300);
		assertEquals(0, line.getLongFramePosition());// not played yet

		WaveEngine.play(no);
		WaveEngine.render();
		Thread.sleep(300);
		long once = line.getLongFramePosition();
		assertTrue(once > 0);
		WaveEngine.render();
		Thread.sleep(300);
		assertEquals(once, line.getLongFramePosition());// played to its end

		WaveEngine.play(no);
		WaveEngine.render();
		Thread.sleep(300);
		assertTrue(line.getLongFramePosition() > once);
	}

	/**
	 * Reads a private static WaveEngine field; PlayTest reaches the lines through it too.
	 */
	static Object staticField(String name) {
		try {
			Field field = WaveEngine.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}

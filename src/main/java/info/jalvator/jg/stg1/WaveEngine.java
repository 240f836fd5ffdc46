package info.jalvator.jg.stg1;

import java.io.IOException;
import java.util.ArrayList;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

// The sound player: sounds are numbered in load order, each keeps its own line so that they overlap
public class WaveEngine {
	private static ArrayList<byte[]> waves = new ArrayList<byte[]>();
	private static ArrayList<SourceDataLine> lines = new ArrayList<SourceDataLine>();
	private static ArrayList<Integer> positions = new ArrayList<Integer>();

	public static void load(String name) throws LineUnavailableException,
			IOException, UnsupportedAudioFileException {
		AudioInputStream stream = AudioSystem.getAudioInputStream(ClassLoader
				.getSystemResource(name));
		SourceDataLine line = AudioSystem.getSourceDataLine(stream.getFormat());
		line.open(stream.getFormat());
		line.start();
		byte[] wave = stream.readAllBytes();
		lines.add(line);
		positions.add(wave.length);
		waves.add(wave);
	}

	// Starts the sound from its beginning (restarts it if it is playing)
	public static void play(int no) {
		lines.get(no).flush();
		positions.set(no, 0);
	}

	// Called once a frame: hands each playing sound as many of its next bytes as its line takes without waiting
	public static void render() {
		for (int i = 0; i < waves.size(); i++) {
			byte[] wave = waves.get(i);
			SourceDataLine line = lines.get(i);
			int position = positions.get(i);
			int length = Math.min(wave.length - position, line.available());
			if (length > 0) {
				line.write(wave, position, length);
				positions.set(i, position + length);
			}
		}
	}
}

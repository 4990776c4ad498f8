/*
 * Stand-in for the JASS audio library's SourcePlayer, which no registry serves: only the members
 * that the project calls. It plays through Java Sound; where there is no sound device it keeps
 * the pace on its own. With -Dsound.out=FILE it also writes what it plays to FILE, as raw 16-bit
 * signed little-endian mono PCM at srate.
 */
package jass.render;

import jass.generators.AudioGroove;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

public class SourcePlayer extends Thread {
	int bufferSize, bufferSizeJavaSound;
	float srate;
	List<AudioGroove> sources = new ArrayList<AudioGroove>();

	public SourcePlayer(int bufferSize, int bufferSizeJavaSound, float srate) {
		this.bufferSize = bufferSize;
		this.bufferSizeJavaSound = bufferSizeJavaSound;
		this.srate = srate;
	}

	/** The stand-in offers Java Sound only. */
	public void setUseNativeSound(boolean nativeSound) {
	}

	public void addSource(AudioGroove source) {
		sources.add(source);
	}

	/** Buffer after buffer, has each source compute its buffer and plays the mix. */
	public void run() {
		AudioFormat format = new AudioFormat(srate, 16, 1, true, false);
		SourceDataLine line = null;
		OutputStream out = null;
		try {
			line = AudioSystem.getSourceDataLine(format);
			line.open(format, bufferSizeJavaSound);
			line.start();
		} catch (Exception e) {
			line = null;
			System.err.println("SourcePlayer: no sound device (" + e + "), playing silently");
		}
		try {
			String file = System.getProperty("sound.out");
			if (file != null)
				out = new FileOutputStream(file);
			long next = System.nanoTime();
			float[] mix = new float[bufferSize];
			byte[] bytes = new byte[bufferSize * 2];
			while (true) {
				Arrays.fill(mix, 0);
				for (AudioGroove s : sources) {
					s.computeBuffer();
					for (int k = 0; k < bufferSize; k++)
						mix[k] += s.buf[k];
				}
				for (int k = 0; k < bufferSize; k++) {
					int v = Math.round(Math.max(-1, Math.min(1, mix[k])) * 32767);
					bytes[2 * k] = (byte) v;
					bytes[2 * k + 1] = (byte) (v >> 8);
				}
				if (out != null)
					out.write(bytes);
				if (line != null)
					line.write(bytes, 0, bytes.length);
				else {
					next += (long) (bufferSize / srate * 1e9);
					long wait = next - System.nanoTime();
					if (wait > 0)
						Thread.sleep(wait / 1000000, (int) (wait % 1000000));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

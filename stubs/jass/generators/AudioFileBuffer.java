/*
 * Stand-in for the JASS audio library's AudioFileBuffer, which no registry serves: only the
 * members that the project calls, read with Java Sound.
 */
package jass.generators;

import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * A sound file read whole as 16-bit samples, its channels interleaved.
 */
public class AudioFileBuffer {
	/** samples across all channels */
	public int nFrames;
	public int nChannels;
	/** the file's sampling rate */
	public float srate;
	public short[] buf;

	public AudioFileBuffer(URL url) throws Exception {
		AudioInputStream in = AudioSystem.getAudioInputStream(url);
		AudioFormat f = in.getFormat();
		AudioFormat pcm = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
		byte[] bytes = AudioSystem.getAudioInputStream(pcm, in).readAllBytes();
		in.close();
		nChannels = f.getChannels();
		srate = f.getSampleRate();
		nFrames = bytes.length / 2;
		buf = new short[nFrames];
		ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buf);
	}
}

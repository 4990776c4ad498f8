/*
 * Stand-in for the JASS audio library's AudioGroove, which no registry serves: only the members
 * that the project calls.
 */
package jass.generators;

import java.io.File;
import java.net.URL;

/**
 * A sound source that reads a groove, the sound file mixed to one channel, at a needle position
 * in seconds. The subclass fills in computeBuffer, which the player calls once per buffer.
 */
public abstract class AudioGroove {
	public float srate;
	/** the output buffer, bufferSize samples */
	public float[] buf;
	protected AudioFileBuffer audioFileBuffer;
	/** one sample per time step of the file, its channels mixed, in -1..1 */
	protected float[] grooveBuffer = new float[0];
	protected int grooveBufferLength;
	protected float srateGrooveBuffer;
	/** needle positions in seconds, now and one buffer ago */
	protected double posNeedle, posNeedlePast;

	public AudioGroove(int bufferSize) {
		buf = new float[bufferSize];
	}

	public AudioGroove(float srate, int bufferSize, String fn) {
		this(srate, bufferSize, toURL(fn));
	}

	public AudioGroove(float srate, int bufferSize, URL url) {
		this(bufferSize);
		this.srate = srate;
		try {
			audioFileBuffer = new AudioFileBuffer(url);
		} catch (Exception e) {
			throw new RuntimeException("can't read " + url, e);
		}
		int channels = audioFileBuffer.nChannels;
		grooveBufferLength = audioFileBuffer.nFrames / channels;
		grooveBuffer = new float[grooveBufferLength];
		for (int i = 0; i < grooveBufferLength * channels; i++)
			grooveBuffer[i / channels] += audioFileBuffer.buf[i] / 32768f / channels;
		srateGrooveBuffer = audioFileBuffer.srate;
	}

	static URL toURL(String fn) {
		try {
			return new File(fn).toURI().toURL();
		} catch (Exception e) {
			throw new IllegalArgumentException(fn, e);
		}
	}

	public int getBufferSize() {
		return buf.length;
	}

	public AudioFileBuffer getAudioFileBuffer() {
		return audioFileBuffer;
	}

	public abstract void computeBuffer();
}

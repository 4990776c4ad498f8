/*
 * Resamples a loaded groove buffer at the pace the turntable's needle moves, so the pitch follows
 * the needle speed. Each computeBuffer call reads the needle position from the turntable,
 * interpolates samples between the last and the current position, and scales them by a
 * speed-dependent volume. It also tracks a smoothed mean amplitude, which power() exposes.
 * setTurntable must run before computeBuffer.
 */
package curve;

import jass.generators.AudioGroove;

import java.net.URL;

public class GramophoneGroove extends AudioGroove {
	Turntable turnTable;
	/** the power of the groove, used for updating the needle */
	float volume = 1, power = 0;

	public GramophoneGroove(int bufferSize) {
		super(bufferSize);
	}

	public GramophoneGroove(float srate, int bufferSize, String fn) {
		super(srate, bufferSize, fn);
	}

	public GramophoneGroove(float srate, int bufferSize, URL url) {
		super(srate, bufferSize, url);
	}

	public void setTurntable(Turntable t) {
		turnTable = t;
	}

	public double getPositionOfNeedle() {
		return turnTable.getPos();
	}

	public float getLength() {
		return grooveBufferLength / srateGrooveBuffer;
	}

	public void computeBuffer() {
		int bufsz = getBufferSize();
		posNeedlePast = posNeedle;
		posNeedle = getPositionOfNeedle();
		double speed = Math.abs(posNeedle - posNeedlePast);
		// update the volume
		volume = (float) ((speed > 0) ? Math.max(.2,
				Math.min(1, Math.sqrt(.05 / speed)))
				: 1);
		// update the buffer
		double startIndex = posNeedlePast * srateGrooveBuffer, indexStep = (posNeedle
				* srateGrooveBuffer - startIndex)
				/ bufsz;
		float oldpower = power;
		power = 0;
		for (int k = 0; k < bufsz; k++) {
			double ireal = startIndex + indexStep * (k + 1);
			// Indices at or past the second-to-last sample are silenced, so grooveBuffer[i + 1]
			// stays in range.
			if ((ireal >= grooveBufferLength - 1) || (ireal < 0))
				buf[k] = 0;
			else {
				int i = (int) ireal;
				double ifrac = ireal - i;
				buf[k] = volume
						* (float) ((1 - ifrac) * grooveBuffer[i] + ifrac
								* grooveBuffer[i + 1]);
				power += Math.abs(buf[k]);
			}
		}
		power /= bufsz;
		// kill power jumps
		if (power < oldpower) {
			// A rise takes effect at once, but a fall only moves three quarters of the way: old
			// 0.4 and new 0.0 give 0.1.
			power = (oldpower + 3 * power) / 4;
		}
		// Below speed 0.02 the power scales linearly toward zero; speed 0.01 halves it.
		if (Math.abs(speed) < 0.02) {
			power *= Math.abs(speed) * 50;
		}
	}

	/** non-negative volume for the needle */
	public float power() {
		// Scaled by 3, then clamped to [0,1].
		return Math.max(0, Math.min(1, power * 3));
	}
}

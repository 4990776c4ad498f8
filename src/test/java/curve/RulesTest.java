package curve;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * The rules that playback and scratching rest on, without the program running.
 */
public class RulesTest {
	@Test
	public void turntableAveragesTheLastNPositions() {
		Turntable t = new Turntable(44100, 2048);
		t.setSmoothness(3);
		t.setPos(3);
		assertEquals(1, t.getPos(), 1e-9);
		t.setPos(6);
		assertEquals(3, t.getPos(), 1e-9);
		assertEquals(5, t.getPos(), 1e-9);
	}

	@Test
	public void grooveVolumeAndPowerFollowTheNeedle() throws Exception {
		File wav = OwnFilesTest.writeWav(File.createTempFile("groove", ".wav"), 44100, 1, 1, 0.5f);
		GramophoneGroove g = new GramophoneGroove(44100, 100, wav.toURI().toURL());
		assertEquals(1, g.getLength(), 1e-6);
		Turntable t = new Turntable(44100, 100);
		t.setSmoothness(1);
		g.setTurntable(t);
		// speed 0.2 s per buffer plays at sqrt(0.05 / 0.2) = 0.5
		t.setPos(0.2);
		g.computeBuffer();
		t.setPos(0.4);
		g.computeBuffer();
		assertEquals(0.25, g.buf[50], 0.001);
		// a slow needle plays at full volume, its power faded by speed * 50
		t.setPos(0.41);
		g.computeBuffer();
		assertEquals(0.5, g.buf[50], 0.001);
		assertEquals(0.25, g.power, 0.001);
		// a still needle has no power
		g.computeBuffer();
		assertEquals(0, g.power(), 0);
		// outside the groove is silence
		t.setPos(1.5);
		g.computeBuffer();
		g.computeBuffer();
		assertEquals(0, g.buf[50], 0);
		t.setPos(-0.5);
		g.computeBuffer();
		g.computeBuffer();
		assertEquals(0, g.buf[50], 0);
	}

	@Test
	public void closestTProjectsOntoASegmentAndKeepsToTheNearestMinimum() {
		assertEquals(0.3f, JCurveManipulator.getClosestT(3, 5, 0, 0, 10, 0), 1e-6);
		assertEquals(1f, JCurveManipulator.getClosestT(15, 5, 0, 0, 10, 0), 1e-6);
		// the path crosses itself at 20,0..1; from frame 1 the search keeps to frame 2
		float[] x = { 0, 10, 20, 30, 40, 40, 20, 20 };
		float[] y = { 0, 0, 0, 0, 0, 10, 10, -10 };
		assertEquals(2f, JCurveManipulator.getClosestT(x, y, 1, 20, 1), 1e-6);
		// from frame 1 the search reaches back to frame 0
		assertEquals(0f, JCurveManipulator.getClosestT(x, y, 1, 0, 0), 1e-6);
	}
}

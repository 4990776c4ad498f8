/*
 * Starts the program with no arguments and checks that the progress window shows until the curve
 * window appears, then that the default black scheme, 750x800 size, 400-frame curve and 4 s sound
 * are in use and playback moves on.
 */
package curve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The program started with no arguments takes the shipped curve and sound.
 */
public class DefaultStartTest {
	@Test
	public void defaultCurveAndSoundAfterTheProgressWindow() throws Exception {
		Main.main(new String[0]);
		assertTrue(JProgress.bar.getTopLevelAncestor().isShowing());
		while (Main.jm == null || !Main.jm.isShowing())
			Thread.sleep(50);
		assertFalse(JProgress.bar.getTopLevelAncestor().isShowing());
		assertEquals(950, JProgress.bar.getValue());
		assertEquals("Loading song...", JProgress.bar.getString());
		assertTrue(Main.blackColor);
		assertEquals(750, Main.jm.getWidth());
		assertEquals(800, Main.jm.getHeight());
		assertEquals(400, Main.jm.getFrameCount());
		assertEquals(4f, Main.jm.soundlength, 0.001);
		// The frame taken 300 ms apart must grow, so playback runs with no input.
		float f = Main.jm.getCurrentFrame();
		Thread.sleep(300);
		assertTrue(Main.jm.getCurrentFrame() > f);
	}
}

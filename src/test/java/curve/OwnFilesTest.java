package curve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The program started as Main's five-argument form: a curve and a 2 s stereo 22.05 kHz sound of
 * the test's own, white scheme, 400x300. The tests run in name order on that one program.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OwnFilesTest {
	static final int W = 400, H = 300, FRAMES = 61;
	static JCurveManipulator jm;
	static StringBuilder curve;
	static File soundFile;
	static Robot robot;

	/** a WAV of the given length whose samples all hold value (-1..1) */
	static File writeWav(File f, float srate, int channels, float seconds, float value) throws Exception {
		int n = (int) (srate * seconds) * channels;
		byte[] b = new byte[n * 2];
		short v = (short) (value * 32767);
		for (int i = 0; i < n; i++) {
			b[2 * i] = (byte) v;
			b[2 * i + 1] = (byte) (v >> 8);
		}
		AudioFormat format = new AudioFormat(srate, 16, channels, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), format, n / channels),
				AudioFileFormat.Type.WAVE, f);
		return f;
	}

	@BeforeClass
	public static void start() throws Exception {
		File dir = Files.createTempDirectory("curve").toFile();
		// frame 0 is a blank line, which stands for 0,0; then a parabola up to 60,60
		curve = new StringBuilder(FRAMES + "\n\n");
		for (int i = 1; i < FRAMES; i++)
			curve.append(i + " " + (i * i / 60f) + "\n");
		File curveFile = new File(dir, "c.ma");
		Files.writeString(curveFile.toPath(), curve);
		soundFile = writeWav(new File(dir, "s.wav"), 22050, 2, 2, 0.5f);
		Main.main(new String[] { curveFile.getPath(), "white", "" + W, "" + H, soundFile.getPath() });
		while (Main.jm == null || !Main.jm.isShowing())
			Thread.sleep(50);
		jm = (JCurveManipulator) Main.jm;
		robot = new Robot();
		robot.setAutoDelay(20);
	}

	static float x(int frame) {
		return jm.mx[frame][0];
	}

	static float y(int frame) {
		return jm.my[frame][0];
	}

	@Test
	public void a_curveScaledIntoTheGivenSizeWithPadding() {
		assertFalse(Main.blackColor);
		assertEquals(W, jm.getWidth());
		assertEquals(H, jm.getHeight());
		assertEquals(FRAMES, jm.getFrameCount());
		// 60 units plus 3% on each side: 0 maps to 1.8/63.6 of the size, 60 to 61.8/63.6
		assertEquals(1.8f / 63.6f * W, x(0), 0.01);
		assertEquals(1.8f / 63.6f * H, y(0), 0.01);
		assertEquals(61.8f / 63.6f * W, x(60), 0.01);
		// the blank line used up frame 0, so frame 1 holds x = 1
		assertEquals(2.8f / 63.6f * W, x(1), 0.01);
		assertEquals(2f, jm.soundlength, 0.001);
	}

	@Test
	public void b_needleFollowsTheSoundAndStopsAtItsEnd() throws Exception {
		float f0 = jm.getCurrentFrame();
		Thread.sleep(500);
		float f1 = jm.getCurrentFrame();
		// 61 frames in 2 s
		assertEquals(FRAMES / 2f * 0.5f, f1 - f0, 6);
		assertEquals(f1 / FRAMES * 2, Turntable.currentPos, 0.2);
		Thread.sleep(2000);
		assertEquals(FRAMES - 1, jm.getCurrentFrame(), 0);
		Thread.sleep(200);
		assertEquals(FRAMES - 1, jm.getCurrentFrame(), 0);
	}

	void moveTo(int frame) throws Exception {
		Point p = jm.getLocationOnScreen();
		robot.mouseMove(p.x + Math.round(x(frame)), p.y + Math.round(y(frame)));
	}

	/** the needle at the frame, and the sound at its place, once the smoothing has caught up */
	static void expectScratchedTo(int frame) throws Exception {
		float seconds = frame * 2f / FRAMES;
		await(() -> Math.abs(jm.getCurrentFrame() - frame) < 0.5
				&& Math.abs(Turntable.currentPos - seconds) < 0.05);
		assertEquals(frame, jm.getCurrentFrame(), 0.5);
		assertEquals(seconds, Turntable.currentPos, 0.05);
	}

	@Test
	public void c_dragScratchesAlongTheCurve() throws Exception {
		moveTo(20);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		expectScratchedTo(20);
		assertFalse(jm.turnTable.play);
		for (int f = 21; f <= 40; f++)
			moveTo(f);
		expectScratchedTo(40);
		for (int f = 39; f >= 30; f--)
			moveTo(f);
		expectScratchedTo(30);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		await(() -> jm.turnTable.play);
		Thread.sleep(300);
		assertTrue(jm.getCurrentFrame() > 32);
	}

	/** waits up to 5 s for the program to take the events that the robot sent */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			Thread.sleep(25);
	}

	/** the frame that the events sent so far lead to */
	static void expect(float frame) throws Exception {
		await(() -> jm.getCurrentFrame() == frame);
		assertEquals(frame, jm.getCurrentFrame(), 0);
	}

	void press(int key) {
		robot.keyPress(key);
		robot.keyRelease(key);
	}

	@Test
	public void d_keysAndWheelStepOneFrame() throws Exception {
		jm.turnTable.play = false;
		jm.setCurrentFrame(30);
		moveTo(45);
		press(KeyEvent.VK_X);
		expect(31);
		press(KeyEvent.VK_Z);
		press(KeyEvent.VK_Z);
		expect(29);
		robot.mouseWheel(-1);
		expect(30);
		robot.mouseWheel(1);
		expect(29);
		// clamped at both ends: the second step is lost, so the step back lands one before the end
		jm.setCurrentFrame(FRAMES - 2);
		press(KeyEvent.VK_X);
		press(KeyEvent.VK_X);
		press(KeyEvent.VK_Z);
		expect(FRAMES - 2);
		jm.setCurrentFrame(1);
		press(KeyEvent.VK_Z);
		press(KeyEvent.VK_Z);
		press(KeyEvent.VK_X);
		expect(1);
	}

	@Test
	public void e_physicsSpringsTowardsTheTargetAndBouncesAtTheEnds() {
		jm.turnTable.play = false;
		jm.physicsOn = true;
		jm.phys_stuck = jm.phys_tossed = false;
		jm.setCurrentFrame(10);
		jm.phys_speed = 0;
		jm.phys_destframe = 14;
		// force 0.5 * 4 gives speed 2; then 0.5 * 2 - 2 slows it to 1
		jm.actionPerformed(null);
		assertEquals(12, jm.getCurrentFrame(), 0.001);
		jm.actionPerformed(null);
		assertEquals(13, jm.getCurrentFrame(), 0.001);
		jm.setCurrentFrame(FRAMES - 2);
		jm.phys_speed = 0;
		jm.phys_destframe = FRAMES + 10;
		jm.actionPerformed(null);
		assertEquals(FRAMES - 1, jm.getCurrentFrame(), 0);
		assertEquals(-6f, jm.phys_speed, 0.001);
		jm.setCurrentFrame(1);
		jm.phys_speed = 0;
		jm.phys_destframe = -10;
		jm.actionPerformed(null);
		assertEquals(0, jm.getCurrentFrame(), 0);
		assertEquals(5.5f, jm.phys_speed, 0.001);
		jm.physicsOn = false;
	}

	@Test
	public void f_unreadableCurveEndsTheProgram() throws Exception {
		File bad = new File(soundFile.getParentFile(), "bad.ma");
		Files.writeString(bad.toPath(), "frames\n");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "curve.Main", bad.getPath(), "white", "" + W,
				"" + H, soundFile.getPath()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		boolean ended = p.waitFor(20, TimeUnit.SECONDS);
		p.destroyForcibly();
		assertTrue(ended);
		assertEquals(1, p.exitValue());
	}

	@Test
	public void g_curveReadInPiecesFromAStream() throws Exception {
		// a stream that hands out a few bytes at a time and never has more ready, as a network's
		URL url = new URL(null, "pieces:c.ma", new URLStreamHandler() {
			protected URLConnection openConnection(URL u) {
				return new URLConnection(u) {
					public void connect() {
					}

					public InputStream getInputStream() {
						return new ByteArrayInputStream(curve.toString().getBytes()) {
							public int read(byte[] b, int off, int len) {
								return super.read(b, off, Math.min(len, 10));
							}

							public int available() {
								return 0;
							}
						};
					}
				};
			}
		});
		jm.load(url);
		assertEquals(FRAMES, jm.getFrameCount());
		assertEquals(61.8f / 63.6f * W, x(60), 0.01);
	}
}

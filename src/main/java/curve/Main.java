/*
 * Reads an optional set of five arguments and resolves the sound and curve names to URLs. It then
 * shows the progress window and builds the main frame on a new thread. The frame holds one
 * JCurveManipulator, stored in the static jm that Turntable uses to advance playback, and hides
 * the progress window once it is laid out.
 */
package curve;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

import javax.swing.JFrame;

/**
 *	Main controller class for Lissatouch.
 */
public class Main extends JFrame {
	static String soundFile = "if_44.wav";
	static String curveFile = "hendrix.ma";
	static boolean blackColor = true;
	static int width = 750;
	static int height = 800;
	static URL soundURL;
	static URL curveURL;
	static int curveSmoothing = 0;

	static float playspeed;

	Container content = getContentPane();
	static JMovie jm;

	public static void main(String[] args) {
		// Accepts either no arguments or exactly five; any other count prints the usage and exits.
		if (args.length != 0) {
			if (args.length == 5) {
				curveFile = args[0];
				blackColor = args[1].equals("black");
				width = Integer.parseInt(args[2]);
				height = Integer.parseInt(args[3]);
				soundFile = args[4];
			} else {
				System.out.println("Usage: java -jar -Xmn100M -Xms300M -Xmx300M " + "audiocurve.jar " +
						"[<curvefile> black|white <width> <height> <soundfile>]");
				System.exit(0);
			}
		}
		// A file on disk is used before a classpath resource of the same name; a failed toURL
		// leaves the URL null.
		if (new File(soundFile).exists()) {
			try {
				soundURL = new File(soundFile).toURL();
			} catch (Exception e) {
			}
		} else {
			soundURL = Main.class.getResource(soundFile);
		}
		if (new File(curveFile).exists()) {
			try {
				curveURL = new File(curveFile).toURL();
			} catch (Exception e) {
			}
		} else {
			curveURL = Main.class.getResource(curveFile);
		}
		new JProgress();
		Thread run = new Thread() {
			public void run() {
				new Main();
			}
		};
		run.start();
	}

	public Main() {
		// Borderless, but a frame, so that the keys reach the curve view.
		setUndecorated(true);
		JProgress.setProgress(10.0); // progress 10%
		view(curveURL);
	}

	public void view(URL filename) {
		content.removeAll();
		jm = new JCurveManipulator(filename);
		content.add(jm);
		pack();
		jm.requestFocus();
		center();
	}

	public void center() {
		// Hides the progress window before this frame is shown centred on the screen.
		JProgress.finished();
		setVisible(false);
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(((screenSize.width - getWidth()) / 2),
				((screenSize.height - getHeight()) / 2));
		setVisible(true);
	}
}

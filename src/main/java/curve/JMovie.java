/*
 * Reads a curve file of per-frame x/y points and scales them into the view. It also ties a
 * fractional frame position to sound playback. The constructor loads the curve, builds a
 * GramophoneGroove and a Turntable, and starts a SourcePlayer. It then sets Main.playspeed, the
 * amount each Turntable.getPos call adds to the frame. Every frame move in this file goes through
 * setCurrentFrame, which sends the matching time in seconds to the turntable, clamps the frame and
 * repaints the bar. Drags on the bar, the mouse wheel and the X/Z keys all feed it.
 */
package curve;

import jass.generators.AudioFileBuffer;
import jass.render.SourcePlayer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Ellipse2D;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * JMovie loads a curve file, drives the sound playback through a turntable
 * and shows the playback position as a needle on a bar.
 */
public class JMovie extends JComponent implements MouseListener,
		MouseMotionListener, KeyListener, MouseWheelListener {
	static boolean debug = false;

	static boolean trails = false;

	int margin = 20;

	int videox = 0;

	int videoy = 0;

	boolean showBar = true;

	int barHeight = 50;

	static Color dimColor = new Color(0f, 0f, 0f, 0.2f);

	static Color background = new Color(0.8f, 0.8f, 0.8f);

	static Color transp_background = new Color(0.4f, 0.5f, 0.9f, 0.6f);

	static Color bright, dark;

	Image[] movie;

	int width, height;

	/**
	 * Fractional frame position, because playback adds playspeed, which need not be a whole
	 * number.
	 */
	float currentFrame = 0;

	float[][] mx;

	float[][] my;

	boolean[][] edited;

	int num = 0;

	String editedFile = "";

	String prefix, suffix;

	int first, last;

	boolean stabilized;

	Ellipse2D thumb = new Ellipse2D.Float(0, 0, JCurveManipulator.msize,
			JCurveManipulator.msize);

	boolean draggingThumb = false;

	Turntable turnTable;

	GramophoneGroove gramophoneGroove;

	/**
	 * Sound length in seconds, used to turn a frame into a turntable time.
	 */
	float soundlength;

	int framecount;

	static {
		// bright and dark draw the bar's two lines, and their alphas swap with the color scheme
		// chosen in Main.
		if (Main.blackColor) {
			bright = new Color(1f, 1f, 1f, 0.4f);
			dark = new Color(0f, 0f, 0f, 0.75f);
		} else {
			bright = new Color(1f, 1f, 1f, 0.75f);
			dark = new Color(0f, 0f, 0f, 0.4f);
		}
	}

	static Image[] needleImages = new Image[8];

	static {
		for (int i = 0; i < needleImages.length; i++) {
			// needle0.png to needle7.png are resolved relative to Main's package on the classpath;
			// paint draws only index 3.
			URL url = Main.class.getResource("needle" + i + ".png");
			needleImages[i] = new ImageIcon(url).getImage();
		}
	}

	int nwidth = needleImages[0].getWidth(null);

	int nheight = needleImages[0].getHeight(null);

	public JMovie(URL markerfile){
		load(markerfile);

		setBackground(background);

		float srate = 44100f;
		int bufferSize = 2048;
		int bufferSizeJavaSound = 8192;
		JProgress.setProgress(25.0); // progress 25%

		Thread t = new Thread() {
			public void run() {
				double p = 25;
				// The bar stores percent times ten. This loop creeps up from 25% by 2.5% every 100
				// ms until the value reaches 800, which the setProgress(80) call below does.
				while (JProgress.bar.getValue() < 800) {
					JProgress.setProgress(p);
					try {
						sleep(100);
					} catch (Exception e) {
					}
					p += 2.5;
				}
			}
		};
		t.start();

		gramophoneGroove = new GramophoneGroove(srate, bufferSize,
				Main.soundURL);
		JProgress.setProgress(80.0); // progress 80%

		turnTable = new Turntable(srate, bufferSize);

		gramophoneGroove.setTurntable(turnTable);

		SourcePlayer sp1 = new SourcePlayer(bufferSize, bufferSizeJavaSound,
				srate);

		sp1.setUseNativeSound(false);

		try {
			sp1.addSource(gramophoneGroove);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
		}
		AudioFileBuffer afbuf = gramophoneGroove.getAudioFileBuffer();

		// Divides nFrames by channels and by sample rate to get seconds, e.g. 882000 / 2 / 44100 =
		// 10.
		soundlength = afbuf.nFrames / afbuf.nChannels / afbuf.srate;

		// After start, playspeed is set to curve frames per groove buffer. E.g. 1000 frames, mono,
		// equal rates, nFrames 441000 and buffer 2048 give about 215 buffers, so about 4.65 frames
		// per buffer.
		sp1.start();
		// frames to advance per sound buffer update

		Main.playspeed = ((float) getFrameCount())
				/ (afbuf.nFrames / gramophoneGroove.getBufferSize())
				* afbuf.nChannels * (afbuf.srate / gramophoneGroove.srate);
	}

	public Dimension getPreferredSize() {
		// Room for the curve area with a margin on every side, plus the bar strip below it when
		// showBar is set.
		return new Dimension(width + margin * 2, height + margin * 2
				+ (showBar ? barHeight : 0));
	}

	public void paint(Graphics graphics) {
		// Draws nothing until movie holds images; the needle position also divides by
		// movie.length.
		if (movie == null)
			return;
		Graphics2D g = (Graphics2D) graphics;

		if (showBar) {
			// The bar is centred in the strip below the curve area, drawn as a dark line with a
			// bright line one pixel above it.
			int y = (int) (margin * 2 + height + barHeight / 2f);

			g.setColor(dark);
			g.drawLine(margin, y, margin + width, y);
			g.setColor(bright);
			g.drawLine(margin, y - 1, margin + width, y - 1);

			// draw progress thumb
			float cx = margin + Math.round(width * currentFrame
					/ movie.length);
			float cy = margin * 2 + height + barHeight / 2f;

			// Needle x is the frame's share of the width, e.g. frame 250 of 1000 images in width
			// 750 gives margin + 188. The image is then shifted 12 pixels left and up from that
			// point.
			g.drawImage(needleImages[3], Math.round(cx) - 12, Math.round(cy)
					- 12, null);
		}
	}

	public int getFrameCount() {
		return framecount;
	}

	void repaintAll() {
		// Invalidates only the bar strip, where the needle moves.
		repaint(margin, height + margin * 2, width, barHeight);
	}

	// //////////////movie-related//////////////
	public void setCurrentFrame(float f) {
		// An equal value returns early, so no turntable update or repaint happens. The turntable
		// gets seconds before the clamp, e.g. frame 500 of 1000 with 200 s of sound asks for 100
		// s. The frame is then clamped to 0..frameCount-1.
		if (f == currentFrame)
			return;
		turnTable.setPos(f / getFrameCount() * soundlength);
		if (f < 0)
			f = 0;
		if (f > getFrameCount() - 1)
			f = getFrameCount() - 1;
		repaintAll();
		currentFrame = f;
		repaintAll();
	}

	public float getCurrentFrame() {
		return currentFrame;
	}

	/**
	 * Rounds to the nearest frame and clamps it into 0..frameCount-1, e.g. 3.5 gives 4 and -0.4
	 * gives 0.
	 */
	int frameToInt(float frame) {
		int f = Math.round(frame);
		if (f < 0)
			f = 0;
		if (f > getFrameCount() - 1)
			f = getFrameCount() - 1;
		return f;
	}

	public int getIntCurrentFrame() {
		return frameToInt(currentFrame);
	}

	public void nextFrame() {
		setCurrentFrame(currentFrame + 1);
	}

	public void addFrames(float f) {
		setCurrentFrame(currentFrame + f);
	}

	public void previousFrame() {
		setCurrentFrame(currentFrame - 1);
	}

	public boolean isLastFrame() {
		// Exact float comparison; it holds after setCurrentFrame clamps past the end, since the
		// clamp stores exactly frameCount-1.
		return currentFrame == getFrameCount() - 1;
	}

	// /////////////input files//////////////////
	public void load(URL filename) {
		setWindowTitle(editedFile);
		if ("".equals(filename))
			return;
		StringTokenizer st;
		try {
			// read in curve file
			Reader fr = new BufferedReader(new InputStreamReader(filename
					.openStream()));
			LineNumberReader lnr = new LineNumberReader(fr);

			// The first line holds the frame count, and every curve array is sized from it.
			st = new StringTokenizer(lnr.readLine());
			num = 1;
			framecount = Integer.parseInt(st.nextToken());
			stabilized = false;

			mx = new float[getFrameCount()][10];
			my = new float[getFrameCount()][10];
			edited = new boolean[getFrameCount()][10];
			// main JCurveManipulator window dimension

			width = Main.width;
			height = Main.height;

			JProgress.setProgress(15.0); // progress 15%

			// Each further line fills frame f with an x and a y. Blank lines still advance f, so
			// line order maps straight to frame index. More lines than the count raise an
			// exception that ends in the catch.
			int f = 0;
			String line;
			while ((line = lnr.readLine()) != null) {
				st = new StringTokenizer(line);
				if (st.hasMoreTokens()) {
					mx[f][0] = Float.parseFloat(st.nextToken());
					my[f][0] = Float.parseFloat(st.nextToken());
					edited[f][0] = false;
				}
				f++;
			}

			// normalize coordinates
			float minx = 0f, maxx = 0f, miny = 0f, maxy = 0f;
			// Finds the bounding box of all frames; j == 0 seeds both min and max with the first
			// point.
			for (int j = 0; j < getFrameCount(); j++) {
				if (j == 0 || mx[j][0] < minx)
					minx = mx[j][0];
				if (j == 0 || mx[j][0] > maxx)
					maxx = mx[j][0];
				if (j == 0 || my[j][0] < miny)
					miny = my[j][0];
				if (j == 0 || my[j][0] > maxy)
					maxy = my[j][0];
			}

			// The box grows by 3% of its span on each side, then points scale into width by
			// height. E.g. x in 0..100 becomes -3..103, so x = 50 maps to 53 / 106 * 750 = 375.
			double dx = maxx - minx;
			double dy = maxy - miny;

			// normalizes the curve size (little padding around the curve)
			minx = (float) (minx - dx * 0.03);
			maxx = (float) (maxx + dx * 0.03);
			miny = (float) (miny - dy * 0.03);
			maxy = (float) (maxy + dy * 0.03);

			for (int j = 0; j < getFrameCount(); j++) {
				mx[j][0] = (mx[j][0] - minx) / (maxx - minx) * width;
				my[j][0] = (my[j][0] - miny) / (maxy - miny) * height;
			}

			fr.close();
			JProgress.setProgress(20.0); // progress 20%

			repaint();
		} catch (Exception e) {
			e.printStackTrace();
			num = 0;
			// Without a curve the program cannot run, so a failure here exits.
			System.exit(1);
		}
	}

	void setWindowTitle(final String title) {
		JFrame frame = (JFrame) getTopLevelAncestor();
		// With no JFrame ancestor, a hidden component adds a listener that retries once it is
		// shown. Each such call adds another listener, and a visible component with no frame gets
		// no title.
		if (frame != null) {
			frame.setTitle(title);
		} else if (!isVisible()) // set delayed
			addComponentListener(new ComponentAdapter() {
				public void componentShown(ComponentEvent e) {
					setWindowTitle(title);
				}
			});
	}

	public static Image[] loadImages(String prefix, String suffix, //
			int first, int last //
	) {
		// File names are prefix + padded index + suffix for first..last inclusive. Any file that
		// ImageIcon cannot load (height -1) ends the program.
		int num = (last - first) + 1;
		Image[] movie = new Image[num];
		for (int i = 0; i < num; i++) {
			String filename = prefix + format(i + first, last) + suffix;
			System.out.println(" " + filename);
			ImageIcon icon = new ImageIcon(filename);
			if (icon.getIconHeight() == -1) {
				System.err.println("  File " + filename + " can't be loaded");
				System.exit(0);
			}
			movie[i] = icon.getImage();
		}
		return movie;
	}

	static String format(int i, int max) {
		// Pads to two digits when max is under 100, otherwise to three: format(7, 50) gives 07 and
		// format(7, 250) gives 007. Numbers of 1000 and up get no padding.
		if (max < 100) {
			if (i < 10)
				return "0" + i;
		} else {
			if (i < 10)
				return "00" + i;
			if (i < 100)
				return "0" + i;
		}
		return "" + i;
	}

	// ///////////////Listeners///////////////
	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// Only a press inside the bar strip starts a needle drag, and a release always ends it.
		if (new Rectangle(margin, height + margin * 2, width, barHeight)
				.contains(e.getPoint()))
			draggingThumb = true;
	}

	public void mouseReleased(MouseEvent e) {
		draggingThumb = false;
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		if (draggingThumb) {
			// Maps x back to a frame: with width 750 and 1000 frames, x = margin + 375 gives frame
			// 500. Positions off the bar are clamped by setCurrentFrame.
			float f = (float) ((e.getX() - margin) * getFrameCount()) / width;
			setCurrentFrame(f);
		}
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		// A negative wheel rotation moves forward, one frame per notch.
		addFrames(-e.getWheelRotation());
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_X) {
			nextFrame();
		} else if (e.getKeyCode() == KeyEvent.VK_Z) {
			previousFrame();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

}

/*
 * Swing movie view in which pressing the mouse attaches to a marker's trajectory across frames,
 * and dragging can only slide along that trajectory. On a press, computeManipulationPath builds a
 * smoothed path and pickFrame finds the nearest frame. While the button is held, mouseDragged
 * updates a target frame through a local curve search. A 20 ms timer runs actionPerformed, a
 * spring-damper step that moves the current frame toward that target. setCurrentFrame places the
 * needle. paint draws a prerendered curve image plus a needle image chosen by the groove's power.
 * Releasing the button stops the timer and resumes turntable play.
 */
package curve;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Timer;

/*
 * This code allows to do 2d manipulation of a curve-based animation,
 * with constrained draging-like interface. In other words, you click on the
 * image and attach to the curve, and all you can do is drag along this curve.
 * The position of the marker in 2d space is constrained to a movie.
 */
@SuppressWarnings("serial")
public class JCurveManipulator extends JMovie implements ActionListener {
	/**
	 * Number of smoothing passes run by computeManipulationPath.
	 */
	static int PATH_SMOOTHING = Main.curveSmoothing;
	/**
	 * Spring and damping constants for the per-tick force in actionPerformed.
	 */
	static float FRAME_ATTRACTION = 0.5f;
	static float DAMPING = 1f;
	static float DAMPING_STUCK = .65f;
	static float DAMPING_TOSSED = .5f;
	/**
	 * Timer period, and the divisor that turns the change in smoothed position into frames per
	 * second.
	 */
	static float speedcomputationtime = 0.02f; // seconds
	static Cursor DRAG_CURSOR = Cursor.getDefaultCursor(), DEFAULT_CURSOR = Cursor
			.getDefaultCursor();
	static int msize = 10;
	static int mradius = (msize - 1) / 2;
	static Color mcolor = new Color(0f, 1f, 0f, 0.5f),
			mcolor_bg = new Color(0f, 1f, 0f, 0.15f),
			tcolor = new Color(0f, 1f, 0f, 0.2f),
			tcolor0 = new Color(1f, 0f, 0f, 0.2f),
			tcolor1 = new Color(1f, 1f, 0f, 0.3f);
	static Stroke stroke2 = new BasicStroke(2f), stroke1 = new BasicStroke(1f);
	/**
	 * -1 while nothing is grabbed; otherwise the marker index returned by pick.
	 */
	int dragged = -1;
	int offx, offy, mousex, mousey;
	static final long time0 = System.currentTimeMillis();

	Timer physicsengine = new Timer((int) (1000 * speedcomputationtime), this);
	float speed = 0f, // frame/second
			history_frames[] = new float[10];
	int history_index = 0;
	float oldsmoothedpos = 0;
	boolean physicsOn = false; // defined by movement of mouse (during drag)
	/**
	 * phys_destframe is the target frame, and phys_speed is the frame change applied per tick.
	 */
	float phys_destframe = 0, phys_speed = 0, phys_force = 0;
	/**
	 * phys_stuck is set when the drag target lands on a whole frame. phys_tossed marks that the
	 * frame has overshot such a target.
	 */
	boolean phys_stuck = false, phys_tossed = false;
	float phys_grip = 1;
	int stabx0, staby0; // pancompensation to stabilize marker image

	float pathx[], pathy[]; // movement of manipulated marker (2d)
	/**
	 * Starts off-screen, so no needle is visible until a frame is set.
	 */
	int needlex = -100, needley = -100;

	/**
	 * Custom cursor built from a fully transparent image, so the pointer is hidden in debug drags.
	 */
	static Cursor nocursor = Toolkit.getDefaultToolkit()
			.createCustomCursor(
					new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB),
					new Point(0, 0), "NO_CURSOR");
	static Cursor defaultcursor = Cursor.getDefaultCursor();

	public JCurveManipulator(URL movie) {
		super(movie);
		margin = 0;
		addMouseListener(this);
		addMouseMotionListener(this);
		addMouseWheelListener(this);
		addKeyListener(this);
		setFocusable(true);
		showBar = false;
		// The path is built here on demand from marker 0, before any drag.
		updateCurveImage();		
	}
	
	Image curveImage;
	boolean firstDrag = false;
	/**
	 * Renders the background, the embossed path, a close box and a bevelled border into an
	 * offscreen image. paint reuses that image instead of redrawing the curve each time.
	 */
	void updateCurveImage() {
		JProgress.setProgress(90);
		BufferedImage im = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) im.getGraphics();
		if (Main.blackColor)
			g.setColor(new Color(.8f,.8f,.8f));
		else
			g.setColor(new Color(.4f,.41f,.45f));
		g.fillRect(0, 0, width, height);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		if (pathx == null)
			computeManipulationPath(0);
		for (int i = 0; i < getFrameCount() - 1; i++) {
			line3d(g, pathx[i], pathy[i], pathx[i + 1], pathy[i + 1]);
			if (i==getFrameCount()/2) JProgress.setProgress(95);					
		}
		// close button in the upper right corner
		float r = 3, r0 = 5;
		// With r=3 the close box centre sits 13 px in from the right edge and 13 px down, and the
		// box is 10×10 px.
		float x0 = width-r*4 - 1;
		float y0 = r*4 + 1;
		line3d(g, x0-r, y0-r, x0+r, y0+r);
		line3d(g, x0-r, y0+r, x0+r, y0-r);
		line3d(g, x0-r0, y0-r0, x0-r0, y0+r0);
		line3d(g, x0+r0, y0-r0, x0+r0, y0+r0);
		line3d(g, x0-r0, y0-r0, x0+r0, y0-r0);
		line3d(g, x0-r0, y0+r0, x0+r0, y0+r0);
		// mousePressed tests this rectangle to exit the program.
		closeShape = new Rectangle2D.Float(x0-r0, y0-r0, 2*r0, 2*r0);
		g.setStroke(new BasicStroke(6f));
		g.setColor(bright);
		g.draw(new Line2D.Float(0, 0, 0, height-1));
		g.draw(new Line2D.Float(0, 0, width-1, 0));
		g.setColor(dark);
		g.draw(new Line2D.Float(width-1, 0, width-1, height-1));
		g.draw(new Line2D.Float(0, height-1, width-1, height-1));
		curveImage = im;
	}
	
	/**
	 * Gives an embossed look: a bright line offset +0.5 px, a dark line offset −0.5 px, and a
	 * faint line in the middle.
	 */
	void line3d(Graphics2D g,float x1,float y1,float x2,float y2) {
		g.setStroke(stroke1);
		g.setColor(bright);
		g.draw(new Line2D.Float(x1+.5f, y1+.5f, x2+.5f, y2+.5f));
		g.setColor(dark);
		g.draw(new Line2D.Float(x1-.5f, y1-.5f, x2-.5f, y2-.5f));
		g.setStroke(new BasicStroke(.5f));
		g.setColor(new Color(.5f, .5f, .5f,.2f));
		g.draw(new Line2D.Float(x1, y1, x2, y2));
	}
	
	@Override
	public void paint(Graphics graphics) {		
		Graphics2D g = (Graphics2D) graphics;
		super.paint(g);
		g.drawImage(curveImage,0,0,null);
		// power() is in [0,1], so size runs from the first needle image to the last.
		int size = (int)(gramophoneGroove.power()*(needleImages.length - 1));
		// The needle image's top-left corner is placed 12 px up and left of the needle point.
		g.drawImage(needleImages[size], needlex - 12, needley - 12, null);
		if (debug && pathx != null) {
			if (dragged > -1) {
				g.setColor(Color.black);
				for (int i = 0; i < pathx.length; i++)
					g.drawRect(Math.round(pathx[i] - 2), Math
							.round(pathy[i] - 2), 3, 3);
				getCurrentFrame();
				g.setColor(Color.blue);
				g.fillRect(mousex - 3, mousey - 3, 4, 4);
				g.setColor(Color.blue);
				g.drawRect((int) interpolated_pathx(phys_destframe) - 3,
						(int) interpolated_pathy(phys_destframe) - 3, 4, 4);
			}
		}
	}

	/**
	 * Debug mode repaints everything because the debug overlay covers the whole path. Otherwise
	 * only the box around the needle is repainted.
	 */
	void repaintNeedle() {
		if (debug)
			repaint();
		else {
			repaint(needlex - 20, needley - 20, nwidth + 20, nheight + 20);
		}
	}

	/**
	 * Linearly interpolates marker m between frames floor(f) and floor(f)+1, clamping both indices
	 * to the valid frames. The result is truncated to a whole pixel. For example, f=2.25 gives
	 * 0.75*mx[2]+0.25*mx[3], and any f past the end gives the last frame.
	 */
	float interpolated_mx(float f, int m) {
		int f0 = (int) f, f1 = f0 + 1;
		float t = f - f0;
		if (f0 >= getFrameCount())
			f0 = getFrameCount() - 1;
		if (f1 >= getFrameCount())
			f1 = getFrameCount() - 1;
		if (f0 < 0)
			f0 = 0;
		if (f1 < 0)
			f1 = 0;
		return (int) (mx[f0][m] * (1 - t) + mx[f1][m] * t);
	}

	/**
	 * Same interpolation and clamping as interpolated_mx, applied to my.
	 */
	float interpolated_my(float f, int m) {
		int f0 = (int) f, f1 = f0 + 1;
		float t = f - f0;
		if (f0 >= getFrameCount())
			f0 = getFrameCount() - 1;
		if (f1 >= getFrameCount())
			f1 = getFrameCount() - 1;
		if (f0 < 0)
			f0 = 0;
		if (f1 < 0)
			f1 = 0;
		return (int) (my[f0][m] * (1 - t) + my[f1][m] * t);
	}

	/**
	 * Same interpolation over the smoothed path, so a fractional frame maps to a point between two
	 * path vertices.
	 */
	float interpolated_pathx(float f) {
		int f0 = (int) f, f1 = f0 + 1;
		float t = f - f0;
		if (f0 >= getFrameCount())
			f0 = getFrameCount() - 1;
		if (f1 >= getFrameCount())
			f1 = getFrameCount() - 1;
		if (f0 < 0)
			f0 = 0;
		if (f1 < 0)
			f1 = 0;
		return (int) (pathx[f0] * (1 - t) + pathx[f1] * t);
	}

	/**
	 * Y counterpart of interpolated_pathx.
	 */
	float interpolated_pathy(float f) {
		int f0 = (int) f, f1 = f0 + 1;
		float t = f - f0;
		if (f0 >= getFrameCount())
			f0 = getFrameCount() - 1;
		if (f1 >= getFrameCount())
			f1 = getFrameCount() - 1;
		if (f0 < 0)
			f0 = 0;
		if (f1 < 0)
			f1 = 0;
		return (int) (pathy[f0] * (1 - t) + pathy[f1] * t);
	}

	/**
	 * The rounding acts on an already truncated value, so it returns that whole pixel.
	 */
	int int_interpolated_mx(float f, int m) {
		return Math.round(interpolated_mx(f, m));
	}

	int int_interpolated_my(float f, int m) {
		return Math.round(interpolated_my(f, m));
	}

	/**
	 * Any point inside the component rectangle grabs marker 0; points outside grab nothing.
	 */
	public int pick(int x, int y) {
		if (!new Rectangle(margin, margin, width, height).contains(x, y))
			return -1;
		return 0;
	}

	/**
	 * Scans every path segment and returns the segment index plus the fraction to the nearest
	 * point. A nearest point 40% along the segment from frame 7 to frame 8 gives 7.4. If every
	 * segment is farther than about 316 px (squared distance 100000), the result is 0.
	 */
	public float pickFrame(int x, int y) {
		float bestT_fw = 0, mindist_fw = 100000;
		for (int t = 0; t < pathx.length - 1; t++) {
			float dist = getSqrDistance(x, y, pathx[t], pathy[t],
					pathx[t + 1], pathy[t + 1]);
			if (dist < mindist_fw) {
				bestT_fw = t
						+ getClosestT(x, y, pathx[t], pathy[t], pathx[t + 1],
								pathy[t + 1]);
				mindist_fw = dist;
			}
		}
		return bestT_fw;
	}

	public void repaint(int x, int y, int radius) {
		repaint(x - radius, y - radius, radius * 2 + 1, radius * 2 + 1);
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}
	/**
	 * Motion without a button still counts as dragging while a marker is held.
	 */
	public void mouseMoved(MouseEvent e) {
		if (dragged != -1)
			mouseDragged(e);
	}
	Shape closeShape = null;
	public void mousePressed(MouseEvent e) {
		// A click in the close box exits before any drag setup.
		if (closeShape != null) {
			if (closeShape.contains(e.getPoint()))
				System.exit(0);
		}
		// Automatic playback pauses while the user holds the record.
		turnTable.play = false;
		firstDrag = true;
		setCursor(DRAG_CURSOR);
		super.mousePressed(e);
		int x = e.getX(), y = e.getY();
	
		dragged = pick(x, y);
		phys_tossed = false;
		phys_stuck = false;
		if (dragged > -1) {
			// Rebuilt now that dragged is set, so stabilization compensation enters the path.
			computeManipulationPath(dragged);
	
			offx = 0;
			offy = 0;
			mousex = x - offx;
			mousey = y - offy;
	
			// find the nearest point in the path:
			float f = pickFrame(x, y);
	
			turnTable.setSmoothness(4);
			// startPhysics resets the target to the current frame, so the picked frame is assigned
			// after it.
			startPhysics();
			phys_destframe = f;
			if (debug) {
				setCursor(nocursor);
			}
		}
	}

	/**
	 * Copies the marker's positions, with compensation, into pathx/pathy. Each of PATH_SMOOTHING
	 * passes then replaces every point with the mean of its neighbouring frames that lie within
	 * maxdist of it. The radius shrinks per pass: 12, then 3, then 0.75.
	 */
	void computeManipulationPath(int marker) {
		// copy marker's movement
		pathx = new float[getFrameCount()];
		pathy = new float[getFrameCount()];
		for (int f = 0; f < getFrameCount(); f++) {
			pathx[f] = mx[f][marker] + getXCompensation(f);
			pathy[f] = my[f][marker] + getYCompensation(f);
		}

		// smooth
		float maxdist = 12;
		for (int repeat = 0; repeat < PATH_SMOOTHING; repeat++) {
			float tmppathx[] = new float[pathx.length];
			float tmppathy[] = new float[pathy.length];
			// copy:
			for (int i = 0; i < tmppathx.length; i++)
				tmppathx[i] = pathx[i];
			for (int i = 0; i < tmppathy.length; i++)
				tmppathy[i] = pathy[i];
			// smooth:
			for (int f = 0; f < getFrameCount(); f++) {
				// search backwards:
				float d = 0;
				int minf = f;
				// The walk ends one step past the first point at or beyond maxdist, so minf += 2
				// moves back to the last point inside the radius.
				while (minf >= 0 && d < maxdist) {
					d = (float) Math.sqrt((pathx[minf] - pathx[f])
							* (pathx[minf] - pathx[f]) + (pathy[minf] - pathy[f])
							* (pathy[minf] - pathy[f]));
					minf--;
				}
				minf += 2;
				if (minf < 0)
					minf = 0;
				// search forward:
				d = 0;
				int maxf = f;
				// Mirror of the backward walk; maxf -= 2 returns to the last point inside the
				// radius.
				while (maxf < getFrameCount() && d < maxdist) {
					d = (float) Math.sqrt((pathx[maxf] - pathx[f])
							* (pathx[maxf] - pathx[f]) + (pathy[maxf] - pathy[f])
							* (pathy[maxf] - pathy[f]));
					maxf++;
				}
				maxf -= 2;
				if (maxf >= getFrameCount())
					maxf = getFrameCount() - 1;

				// average the points within the found range:
				int sum = 0;
				float sx = 0, sy = 0;
				for (int f2 = minf; f2 <= maxf; f2++) {
					sx += pathx[f2];
					sy += pathy[f2];
					sum++;
				}
				tmppathx[f] = sx / sum;
				tmppathy[f] = sy / sum;
			}
			// copy:
			for (int i = 0; i < tmppathx.length; i++)
				pathx[i] = tmppathx[i];
			for (int i = 0; i < tmppathy.length; i++)
				pathy[i] = tmppathy[i];
			// Later passes use a quarter of the previous radius and only smooth finer detail.
			maxdist /= 4;
		}
	}

	/**
	 * Applies only while dragging with stabilization on. It cancels marker 0's own motion relative
	 * to stabx0, so the path matches the stabilized view.
	 */
	float getXCompensation(float f) {
		if (stabilized && dragged != -1) {
			return -interpolated_mx(f, 0) + stabx0;
		}
		return 0;
	}

	/** computes the y position of the image, with respect to the viewport */
	float getYCompensation(float f) {
		if (stabilized && dragged != -1) {
			return -interpolated_my(f, 0) + staby0;
		}
		return 0;
	}

	/**
	 * The old needle area is repainted before the move and the new area after it. During a drag
	 * the needle follows the smoothed path; otherwise it follows raw marker 0.
	 */
	public void setCurrentFrame(float f) {
		repaintNeedle();
		super.setCurrentFrame(f);
		if (dragged > -1) {
			needlex = Math.round(interpolated_pathx(f));
			needley = Math.round(interpolated_pathy(f));
		} else {
			needlex = Math.round(interpolated_mx(f, 0));
			needley = Math.round(interpolated_my(f, 0));
		}
		repaintNeedle();
	}

	/**
	 * Called by the timer every 20 ms. Speed is the change in the 10-sample mean divided by 0.02
	 * s, so a 0.1-frame shift gives 5 frames per second.
	 */
	public void actionPerformed(ActionEvent evt) {
		if (!physicsOn)
			return;
		// speed:
		history_frames[history_index] = getCurrentFrame();
		history_index = (history_index + 1) % history_frames.length;
		float totalpos = 0;
		for (int i = 0; i < history_frames.length; i++) {
			totalpos += history_frames[i];
		}
		float smoothedpos = totalpos / history_frames.length;
		speed = (smoothedpos - oldsmoothedpos) / speedcomputationtime;
		oldsmoothedpos = smoothedpos;
		// computation:
		float f = getCurrentFrame();
		// update sticked state:
		if (phys_stuck && !phys_tossed) {
			// A target on the opposite side of the motion means the frame has overshot it, so the
			// state switches to tossed.
			if ((phys_destframe - f) * phys_speed < 0) {
				phys_tossed = true;
			}
		} else if (phys_tossed && !phys_stuck) {
			phys_tossed = false;
		}
		// compute force:
		if (!phys_stuck) {
			// Spring step. With target 10, frame 6 and speed 0, the force is 2, so the next frame
			// is 8.
			phys_force = (phys_destframe - f) * FRAME_ATTRACTION - phys_speed
					* DAMPING;
		} else if (!phys_tossed) {
			phys_force = (phys_destframe - f) * FRAME_ATTRACTION - phys_speed
					* DAMPING_STUCK;
		}
		else
			phys_force = -phys_speed * DAMPING_TOSSED;
		phys_speed += phys_force;
		float frame = f + phys_speed;
		setCurrentFrame(frame);
		// Leaving the frame range reverses the speed. The out-of-range frame is still passed on,
		// and the interpolation clamps it.
		if (frame < 0 || frame > getFrameCount() - 1)
			phys_speed *= -1;
	}

	/**
	 * Fills the history with the current frame so the first measured speed is 0, and zeroes the
	 * force and speed.
	 */
	void startPhysics() {
		physicsOn = true;
		for (int i = 0; i < history_frames.length; i++) {
			history_frames[i] = getCurrentFrame();
			phys_force = phys_speed = 0;
		}
		phys_destframe = getCurrentFrame();
		if (!physicsengine.isRunning()) {
			physicsengine.start();
		}
	}

	void stopPhysics() {
		physicsOn = false;
		physicsengine.stop();
	}

	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		if (firstDrag) {
			turnTable.setSmoothness(10);
			firstDrag = false;
		}
		float f = getCurrentFrame();
		// While physics runs the search starts from the target, not from the frame that lags
		// behind it.
		if (physicsOn && f != phys_destframe) {
			f = phys_destframe;
		}
		int x = e.getX();
		int y = e.getY();
		mousex = x;
		mousey = y;
	
		// get the frame to shift to:
		if (dragged != -1) {
			float frame = getClosestT(pathx, pathy, f, mousex, mousey);
			phys_destframe = frame;
			// A whole-number result means the projection hit a vertex, for example with the mouse
			// beyond a corner of the path.
			phys_stuck = ((int) frame == frame);
		}
	}

	/**
	 * returns a float t in [0,length], such that using float interpolation
	 * pathx[t],pathy[t] is the closest point to x,y
	 */
	static float getClosestT(float pathx[], float pathy[], float t0, int x, int y) {
		float bestT_fw = t0, mindist_fw = 100000;
		float prevdist = -1;
		boolean stop = false;
		for (int t = Math.max(0, (int) t0); t < pathx.length - 1 && !stop; t++) {
			float dist = getSqrDistance(x, y, pathx[t], pathy[t],
					pathx[t + 1], pathy[t + 1]);
			stop = (prevdist != -1 && dist - prevdist > 0);
			prevdist = dist;
			if (dist < mindist_fw) {
				bestT_fw = t
						+ getClosestT(x, y, pathx[t], pathy[t], pathx[t + 1],
								pathy[t + 1]);
				mindist_fw = dist;
			}
		}
		float bestT_bw = t0, mindist_bw = 100000;
		prevdist = -1;
		stop = false;
		// Adding 0.99999 rounds up: t0=4.3 starts at 5, t0=4 starts at 4.
		for (int t = Math.min(pathx.length - 1, (int) (t0 + 0.99999f)); t > 0
				&& !stop; t--) {
			float dist = getSqrDistance(x, y, pathx[t - 1], pathy[t - 1],
					pathx[t], pathy[t]);
			stop = (prevdist != -1 && dist - prevdist > 0.0);
			prevdist = dist;
			if (dist < mindist_bw) {
				bestT_bw = t - 1
						+ getClosestT(x, y, pathx[t - 1], pathy[t - 1],
								pathx[t], pathy[t]);
				mindist_bw = dist;
			}
		}
		if (mindist_fw < mindist_bw)
			return bestT_fw;
		return bestT_bw;
	}

	

	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		setCursor(DEFAULT_CURSOR);
		// Restores the smoothness used at press time before playback resumes.
		turnTable.setSmoothness(4);
		stopPhysics();
		dragged = -1;
		phys_force = 0;
		phys_speed = 0;
		if (debug) {
			setCursor(defaultcursor);
		}
		turnTable.play = true;
	}

	/**
	 * the best continuous index t in [0,1], such that (x1,y1)(1-t)+(x2,y2)t is
	 * the closes point in the line segment to (x,y).
	 */
	static float getClosestT(float x, float y, float x1, float y1, float x2,
			float y2) {
		// Projects the point onto the segment and clamps the parameter. For segment (0,0)-(10,0)
		// and point (4,3), t = 40/100 = 0.4.
		float x0 = x1 - x, dx = x2 - x1, y0 = y1 - y, dy = y2 - y1;
		float t = (-(x0 * dx + y0 * dy) / (dx * dx + dy * dy));
		if (t < 0)
			t = 0;
		if (t > 1)
			t = 1;
		return t;
	}

	/**
	 * the square distance of the closest point of the line segment (x1,y1) to
	 * (x2,y2) to (x,y)
	 */
	static float getSqrDistance(float x, float y, float x1, float y1, float x2,
			float y2) {
		// In the example above the closest point is (4,0), so the squared distance is 9.
		float t = getClosestT(x, y, x1, y1, x2, y2);
		float xx = x1 * (1 - t) + x2 * t;
		float yy = y1 * (1 - t) + y2 * t;
		return (xx - x) * (xx - x) + (yy - y) * (yy - y);
	}
}

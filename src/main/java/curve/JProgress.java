/*
 * Shows a borderless, always-on-top progress window centred on the screen. The bar is static, so
 * any code can report a percentage through setProgress or hide the window through finished.
 */
package curve;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Class displaying a progress bar for LissaTouch at program startup.
 */
public class JProgress extends JWindow {
	public static JProgressBar bar = new JProgressBar(0, 1000);

	public JProgress() {
		Container c = getContentPane();
		c.add(bar);
		bar.setPreferredSize(new Dimension(150, 30));
		bar.setStringPainted(true);
		setProgress(0);
		pack();
		setAlwaysOnTop(true);
		center();
	}

	public void center() {
		setVisible(false);
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(((screenSize.width - getWidth()) / 2),
				((screenSize.height - getHeight()) / 2));
		setVisible(true);
	}

	public static void setProgress(double d) {
		// The bar runs 0..1000, so multiplying the percentage by ten keeps tenths, e.g. 2.5
		// becomes 25.
		bar.setValue((int) (d * 10));
		bar.setString("Loading song...");
	}

	public static void finished() {
		bar.getTopLevelAncestor().setVisible(false);
	}
}

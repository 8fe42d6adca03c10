package app.sound;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import app.util.AppPaths;

/**
 * Singleton that writes the view, as shown, into a PNG file in the screenshots folder under the
 * program's base folder, named with the date and time.
 */
public final class ScreenshotTaker {

	private static ScreenshotTaker instance;

	private Component view;

	private ScreenshotTaker() {
	}

	public static synchronized ScreenshotTaker getInstance() {
		if (instance == null) {
			instance = new ScreenshotTaker();
		}
		return instance;
	}

	/**
	 * The component whose content the screenshots show: the main window's view.
	 */
	public void setView(Component view) {
		this.view = view;
	}

	/**
	 * Paints the view into an image on the event thread and writes it as
	 * screenshots/screenshot-yyyyMMdd-HHmmss-SSS.png; without a view shown it writes nothing.
	 */
	public void takeScreenshot() {
		final Component shown = view;
		if (shown == null || shown.getWidth() <= 0 || shown.getHeight() <= 0) {
			return;
		}
		final BufferedImage image = new BufferedImage(shown.getWidth(), shown.getHeight(), BufferedImage.TYPE_INT_RGB);
		Runnable paint = () -> {
			Graphics g = image.getGraphics();
			shown.paint(g);
			g.dispose();
		};
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				paint.run();
			} else {
				SwingUtilities.invokeAndWait(paint);
			}
			File folder = new File(AppPaths.getBasePath() + "screenshots");
			folder.mkdirs();
			File file = new File(folder, "screenshot-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + ".png");
			ImageIO.write(image, "png", file);
		} catch (IOException e) {
			System.err.println("Could not write the screenshot: " + e);
		} catch (Exception e) {
			System.err.println("Could not take the screenshot: " + e);
		}
	}
}

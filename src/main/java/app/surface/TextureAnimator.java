/*
 * Cycles texture frames on groups of shapes, each animation advancing one frame every interval of
 * whole seconds. addAnimation appends one entry to each of six parallel vectors, all indexed
 * alike. update accumulates elapsed time and, when a new whole second begins, counts every
 * animation's timer down and sets the next frame's texture on all of its shapes. clear empties the
 * vectors but keeps the accumulated time.
 */
package app.surface;

import java.io.FileInputStream;
import java.net.URL;
import java.util.Vector;

import org.xith3d.loaders.texture.TextureLoader;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.scenegraph.Shape3D;
import org.xith3d.scenegraph.Texture;

/**
 * Takes care of animating some textures
 *
 */
public final class TextureAnimator {

	/**
	 * Parallel lists: index i in each vector describes the same animation, so entries must be
	 * added and removed together.
	 */
	private Vector shapeSets = new Vector();
	private Vector textureSets = new Vector();
	private Vector remainingTimers = new Vector();
	private Vector intervals = new Vector();
	private Vector frameTotals = new Vector();
	private Vector currentFrames = new Vector();

	private static TextureAnimator instance = null;
	private long elapsedNanos = 0;
	/**
	 * The whole-second count seen at the last update; a timer step happens only when this count
	 * grows.
	 */
	private long lastElapsedSecond = 0;
	private int animationCount = 0;

	public static TextureAnimator getInstance() {
		if (instance == null) {
			instance = new TextureAnimator();
		}
		return instance;
	}

	private TextureAnimator() {
	}

	/**
	 * Clear everything
	 */
	public final void clear() {
		this.shapeSets.clear();
		this.textureSets.clear();
		this.remainingTimers.clear();
		this.frameTotals.clear();
		this.currentFrames.clear();
		this.intervals.clear();

		this.animationCount = 0;
	}

	private static Texture[] loadTextures(String[] filenames) {
		int tLength = filenames.length;
		Texture[] result = new Texture[tLength];

		for (int i = 0; i < tLength; i++) {
			try {
				// load texture
				if (filenames[i].startsWith("http://www.simulator.example")) {
					result[i] = TextureLoader.getInstance().loadTexture(new URL(filenames[i]));
				}
				else {
					try (FileInputStream in = new FileInputStream(filenames[i])) {
						result[i] = TextureLoader.getInstance().loadTexture(in);
					}
				}
			} catch (Exception exc) {
				System.out.println("File " + filenames[i] + " not found");
				// A frame that fails to load stays null, and update later passes that null to
				// setTexture.
				result[i] = null;
			}
		}
		return result;
	}

	public final void addAnimation(Shape3D[] models, String[] textureFiles, int interval) {
		this.intervals.add(new Integer(interval));
		this.remainingTimers.add(new Integer(interval));
		this.frameTotals.add(new Integer(textureFiles.length));
		this.currentFrames.add(new Integer(0));

		this.shapeSets.add(models);
		this.textureSets.add(TextureAnimator.loadTextures(textureFiles));

		// update does no work while this count is 0, which holds until the first animation is
		// added.
		this.animationCount = this.shapeSets.size();
	}

	public final void update(final long elapsedUpdates, final TimingMode timingMode) {
		if (this.animationCount == 0) {
			return;
		}
		// Converts the elapsed update ticks to nanoseconds using the loop's timing mode.
		this.elapsedNanos += timingMode.getNanoSeconds(elapsedUpdates);

		// Integer division, so 2.7e9 ns accumulated gives second 2.
		final long elapsedSeconds = elapsedNanos / 1000000000L;

		// Timers step at most once per call, even when several seconds passed since the last
		// update.
		if (elapsedSeconds > this.lastElapsedSecond) {
			int size = this.remainingTimers.size();
			for (int i = 0; i < size; i++) {
				int remainingTime = ((Integer) this.remainingTimers.get(i)).intValue();
				remainingTime--;
				if (remainingTime <= 0) {
					// For example, interval 3 counts 3 to 2 to 1, then reaches 0 on the third
					// step, which advances a frame and restarts the timer at 3. An interval of 0
					// or less advances on every step.
					this.remainingTimers.set(i, this.intervals.get(i));
					int currentFrame = ((Integer) this.currentFrames.get(i)).intValue();
					currentFrame++;
					// Wraps to frame 0 after the last. With 3 frames the order is 1, 2, 0, 1 and
					// so on, so the first step shows frame 1.
					if (currentFrame >= ((Integer) this.frameTotals.get(i)).intValue()) {
						currentFrame = 0;
					}
					this.currentFrames.set(i, new Integer(currentFrame));

					// Assign texture to 'models'
					Shape3D[] models = (Shape3D[]) this.shapeSets.get(i);
					for (int j = 0; j < models.length; j++) {
						// Every shape in the set gets the same frame texture, replacing whatever
						// texture its appearance held.
						models[j].getAppearance().setTexture(((Texture[]) this.textureSets.get(i))[currentFrame]);
					}

				} else {
					this.remainingTimers.set(i, new Integer(remainingTime));
				}
			}
		}
		this.lastElapsedSecond = elapsedSeconds;
	}
}

/*
 * Shows three level bars on a draggable HUD panel over a stretched background texture: a red and a
 * green vertical bar and a horizontal bar below them, each filled from a fraction given to
 * setLevels. Bar positions and thickness are fractions of the panel size, computed in
 * onSizeChanged during construction and again on each later resize. Drags and width changes are
 * passed on to the main window.
 */
package app.hud;

import app.heli.core.main.MainWindow;

import app.sound.StallMeter;

import java.awt.Color;
import java.net.URL;

import org.xith3d.loaders.texture.TextureLoader;
import org.xith3d.scenegraph.Texture2D;
import org.xith3d.scenegraph.Texture2DCanvas;
import org.xith3d.scenegraph.TextureImage2D;
import org.xith3d.ui.hud.HUD;
import org.xith3d.ui.hud.utils.DrawUtils;
import org.xith3d.ui.hud.utils.TileMode;

/**
 * Draggable HUD panel with two vertical level bars and one horizontal level bar
 * drawn over a stretched background texture.
 */
public final class GaugePanel extends AspectPanel {

	private float redBarX;
	private float greenBarX;

	private float indicatorX;
	private float indicatorY;
	private float barSize;

	private VerticalBar redBar;
	private VerticalBar greenBar;
	private HorizontalBar indicator;

	private MainWindow controller;
	private Texture2D background;

	public GaugePanel(HUD hud, MainWindow controller, StallMeter meter, float width, float height) {
		super(hud, width, height, 0.25f);
		setDraggable(true);
		this.controller = controller;

		URL backgroundUrl = MainWindow.class.getResource("/sta.png");
		background = TextureLoader.getInstance().loadTexture(backgroundUrl);
		setBackgroundTexture(background, TileMode.STRETCH);

		setForcedRedrawFrequency(-1f);
		// Runs before the bars exist, so it only fills the layout fields; the bars below are built
		// from them, and without this call barSize and every position would still be zero.
		onSizeChanged(width, height);

		redBar = new VerticalBar(new Color(255, 0, 0, 150), barSize, 0.8f * height);
		redBar.setForcedRedrawFrequency(30f);

		greenBar = new VerticalBar(new Color(0, 255, 0, 150), barSize, 0.8f * height);
		greenBar.setForcedRedrawFrequency(30f);

		indicator = new HorizontalBar(new Color(255, 0, 0, 150), 0.7f * width, barSize * 1.05f);
		indicator.setForcedRedrawFrequency(30f);

		addWidget(redBar, redBarX, 0.05f * height);
		addWidget(greenBar, greenBarX, 0.05f * height);
		addWidget(indicator, indicatorX, indicatorY);
	}

	/**
	 * Each fraction is capped at 1 and truncated to a whole percent; only the upper end is capped.
	 * Speed is first scaled by 1.1, so the red bar is full from about 0.909: 0.5 gives 55, 0.95
	 * gives 1.045, capped to 100.
	 */
	public final void setLevels(float speedFraction, float heightFraction, float sinkFraction) {
		float displayLevel = speedFraction * 1.1f;
		if (displayLevel > 1f) {
			displayLevel = 1f;
		}

		redBar.setLevel((int)(displayLevel * 100f));

		if (heightFraction > 1f) {
			heightFraction = 1f;
		}
		greenBar.setLevel((int)(heightFraction * 100f));

		if (sinkFraction > 1f) {
			sinkFraction = 1f;
		}
		indicator.setLevel((int)(sinkFraction * 100f));
	}

	// framework callback overrides

	@Override
	protected final void onWidthChanged(float newWidth) {
		// Hands the new width to the main window.
		controller.setGaugePanelWidth(newWidth);
	}

	@Override
	protected final void onSizeChanged(float width, float height) {
		// For a 200 by 100 panel: bars are 40 wide at x 40 and x 140, top at 5, 80 tall; the
		// horizontal bar starts at x 30, 140 wide, at y 92.
		redBarX = 0.2f * width;
		greenBarX = 0.7f * width;

		indicatorX = 0.15f * width;
		indicatorY = 0.92f * height;

		barSize = 0.2f * width;

		// The constructor calls this before creating the bars, so redBar being null marks that
		// first call and skips moving widgets that don't exist yet.
		if (redBar != null) {
			redBar.setLocation(redBarX, 0.05f * height);
			greenBar.setLocation(greenBarX, 0.05f * height);
			indicator.setLocation(indicatorX, indicatorY);

			redBar.resize(barSize, 0.8f * height);
			greenBar.resize(barSize, 0.8f * height);
			indicator.resize(0.7f * width, barSize);
		}
	}

	/**
	 * Clears the canvas image, then stretches the background texture over the given area.
	 */
	@Override
	protected final void drawBackground(Texture2DCanvas g, int x, int y, int w, int h) {
		TextureImage2D dest = g.getImage();
		dest.clear(false, null);
		DrawUtils.drawImage(null, background, TileMode.STRETCH, g, x, y, w, h);
	}

	@Override
	protected final void onDragged(float newLeft, float newTop) {
		// Hands the new top-left corner to the main window.
		controller.setGaugePanelLocation(newLeft, newTop);
	}
}

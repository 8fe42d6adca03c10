/*
 * Draws a filled square in the widget's color at a position taken from setCell, with an empty
 * background. setCell halves the coordinates and sets dirty only when the halved cell changes;
 * drawWidget repaints only while dirty, clearing its area first. setCell and the two cell getters
 * share the object's lock.
 */
package app.hud;

import java.awt.Color;

import org.xith3d.scenegraph.Texture2DCanvas;
import org.xith3d.scenegraph.TextureImage2D;
import org.xith3d.ui.hud.base.Widget;

/**
 * HUD widget that draws a small colored square marker at the position set through setCell.
 */
public final class MarkerWidget extends Widget {

	// last position passed to setCell, stored halved
	private int gridX = -99;
	private int gridY = -99;
	private final Color color;
	private boolean dirty;

	protected final void init() {
	}

	public final synchronized void setCell(int x, int y) {
		// Integer division truncates toward zero, so x of 2 and 3 share cell 1 and -3 gives -1;
		// moves within one cell set no redraw.
		int cellX = x / 2;
		int cellY = y / 2;

		if ((cellX != gridX) || (cellY != gridY)) {
			dirty = true;
		}

		gridX = cellX;
		gridY = cellY;
	}

	private final synchronized int getGridX() {
		return gridX;
	}

	private final synchronized int getGridY() {
		return gridY;
	}

	public final void resize(float width, float height) {
		super.setSize(width, height);
		dirty = true;
	}

	public MarkerWidget(Color color, float width, float height) {
		super(true, false, width, height);
		this.color = color;
		// Differs from the initial -99, so dirty is set and the first draw happens.
		setCell(0, 0);
	}

	@Override
	protected final void drawBackground(Texture2DCanvas g, int x, int y, int w, int h) {
	}

	@Override
	protected final void drawWidget(Texture2DCanvas g, int x, int y, int w, int h, boolean forced) {
		if (dirty) {
			dirty = false;
			TextureImage2D dest = g.getTexture().getImage0();
			dest.clear(dest, x, y, w, h, true, null);

			int cellX = getGridX();
			int cellY = getGridY();

			g.setColor(color);
			int boxW = (int)(0.14f * w);
			int boxH = (int)(0.14f * h);
			// Subtracting 0.07, half the 0.14 box size, centers the box for cell 0 at 0.43; each
			// cell moves it 0.9 percent, so cell 10 starts at 0.52, which is x plus 52 for w 100.
			float normalizedX = 0.5f + (cellX * 0.45f) / 50f - 0.07f;
			int pixelX = (int)(x + w * normalizedX);
			float normalizedY = 0.5f + (cellY * 0.45f) / 50f - 0.07f;
			int pixelY = (int)(y + h * normalizedY);
			g.fillRect(pixelX, pixelY, boxW, boxH);
		}
	}
}

/* Stand-in for Xith3D's Widget: a HUD element drawing itself into a canvas with java.awt. */
package org.xith3d.ui.hud.base;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xith3d.scenegraph.Texture2DCanvas;
import org.xith3d.ui.hud.listeners.WidgetLocationListener;

/**
 * A HUD element with a location and size in HUD units. It draws into a canvas of its own pixel
 * size, which keeps its content between paints: the canvas is redrawn, by drawBackground then
 * drawWidget, when {@link #update()} or a size change asks for it and at the forced redraw
 * frequency.
 */
public abstract class Widget
{
	private float left;
	private float top;
	private float width;
	private float height;
	private boolean draggable;
	private float forcedRedrawFrequency;
	private final List<WidgetLocationListener> locationListeners = new CopyOnWriteArrayList<WidgetLocationListener>();
	private volatile boolean redrawNeeded = true;
	private long lastDrawNanos;
	private Texture2DCanvas canvas;

	/**
	 * Calls {@link #init()} at the end.
	 *
	 * @param ownCanvas ignored: every widget here draws into a canvas of its own
	 * @param focusable ignored: widgets here get no keyboard focus
	 */
	protected Widget(boolean ownCanvas, boolean focusable, float width, float height)
	{
		this.width = width;
		this.height = height;
		init();
	}

	/**
	 * Called once by the constructor.
	 */
	protected abstract void init();

	/**
	 * Draws what lies behind the widget's content; draws nothing here.
	 */
	protected void drawBackground(Texture2DCanvas canvas, int x, int y, int width, int height)
	{
	}

	/**
	 * Draws the content into the rectangle (x, y, width, height) of the canvas, in pixels.
	 *
	 * @param forced true if the forced redraw frequency asked for this redraw
	 */
	protected abstract void drawWidget(Texture2DCanvas canvas, int x, int y, int width, int height, boolean forced);

	public float getLeft()
	{
		return left;
	}

	public float getTop()
	{
		return top;
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	/**
	 * Moves the widget (within its panel, or on the HUD) and tells the location listeners.
	 */
	public void setLocation(float left, float top)
	{
		final float oldLeft = this.left;
		final float oldTop = this.top;
		this.left = left;
		this.top = top;
		if (left != oldLeft || top != oldTop)
		{
			for (WidgetLocationListener listener : locationListeners)
			{
				listener.onWidgetLocationChanged(this, oldLeft, oldTop, left - oldLeft, top - oldTop);
			}
		}
	}

	/**
	 * Sets the size in HUD units and asks for a redraw.
	 */
	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
		update();
	}

	/**
	 * Asks for a redraw at the next paint.
	 */
	public void update()
	{
		redrawNeeded = true;
	}

	/**
	 * @param perSecond redraws per second besides those asked for; 0 or less for none
	 */
	public void setForcedRedrawFrequency(float perSecond)
	{
		forcedRedrawFrequency = perSecond;
	}

	/**
	 * Whether the HUD lets the mouse drag this widget.
	 */
	public void setDraggable(boolean draggable)
	{
		this.draggable = draggable;
	}

	public boolean isDraggable()
	{
		return draggable;
	}

	public void addLocationListener(WidgetLocationListener listener)
	{
		locationListeners.add(listener);
	}

	/**
	 * Called by the HUD when the mouse starts dragging this widget; tells the location listeners.
	 */
	public void dragStarted()
	{
		for (WidgetLocationListener listener : locationListeners)
		{
			listener.onWidgetDragStarted(this);
		}
	}

	/**
	 * Called by the HUD when the mouse lets go of this widget; tells the location listeners.
	 */
	public void dragStopped()
	{
		for (WidgetLocationListener listener : locationListeners)
		{
			listener.onWidgetDragStopped(this);
		}
	}

	/**
	 * Redraws the canvas if needed and paints it at the widget's location.
	 *
	 * @param originX pixel position of the parent's left edge
	 * @param originY pixel position of the parent's top edge
	 * @param scaleX pixels per HUD unit across
	 * @param scaleY pixels per HUD unit down
	 */
	public void paint(Graphics2D g, float originX, float originY, float scaleX, float scaleY)
	{
		final int w = Math.max(1, Math.round(width * scaleX));
		final int h = Math.max(1, Math.round(height * scaleY));
		final long now = System.nanoTime();
		final boolean forced = forcedRedrawFrequency > 0f && now - lastDrawNanos >= (long) (1e9f / forcedRedrawFrequency);
		final BufferedImage old = (canvas == null) ? null : canvas.getImage().getBufferedImage();
		if (old == null || old.getWidth() != w || old.getHeight() != h)
		{
			// A widget may only draw what changed, so the old content is kept, scaled.
			canvas = new Texture2DCanvas(w, h);
			canvas.getGraphics().drawImage(old, 0, 0, w, h, null);
			redrawNeeded = true;
		}
		if (redrawNeeded || forced)
		{
			redrawNeeded = false;
			lastDrawNanos = now;
			drawBackground(canvas, 0, 0, w, h);
			drawWidget(canvas, 0, 0, w, h, forced);
		}
		g.drawImage(canvas.getImage().getBufferedImage(), Math.round(originX + left * scaleX), Math.round(originY + top * scaleY), null);
	}
}

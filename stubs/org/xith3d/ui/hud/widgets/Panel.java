/* Stand-in for Xith3D's Panel: a widget with a background holding child widgets. */
package org.xith3d.ui.hud.widgets;

import java.awt.Graphics2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xith3d.scenegraph.Texture2D;
import org.xith3d.scenegraph.Texture2DCanvas;
import org.xith3d.ui.hud.base.Widget;
import org.xith3d.ui.hud.utils.DrawUtils;
import org.xith3d.ui.hud.utils.TileMode;

/**
 * A widget showing a background and, over it, child widgets placed relative to its top left
 * corner in HUD units.
 */
public class Panel extends Widget
{
	private final List<Widget> widgets = new CopyOnWriteArrayList<Widget>();
	private Texture2D backgroundTexture;
	private TileMode backgroundTileMode;

	/**
	 * @param ownCanvas ignored: every widget here draws into a canvas of its own
	 */
	public Panel(boolean ownCanvas, float width, float height)
	{
		super(ownCanvas, false, width, height);
	}

	@Override
	protected void init()
	{
	}

	/**
	 * Adds the widget at its current location.
	 */
	public void addWidget(Widget widget)
	{
		widgets.add(widget);
	}

	/**
	 * Adds the widget at (left, top) within this panel.
	 */
	public void addWidget(Widget widget, float left, float top)
	{
		widget.setLocation(left, top);
		addWidget(widget);
	}

	/**
	 * @param texture the background, or null for none
	 */
	public void setBackgroundTexture(Texture2D texture, TileMode tileMode)
	{
		backgroundTexture = texture;
		backgroundTileMode = tileMode;
		update();
	}

	/**
	 * Clears the rectangle and draws the background texture into it.
	 */
	@Override
	protected void drawBackground(Texture2DCanvas canvas, int x, int y, int width, int height)
	{
		canvas.getImage().clear(canvas.getImage(), x, y, width, height, true, null);
		DrawUtils.drawImage(null, backgroundTexture, backgroundTileMode, canvas, x, y, width, height);
	}

	/**
	 * Draws nothing: the children paint themselves over the panel.
	 */
	@Override
	protected void drawWidget(Texture2DCanvas canvas, int x, int y, int width, int height, boolean forced)
	{
	}

	/**
	 * Paints the panel, then its children in the order they were added.
	 */
	@Override
	public void paint(Graphics2D g, float originX, float originY, float scaleX, float scaleY)
	{
		super.paint(g, originX, originY, scaleX, scaleY);
		for (Widget widget : widgets)
		{
			widget.paint(g, originX + getLeft() * scaleX, originY + getTop() * scaleY, scaleX, scaleY);
		}
	}
}

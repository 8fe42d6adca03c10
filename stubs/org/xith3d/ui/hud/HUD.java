/* Stand-in for Xith3D's HUD: paints widgets onto a Swing view and lets the mouse drag them. */
package org.xith3d.ui.hud;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.xith3d.ui.hud.base.Widget;

/**
 * The widgets shown over a view. Locations and sizes are in HUD units: the HUD is width x height
 * units, stretched over the view's pixels.
 */
public class HUD
{
	private final float width;
	private final float height;
	private final List<Widget> widgets = new CopyOnWriteArrayList<Widget>();
	private final CoordinatesConverter coordinatesConverter = new CoordinatesConverter();
	private volatile Component view;
	private volatile Dimension paintedSize = new Dimension();

	/**
	 * @param width the HUD's width in HUD units, e.g. 1024
	 * @param height the HUD's height in HUD units, e.g. 768
	 */
	public HUD(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public void addWidget(Widget widget)
	{
		widgets.add(widget);
	}

	public void removeWidget(Widget widget)
	{
		widgets.remove(widget);
	}

	public CoordinatesConverter getCoordinatesConverter()
	{
		return coordinatesConverter;
	}

	/**
	 * Paints the widgets, in the order they were added, onto a view of the given pixel size.
	 */
	public void paint(Graphics2D g, int pixelWidth, int pixelHeight)
	{
		paintedSize = new Dimension(pixelWidth, pixelHeight);
		for (Widget widget : widgets)
		{
			widget.paint(g, 0f, 0f, pixelWidth / width, pixelHeight / height);
		}
	}

	/**
	 * Lets the left mouse button drag the draggable widgets on the view, which the HUD is painted
	 * onto, and uses the view's size to convert coordinates.
	 */
	public void attach(final Component view)
	{
		this.view = view;
		final MouseAdapter mouse = new MouseAdapter()
		{
			private Widget dragged;
			private float grabX;
			private float grabY;

			@Override
			public void mousePressed(MouseEvent e)
			{
				if (!SwingUtilities.isLeftMouseButton(e))
				{
					return;
				}
				final float x = toHudX(e.getX());
				final float y = toHudY(e.getY());
				final Widget[] shown = widgets.toArray(new Widget[0]);
				// The last one painted is on top.
				for (int i = shown.length - 1; i >= 0 && dragged == null; i--)
				{
					final Widget w = shown[i];
					if (w.isDraggable() && x >= w.getLeft() && y >= w.getTop() && x < w.getLeft() + w.getWidth() && y < w.getTop() + w.getHeight())
					{
						dragged = w;
						grabX = x - w.getLeft();
						grabY = y - w.getTop();
						w.dragStarted();
					}
				}
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (dragged != null)
				{
					dragged.setLocation(toHudX(e.getX()) - grabX, toHudY(e.getY()) - grabY);
					view.repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (dragged != null && SwingUtilities.isLeftMouseButton(e))
				{
					final Widget w = dragged;
					dragged = null;
					w.dragStopped();
				}
			}
		};
		view.addMouseListener(mouse);
		view.addMouseMotionListener(mouse);
	}

	/** The view's pixel size, or the last painted size; 0 x 0 while none is known. */
	private Dimension pixelSize()
	{
		final Component v = view;
		return (v != null && v.getWidth() > 0 && v.getHeight() > 0) ? v.getSize() : paintedSize;
	}

	private float toHudX(int pixelX)
	{
		return pixelX * width / pixelSize().width;
	}

	private float toHudY(int pixelY)
	{
		return pixelY * height / pixelSize().height;
	}

	/**
	 * Converts lengths between the HUD's axes so that they look equally long on the view.
	 */
	public class CoordinatesConverter
	{
		/**
		 * The width, in HUD units, that looks as long on the view as the given height; 0 while
		 * the view's pixel size is unknown.
		 */
		public float getEqualWidth(float h)
		{
			final Dimension size = pixelSize();
			return (size.width > 0 && size.height > 0) ? h * size.height / height * width / size.width : 0f;
		}

		/**
		 * The height, in HUD units, that looks as long on the view as the given width; 0 while
		 * the view's pixel size is unknown.
		 */
		public float getEqualHeight(float w)
		{
			final Dimension size = pixelSize();
			return (size.width > 0 && size.height > 0) ? w * size.width / width * height / size.height : 0f;
		}
	}
}

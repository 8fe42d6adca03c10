/* Stand-in for Xith3D's WidgetLocationListener: told of a widget's drags and moves. */
package org.xith3d.ui.hud.listeners;

import org.xith3d.ui.hud.base.Widget;

/**
 * Listens to a widget being dragged with the mouse and moved. Locations are in HUD units.
 */
public interface WidgetLocationListener
{
	/**
	 * The mouse started dragging the widget.
	 */
	void onWidgetDragStarted(Widget widget);

	/**
	 * The mouse let go of the widget; it now is at its new location.
	 */
	void onWidgetDragStopped(Widget widget);

	/**
	 * The widget moved from (oldLeft, oldTop) by (dx, dy), by a drag or by setLocation.
	 */
	void onWidgetLocationChanged(Widget widget, float oldLeft, float oldTop, float dx, float dy);
}

/* Stand-in for Xith3D's DisplayModeSelector: lists AWT's display modes. */
package org.xith3d.render.config;

import java.awt.GraphicsEnvironment;

/**
 * Lists the display modes of the default screen.
 */
public class DisplayModeSelector
{
	private DisplayModeSelector()
	{
	}

	/**
	 * The selector for a layer; all layers see the same AWT modes.
	 */
	public static DisplayModeSelector getImplementation(OpenGLLayer layer)
	{
		return new DisplayModeSelector();
	}

	/**
	 * The default screen's modes as AWT reports them (a bpp of -1 means several depths, a
	 * frequency of 0 an unknown rate); none when headless.
	 */
	public DisplayMode[] getAvailableModes()
	{
		if (GraphicsEnvironment.isHeadless())
		{
			return new DisplayMode[0];
		}
		final java.awt.DisplayMode[] awtModes = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDisplayModes();
		final DisplayMode[] modes = new DisplayMode[awtModes.length];
		for (int i = 0; i < awtModes.length; i++)
		{
			modes[i] = new DisplayMode(awtModes[i].getWidth(), awtModes[i].getHeight(), awtModes[i].getBitDepth(), awtModes[i].getRefreshRate());
		}
		return modes;
	}
}

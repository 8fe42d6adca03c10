/* Stand-in for Xith3D's DisplayMode: a screen resolution, color depth and refresh rate. */
package org.xith3d.render.config;

/**
 * A display mode of the screen.
 */
public class DisplayMode
{
	private final int width;
	private final int height;
	private final int bpp;
	private final int frequency;

	/**
	 * @param bpp bits per pixel
	 * @param frequency refresh rate in Hz
	 */
	public DisplayMode(int width, int height, int bpp, int frequency)
	{
		this.width = width;
		this.height = height;
		this.bpp = bpp;
		this.frequency = frequency;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public int getBPP()
	{
		return bpp;
	}

	public int getFrequency()
	{
		return frequency;
	}

	/**
	 * "width x height x bpp x frequency", e.g. "1024x768x32x60".
	 */
	public String toLightString()
	{
		return width + "x" + height + "x" + bpp + "x" + frequency;
	}
}

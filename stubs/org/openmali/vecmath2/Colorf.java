/* Stand-in for OpenMali's Colorf: an RGB color of floats from 0 to 1 (not the library's code). */
package org.openmali.vecmath2;

/**
 * An RGB color with channels from 0 to 1.
 */
public class Colorf
{
	/** Light gray, 0.9 in each channel. Shared: do not change it. */
	public static final Colorf GRAY90 = new Colorf(0.9f, 0.9f, 0.9f);
	/** Black. Shared: do not change it. */
	public static final Colorf BLACK = new Colorf(0.0f, 0.0f, 0.0f);

	private float red;
	private float green;
	private float blue;

	/**
	 * Black.
	 */
	public Colorf()
	{
	}

	private Colorf(float red, float green, float blue)
	{
		this.set(red, green, blue);
	}

	public final void set(float red, float green, float blue)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public final void set(Colorf color)
	{
		this.set(color.red, color.green, color.blue);
	}
}

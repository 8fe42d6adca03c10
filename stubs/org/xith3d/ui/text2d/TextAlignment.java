/* Stand-in for Xith3D's TextAlignment: where text sits in its box. */
package org.xith3d.ui.text2d;

/**
 * Where text sits in its box, as the fraction of the free space left of and above it.
 */
public enum TextAlignment
{
	/** Centred vertically, at the left edge. */
	CENTER_LEFT(0f, 0.5f);

	private final float horizontal;
	private final float vertical;

	TextAlignment(float horizontal, float vertical)
	{
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	/**
	 * 0 at the left edge, 0.5 centred, 1 at the right edge.
	 */
	public float getHorizontal()
	{
		return horizontal;
	}

	/**
	 * 0 at the top, 0.5 centred, 1 at the bottom.
	 */
	public float getVertical()
	{
		return vertical;
	}
}

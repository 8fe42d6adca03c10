/* Stand-in for Xith3D's FSAA: the full-screen anti-aliasing settings. */
package org.xith3d.render.config;

/**
 * Full-screen anti-aliasing; toString gives the text shown and stored in the settings.
 */
public enum FSAA
{
	OFF("OFF"), ON_2X("2x"), ON_4X("4x"), ON_8X("8x"), ON_16X("16x");

	private final String text;

	FSAA(String text)
	{
		this.text = text;
	}

	@Override
	public String toString()
	{
		return text;
	}
}

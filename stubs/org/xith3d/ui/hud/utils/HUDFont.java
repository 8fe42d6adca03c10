/* Stand-in for Xith3D's HUDFont: wraps a java.awt.Font. */
package org.xith3d.ui.hud.utils;

import java.awt.Font;

/**
 * A font for HUD text. Its size is in HUD units.
 */
public class HUDFont
{
	/** The plain style. */
	public static final int PLAIN = Font.PLAIN;

	private final Font font;

	private HUDFont(Font font)
	{
		this.font = font;
	}

	/**
	 * @param name a font family; AWT falls back to its default font if the family is missing
	 * @param style {@link #PLAIN}
	 */
	public static HUDFont getFont(String name, int style, int size)
	{
		return new HUDFont(new Font(name, style, size));
	}

	public Font getAWTFont()
	{
		return font;
	}
}

/* Stand-in for Xith3D's Label: a widget showing one line of text with java.awt. */
package org.xith3d.ui.hud.widgets;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

import org.xith3d.scenegraph.Texture2DCanvas;
import org.xith3d.ui.hud.base.Widget;
import org.xith3d.ui.hud.utils.HUDFont;
import org.xith3d.ui.text2d.TextAlignment;

/**
 * One line of white text on a transparent background. The font size is in HUD units, so the text
 * scales with the label.
 */
public class Label extends Widget
{
	private String text = "";
	private HUDFont font = HUDFont.getFont(Font.SANS_SERIF, HUDFont.PLAIN, 12);
	private TextAlignment alignment = TextAlignment.CENTER_LEFT;

	/**
	 * An empty label.
	 *
	 * @param ownCanvas ignored: every widget here draws into a canvas of its own
	 */
	public Label(boolean ownCanvas, float width, float height)
	{
		super(ownCanvas, false, width, height);
	}

	@Override
	protected void init()
	{
	}

	public void setText(String text)
	{
		this.text = text;
		update();
	}

	public void setFont(HUDFont font)
	{
		this.font = font;
		update();
	}

	public void setAlignment(TextAlignment alignment)
	{
		this.alignment = alignment;
		update();
	}

	@Override
	protected void drawWidget(Texture2DCanvas canvas, int x, int y, int width, int height, boolean forced)
	{
		canvas.getImage().clear(canvas.getImage(), x, y, width, height, true, null);
		final Font awtFont = font.getAWTFont();
		final Graphics2D g = canvas.getGraphics();
		g.setFont(awtFont.deriveFont(awtFont.getSize2D() * height / getHeight()));
		g.setColor(Color.WHITE);
		final FontMetrics metrics = g.getFontMetrics();
		g.drawString(text, x + alignment.getHorizontal() * (width - metrics.stringWidth(text)), y + alignment.getVertical() * (height - metrics.getHeight()) + metrics.getAscent());
	}
}

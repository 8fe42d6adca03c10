package app.settings;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Shows an entry's preview image, scaled to fit inside the panel's border with its proportions
 * kept and centred.
 */
public final class PreviewPanel extends JPanel
{
	/**
	 * The preview path ScenarioInfo gives stick curves, which have no image.
	 */
	private static final String CURVE_PREVIEW = "curvepreview";

	private BufferedImage image = null;

	public PreviewPanel()
	{
		setPreferredSize(new Dimension(240, 180));
	}

	/**
	 * Shows the image file at this path; null, "curvepreview" or a file that cannot be read show
	 * nothing.
	 */
	public void setPreview(String path)
	{
		image = null;
		if (path != null && !path.equals(CURVE_PREVIEW))
		{
			try
			{
				image = ImageIO.read(new File(path));
			}
			catch (Exception ex)
			{
				image = null;
			}
		}
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (image == null)
		{
			return;
		}
		Insets insets = getInsets();
		int areaWidth = getWidth() - insets.left - insets.right;
		int areaHeight = getHeight() - insets.top - insets.bottom;
		float scale = Math.min((float) areaWidth / image.getWidth(), (float) areaHeight / image.getHeight());
		int width = (int) (image.getWidth() * scale);
		int height = (int) (image.getHeight() * scale);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, insets.left + (areaWidth - width) / 2, insets.top + (areaHeight - height) / 2, width, height, null);
	}
}

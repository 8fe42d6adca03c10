package app.hud;

import app.heli.core.main.MainWindow;
import app.sound.SlipMeter;

import java.awt.Color;
import java.net.URL;

import org.openmali.FastMath;
import org.xith3d.loaders.texture.TextureLoader;
import org.xith3d.scenegraph.Texture2D;
import org.xith3d.scenegraph.Texture2DCanvas;
import org.xith3d.scenegraph.TextureImage2D;
import org.xith3d.ui.hud.HUD;
import org.xith3d.ui.hud.utils.DrawUtils;
import org.xith3d.ui.hud.utils.TileMode;

/**
 * Shows a signaling arrow in a BKGPanel.
 *
 * Used heading as well as horizontal angle.
 */
public final class HeadingPanel extends AspectPanel
{
	private TiltGauge gauge;
	
	private MainWindow controller;
	
	private Texture2D texture;

	/**
	 * Constructor.
	 *
	 * @param hud
	 * @param hudWidth
	 * @param hudHeight
	 */
	public HeadingPanel(final HUD hud, MainWindow newController, SlipMeter meter, float hudWidth, float hudHeight)
	{
		// Ratio 10 gives a long, flat strip for the tilt gauge.
		super(hud, hudWidth, hudHeight, 10f);
        
		setDraggable(true);
		
		controller = newController;
		
		URL textureUrl = MainWindow.class.getResource("/st0.png");
		texture = TextureLoader.getInstance().loadTexture(textureUrl);
		
		setBackgroundTexture(texture, TileMode.STRETCH);
		setForcedRedrawFrequency(-1f);
		
		gauge = new TiltGauge(new Color(255,0,0,150), hudWidth, hudHeight);
	        
        gauge.setForcedRedrawFrequency(30f);
        
        // The gauge is sized before it is added, so its first draw already has the panel size.
        onSizeChanged(hudWidth, hudHeight);
        
        addWidget(gauge, 0, 0);
	}
	
	/**
	 * @param canvas
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	protected final void drawBackground(Texture2DCanvas canvas, int x, int y, int width, int height)
	{
        TextureImage2D tImage = canvas.getImage();
        tImage.clear(false, null);
        
        DrawUtils.drawImage(null, texture, TileMode.STRETCH, canvas, x, y, width, height);
	}
	 
	/**
	 * Adjusts the heading within this panel.
	 *
	 * @param left
	 * @param right
	 */
	public final void setAngle(float left, float right)
	{
		// calculate angle in radian
		float angle;
		
		// dead band for angle
		if (left * left + right * right < 0.0001)
			angle = 0;
		else
		{
			// Results beyond ±90° are folded back by 180°. Opposite inputs therefore give the same
			// reading: left = -1, right = 0 gives π, which becomes 0.
			angle = FastMath.atan2(right, left);
			if (angle > 1.5707964f)
				angle -= 3.1415927f;
			// +- 90 degree for now
			if (angle < -1.5707964f)
				angle += 3.1415927f;
		}
		// convert angle to +- 100 rel. to 90 degrees
		float xPercent = (angle * 100)/(1.5707964f);

		// The cast truncates toward zero: 49.9 becomes 49.
		gauge.setLevel((int)xPercent);
	}
	
	/**
	 * @param hudWidth
	 * @param hudHeight
	 */
	@Override
	public final void onSizeChanged( float hudWidth, float hudHeight )
	{
		gauge.resize(hudWidth, hudHeight);
	}
	
	@Override
	protected final void onWidthChanged(float panelWidth)
	{
		controller.setHeadingPanelWidth(panelWidth);
	}
	
	@Override
	protected final void onDragged(float newLeft, float newTop)
	{
		controller.setHeadingPanelLocation(newLeft, newTop);
	}
}

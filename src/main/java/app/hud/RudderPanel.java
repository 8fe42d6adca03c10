/*
 * Draws a draggable HUD panel with a stretched texture background and a red TiltGauge marker that
 * slides sideways. setAngle turns two inputs into an angle folded into plus or minus 90 degrees,
 * scales it to plus or minus 100 and passes it to the gauge. When AspectPanel.fitToAspect resizes
 * the panel, the gauge is resized too. Width and drag changes are reported to MainWindow.
 */
package app.hud;

import app.heli.core.main.MainWindow;
import app.sound.SideMeter;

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
 * Static widget background but active foreground.
 */
public final class RudderPanel extends AspectPanel
{
	private TiltGauge gauge;
	private MainWindow controller;
	private Texture2D texture;

	/**
	 * Constructor - stores info.
	 *
	 * @param hud
	 * @param hudWidth
	 * @param hudHeight
	 */
	public RudderPanel(final HUD hud, MainWindow newController, SideMeter meter, float hudWidth, float hudHeight)
	{
		super(hud, hudWidth, hudHeight, 10f);
		
		setDraggable(true);
		
		controller = newController;
		
		URL textureUrl = MainWindow.class.getResource("/st0.png");
		texture = TextureLoader.getInstance().loadTexture(textureUrl);
		setBackgroundTexture(texture, TileMode.STRETCH);
		setForcedRedrawFrequency(-1f);
		
		gauge = new TiltGauge(new Color(255,0,0,150), hudWidth, hudHeight);
        
		gauge.setForcedRedrawFrequency(30f);

		onSizeChanged(hudWidth, hudHeight);
        
		addWidget(gauge, 0, 0);
	}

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
			// Example: left 1 and right 1 give atan2 of pi/4, so the angle is -pi/4, xPercent is
			// -50 and the gauge stores level -25.
			angle = -FastMath.atan2(left, right);
			// Angles beyond 90 degrees are shifted by pi, so opposite inputs read the same. For
			// example, left 0 and right -1 give -pi, which becomes 0, as right 1 does.
			if (angle > 1.5707964f)
				angle -= 3.1415927f;
			// +- 90 degree for now
			if (angle < -1.5707964f)
				angle += 3.1415927f;
		}
		// convert angle to +- 100 rel. to 90 degrees
		float xPercent = (angle * 100)/(1.5707964f);
		gauge.setLevel((int)xPercent);
	}
	
	/**
	 * @param hudWidth
	 * @param hudHeight
	 */
	@Override
	public final void onSizeChanged( float hudWidth, float hudHeight )
	{
		// resize also marks the gauge dirty, so it redraws at the new size.
		gauge.resize(hudWidth, hudHeight);
	}
	
	@Override
	protected final void onWidthChanged(float panelWidth)
	{
		controller.setRudderPanelWidth(panelWidth);
	}
	
	@Override
	protected final void onDragged(float newLeft, float newTop)
	{
		controller.setRudderPanelLocation(newLeft, newTop);
	}
	
}

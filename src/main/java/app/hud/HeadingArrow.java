package app.hud;

import java.awt.Color;

import org.openmali.FastMath;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.scenegraph.Texture2DCanvas;
import org.xith3d.scenegraph.TextureImage2D;
import org.xith3d.ui.hud.base.Widget;

import app.heli.core.sound.FlightState;
import app.sound.WindController;

/**
 * Shows a signaling arrow within a MobileContainer.
 */
public final class HeadingArrow extends Widget
{
	private float heading = 0, lastHeading = 0, lengthFactor = 0, lastLengthFactor = 0;
    
	private Vector3f velocity = new Vector3f();
    
	/**
	 * The point arrays are reused for every draw.
	 */
	private int[] xPoints = new int[3];
	private int[] yPoints = new int[3];

	private final Color color = new Color(255,0,0,150);

	private boolean dirty;

	/**
	 * Constructor.
	 *
	 * @param hudWidth
	 * @param hudHeight
	 */
	public HeadingArrow(float hudWidth, float hudHeight)
	{
		super(true, false, hudWidth, hudHeight);
        
		heading = 0;
		lastHeading = 0;
		lengthFactor = 0;
		lastLengthFactor = 0;
	}

 /* (non-Javadoc)
  * @see org.xith3d.ui.hud.base.Widget#init()
  */
	protected final void init()
	{
        // nothing needed
	}
    
	/**
	 * Updates heading and length of the arrow from the current velocity.
	 */
	public final void updateFromState()
	{
		// Fills the reused vector instead of allocating a new one.
		WindController.getInstance().getVelocity(velocity);
		// look where we go compared to where we look (xB is sideways, zB is front/back)
		heading = FastMath.atan2(velocity.getX(), velocity.getZ()) - FlightState.getInstance().getYaw();
		// length of velocity vector in x/z plane
		// add a little bonus so that at least the direction up to a certain speed is shown
		lengthFactor = 0.2f + 0.3f * FastMath.sqrt(velocity.getX() * velocity.getX() + velocity.getZ() * velocity.getZ());
		// The length factor is 0.2 + 0.3 × horizontal speed. Speed 1 gives 0.5, and any speed
		// above about 2.67 gives full length.
		if (lengthFactor > 1)
			lengthFactor = 1;
		// Thresholds are 0.05 rad and 0.1. The last values change only when a redraw is triggered,
		// so small drifts add up until they cross a threshold.
		if (Math.abs(heading - lastHeading) > 0.05 || Math.abs(lengthFactor - lastLengthFactor) > 0.1)
		{
			lastHeading = heading;
			lastLengthFactor = lengthFactor;
			dirty = true;
		}
	}

	/* (non-Javadoc)
	 * @see org.xith3d.ui.hud.base.Widget#drawBackground(org.xith3d.scenegraph.Texture2DCanvas, int, int, int, int)
	 */
	protected final void drawBackground(Texture2DCanvas canvas, int x, int y, int width, int height)
	{
		// nothing needed (simply having no transparent background)
	}

	/* (non-Javadoc)
	 * @see org.xith3d.ui.hud.base.Widget#drawWidget(org.xith3d.scenegraph.Texture2DCanvas, int, int, int, int, boolean)
	 */
	protected final void drawWidget(Texture2DCanvas canvas, int x, int y, int width, int height, boolean forced)
	{
		if ( dirty )
		{
			// the widget's center is the center of our aircraft
			float xCenter = width * 0.5f;
			float yCenter = height * 0.5f;
			
			// The full arrow length is 40% of the width, scaled by lengthFactor.
			float length = width * 0.4f * lengthFactor;
			float xCanvas = -length * FastMath.cos(heading);
			float yCanvas = -length * FastMath.sin(heading);
			float xWing = -xCanvas * 0.2f;
			float yWing = yCanvas * 0.2f;
           
			TextureImage2D tImage = canvas.getTexture().getImage0();
			tImage.clear(tImage, x, y, width, height, true, null);
           
			canvas.setColor(color);
             
			// At heading 0 the tip is at (xCenter, yCenter - length), pointing up. The base
			// corners are then at xCenter ± 0.2 × length on the centre line.
			xPoints[0] = (int) (xCenter + xWing);
			xPoints[1] = (int) (xCenter + yCanvas);
			xPoints[2] = (int) (xCenter - xWing);
               
			yPoints[0] = (int) (yCenter + yWing);
			yPoints[1] = (int) (yCenter + xCanvas);
			yPoints[2] = (int) (yCenter - yWing);
               
			// The triangle's order is base corner, tip, base corner.
			canvas.fillPolygon(xPoints, yPoints, 3);
              
			dirty = false;
		}
	}
}

package app.hud;

import java.awt.Color;

import org.xith3d.scenegraph.Texture2DCanvas;
import org.xith3d.scenegraph.TextureImage2D;
import org.xith3d.ui.hud.base.Widget;

/**
 * Shows a signaling bar within a BKGPanel.
 */
public final class HorizontalBar extends Widget
{
	/**
	 * Starts at -1 so the constructor's setLevel(0) marks the bar dirty.
	 */
	private int level = -1;
	private final Color color;    
	private boolean dirty;

	/**
	 * Constructor.
	 *
	 * @param alphaColor
	 * @param hudWidth
	 * @param hudHeight
	 */
	public HorizontalBar(Color alphaColor, float hudWidth, float hudHeight)
	{
		super(true, false, hudWidth, hudHeight);        
		this.color = alphaColor;        
		setLevel(0);
	}
    
 /* (non-Javadoc)
  * @see org.xith3d.ui.hud.base.Widget#init()
  */
	protected final void init()
	{
        // nothing needed
	}
    
 /**
  * This method updates the internal level value.
  * 
  * @param value
  */
	public final synchronized void setLevel(int value)
	{
		// Equal values leave dirty untouched, so repeated levels cause no redraw.
		if ( value != level)
		{
			dirty = true;
		}
        
		level = value;
	}
    
	private synchronized int getLevel()
	{
		return level;
	}
    
 /*
  * Update size AND mark itself dirty (very important for correct graphics)
  */
	public final void resize(float width, float height)
	{
		super.setSize(width, height);
		// Without this flag a resized bar would not be repainted until its level changes.
		dirty = true;    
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
			dirty = false;
			TextureImage2D tImage = canvas.getTexture().getImage0();
			// Only dirty frames draw, so the old bar must be cleared first.
			tImage.clear(tImage, x, y, width, height, true, null);
         
			int level = getLevel();
              
			canvas.setColor(color);
            
			// Draw level "rect" in correct color
			canvas.fillRect(x, y, level * width / 100, height);
             
			// The level is a percentage of the width filled from the left and is not clamped. With
			// width 300 and level 40, the bar is 120 wide.
		}
	}
}

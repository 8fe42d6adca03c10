package app.hud;

import java.awt.Color;

import org.xith3d.scenegraph.Texture2DCanvas;
import org.xith3d.scenegraph.TextureImage2D;
import org.xith3d.ui.hud.base.Widget;

/**
 * Gauge indicating a proportional value from -1 to +1.
 */
public final class TiltGauge extends Widget
{
 /**
  * Starts at -1000 so the constructor's setLevel(0) always differs and marks the gauge dirty.
  */
 private int level = -1000;

 private final Color color;

 private boolean dirty;
 
 /**
  * Constructor.
  *
  * @param alphaColor
  * @param hudWidth
  * @param hudHeight
  */
 public TiltGauge(Color alphaColor, float hudWidth, float hudHeight)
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
	 // LEVEL just has half precision
	 int halfValue = value / 2;
     // Integer division truncates toward zero: 100 gives 50, -3 gives -1. The input range ±100
     // becomes ±50.
     if ( halfValue != level)
     {
         dirty = true;
     }
     
     level = halfValue;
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
     // Without this flag a resized gauge would not be repainted until its level changes.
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
         
         int effectiveWidth = width / 2;
         // The bar is 10% of the width wide (width / 2 * 0.2). At level 0 it spans 45%–55% and is
         // centred. At ±50 its left edge is at -5% or 95%.
         int effectiveXOffset = (int) (x + width * (.45f + ((float) (level))/100f));
         
         // Draw level "rect" in correct color
         canvas.fillRect(effectiveXOffset, y, (int) (effectiveWidth * 0.2f ), height);
          
     }
 }
}

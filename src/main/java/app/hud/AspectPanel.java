package app.hud;

import org.openmali.FastMath;
import org.xith3d.ui.hud.HUD;
import org.xith3d.ui.hud.base.Widget;
import org.xith3d.ui.hud.listeners.WidgetLocationListener;
import org.xith3d.ui.hud.widgets.Panel;

/**
 * Static widget background but active foreground.
 */
public abstract class AspectPanel extends Panel implements WidgetLocationListener
{

    /**
     * Width-to-height ratio kept by fitToAspect, e.g. 2 for StickPanel and 10 for the gauge
     * panels.
     */
    private float aspectRatio;
    
    private HUD hud;
    
    /**
     * Constructor - stores info.
     * 
     * @param hud
     * @param hudWidth
     * @param hudHeight
     */
    public AspectPanel(final HUD hud, float hudWidth, float hudHeight, float newAspectRatio)
    {
        super(true, hudWidth, hudHeight);
        
        aspectRatio = newAspectRatio;
        this.hud = hud;
        // The panel listens to its own location events so that a finished drag reaches onDragged.
        addLocationListener(this);
    }
    
    /**
     * Scales the panel by given factor, using the correct aspect ratio.
     * 
     * @param factor
     */
    public final void fitToAspect(float factor)
    {
        // calculate current HUD width of panel (should be width, too)
        float width = getWidth();
        
        float height = getHeight();
        
        float equalWidth = hud.getCoordinatesConverter().getEqualWidth(height);
        // This converts the HUD-unit width into the same measure as the height. getEqualWidth
        // gives the factor for the current height.
        float newWidth = width * equalWidth;

        // only do this when the hud height is already larger than zero (
        // otherwise getEqualWidth may return 0
        if (newWidth > 0f)
        {
	        // now alter panel size
	        float px = newWidth * aspectRatio;
	    
	        // Example: newWidth 0.5 and ratio 2 give px = sqrt(1.0) = 1.0. The height then becomes
	        // getEqualHeight(1.0) / 2.
	        px = FastMath.sqrt(px);
	        
	        float pxHeight =  hud.getCoordinatesConverter().getEqualHeight(px);
	                
	        float newHeight = pxHeight / aspectRatio;
	        
	        // scale the panel by the given factor
	        final float factorizedHeight = newHeight * factor;
	        // The factor scales width and height alike, so the ratio is kept.
	        final float factorizedWidth = px * factor;
	        
	        // The size is set before onSizeChanged so subclasses lay out against the new size.
	        setSize( factorizedWidth, factorizedHeight );
	       	               	        
	        // certain panels may adjust additional parameters by starting the
	        // onSizeChanged method callback
	        onSizeChanged(factorizedWidth, factorizedHeight);
	        
	        // Converted the same way as newWidth, so the reported width uses the same measure as
	        // the one read at the start.
	        final float finalWidth = factorizedWidth * hud.getCoordinatesConverter().getEqualWidth(factorizedHeight);
	        
	        // tell configuration that the aspect panel is finalized
	        onWidthChanged(finalWidth);	        
        }
    }
    
    /**
     * When fitToAspect is used and the panels actually change HUD size, this callback
     * is performed in order to send information also to the desktop HUD
     */
    protected abstract void onWidthChanged(float newWidth);
    
    /**
     * When fitToAspect is used, this callback is performed in
     * order to let panels know that they have changed size
     */
    abstract void onSizeChanged( float hudWidth, float hudHeight );
    
    /**
     * When the panel is dragged, run this callback in order to be able to store the location persistently.
     */
    abstract void onDragged(float newLeft, float newTop);

	/* (non-Javadoc)
	 * @see org.xith3d.ui.hud.listeners.WidgetDragListener#onWidgetDragStarted(org.xith3d.ui.hud.base.Widget)
	 */
	public void onWidgetDragStarted(Widget widget){}

	/* (non-Javadoc)
	 * @see org.xith3d.ui.hud.listeners.WidgetDragListener#onWidgetDragStopped(org.xith3d.ui.hud.base.Widget)
	 */
	public void onWidgetDragStopped(Widget widget)
	{
		// Tell the panel that it has been dragged to new coordinates
		onDragged(this.getLeft(), this.getTop());
	}

	/* (non-Javadoc)
	 * @see org.xith3d.ui.hud.listeners.WidgetLocationListener#onWidgetLocationChanged(org.xith3d.ui.hud.base.Widget, float, float, float, float)
	 */
	public void onWidgetLocationChanged(Widget widget, float oldX, float oldY, float dx, float dy){}

}

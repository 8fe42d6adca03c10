/*
 * Holds the display modes offered for one OpenGL layer and picks the mode that best matches a
 * requested width, height, colour depth and refresh rate. The constructor fetches the modes once,
 * and the other methods index into that array. selectBestMode runs three passes, each narrowing
 * the candidates to the previous pass's best: resolution distance first, then colour depth, then
 * frequency. It stores the winner in selectedIndex.
 */
package app.heli.config;

import org.xith3d.render.config.DisplayMode;
import org.xith3d.render.config.DisplayModeSelector;
import org.xith3d.render.config.OpenGLLayer;

/**
 * Diese Liste beinhaltet alle 
 * möglichen Auflösungen
 *
 */
public final class DisplayModeList
{
	private DisplayMode[] modes = new DisplayMode[0];
	private OpenGLLayer layer;
	/**
	 * This stays -1 until selectBestMode succeeds, so callers must run it before using
	 * getSelectedIndex as an array index.
	 */
	private int selectedIndex = -1;
	
	public DisplayModeList(OpenGLLayer layer)
	{
	    this.layer = layer;
	    // The array is fixed at construction. getModeCount, getModeName and getMode all read it.
	    modes = DisplayModeSelector.getImplementation(layer).getAvailableModes();
	}
	
	/**
	 * Anzahl der möglichen Auflösungen
	 */
	public final int getModeCount()
	{
		return modes.length;
	}
	
	/**
	 * Das OpenGLLayer
	 */
    public final OpenGLLayer getLayer()
    {
        return layer;
    }
    
    /**
     * Liefert den Namen der Auflösung
     */
    public final String getModeName(int index)
    {
        // index must lie in 0 to getModeCount()-1, otherwise the array access throws.
        return modes[index].toLightString();
    }
    
    public final int getSelectedIndex()
    {
    	return selectedIndex;
    }
    
    public final DisplayMode getMode(int index)
    {
    	return modes[index];
    }
   
    /**
     * Hilfsmethode um aus allen möglichen Auflösungen die "beste" zu selktieren
     */
    public final void selectBestMode(int resWidth, int resHeight, int colorDepth, int refreshRate)
    {
        int index;
        int shortestDist = Integer.MAX_VALUE;
        
        //shortestDist zeigt auf den nächststehenden Width Height Wert
        for(index = 0;index < modes.length;index++)
        {
            // The width and height differences each enter twice, so the distance is 2*(|dw|+|dh|).
            // Ranking between modes is the same as for |dw|+|dh|. This pass only records the
            // smallest distance, not an index.
            int newDist = Math.abs(modes[index].getWidth() - resWidth) + Math.abs(modes[index].getWidth() - resWidth);
            newDist += Math.abs(modes[index].getHeight() - resHeight) + Math.abs(modes[index].getHeight() - resHeight);
            
            if (newDist < shortestDist)
            {
                shortestDist = newDist;
            }
        }
        
        //shortestBppDist zeigt auf die nächstgelegene Farbtiefe
        int shortestBppDist = Integer.MAX_VALUE;
        for(index = 0;index < modes.length;index++)
        {
            int newDist = Math.abs(modes[index].getWidth() - resWidth) + Math.abs(modes[index].getWidth() - resWidth);
            newDist += Math.abs(modes[index].getHeight() - resHeight) + Math.abs(modes[index].getHeight() - resHeight);
            
	    	// The second pass looks only at modes with the minimal resolution distance and finds
	    	// the smallest colour depth difference among them.
	    	if (newDist == shortestDist)
	    	{
	            newDist = Math.abs(modes[index].getBPP() - colorDepth);
	            
	            if(newDist < shortestBppDist)
	            {
	                shortestBppDist = newDist;
	            }
	    	}
        }
        
        int selectedFreqIndex = -1;
        int shortestFreqDist = Integer.MAX_VALUE;
        for(index = 0;index < modes.length;index++)
        {
            int newDist = Math.abs(modes[index].getWidth() - resWidth) + Math.abs(modes[index].getWidth() - resWidth);
            newDist += Math.abs(modes[index].getHeight() - resHeight) + Math.abs(modes[index].getHeight() - resHeight);
            
            if(newDist == shortestDist)
            {
                newDist = Math.abs(modes[index].getBPP() - colorDepth);
            
                if(newDist == shortestBppDist)
                {
                    newDist = Math.abs(modes[index].getFrequency() - refreshRate);
                    // Using strict < means the earliest index wins a frequency tie. For example,
                    // with 1024x768 requested at 32 bpp and 75 Hz, modes 1024x768/32/60 and
                    // 1024x768/16/75 both have distance 0, only the 32 bpp one survives the depth
                    // pass, and it is chosen.
                    if (newDist < shortestFreqDist)
                    {
                        shortestFreqDist = newDist;
                        selectedFreqIndex = index;
                    }
                }
            }
        }
        
        // Any non-empty mode array yields a candidate in all three passes, so this branch is
        // reached when the layer reports no modes. In that case the whole process ends.
        if (selectedFreqIndex < 0)
        {
            System.err.println("Can't find a display mode. Stopping HELI-X");
            System.exit(1);
        }

        selectedIndex = selectedFreqIndex;
    }
    
}

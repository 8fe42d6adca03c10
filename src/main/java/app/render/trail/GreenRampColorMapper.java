/*
 * Holds red at 0.7 and blue at 0, ramping green by the ratio clamped to 0..1 times 0.7: ratio 0
 * gives pure red, 1 gives 0.7/0.7/0.
 */
package app.render.trail;

import org.openmali.vecmath2.Colorf;

final class GreenRampColorMapper implements ColorMapper
{
    GreenRampColorMapper( TrailEffect te )
    {

    }
    
    public final void mapColor( Colorf color, float mapRatio )
    {
        float r = 0.7f;
        float g = mapRatio;
        float b = 0.0f;

        if (g < 0.0f) g = 0.0f;
        if (g > 1.0f) g = 1.0f;

        color.set( r, g * 0.7f, b );
    }

}

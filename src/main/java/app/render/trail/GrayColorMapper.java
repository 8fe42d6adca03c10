/*
 * Turns the ratio into a gray whose channels are clamped to 0..1 and scaled by 0.7, so 0.5 gives
 * 0.35 gray and anything above 1 stays at 0.7.
 */
package app.render.trail;

import org.openmali.vecmath2.Colorf;

final class GrayColorMapper implements ColorMapper
{
    GrayColorMapper( TrailEffect te )
    {

    }

    public final void mapColor( Colorf color, float mapRatio )
    {
        float r = mapRatio;
        float g = mapRatio;
        float b = mapRatio;

        if (r < 0.0f) r = 0.0f;
        if (r > 1.0f) r = 1.0f;
        if (g < 0.0f) g = 0.0f;
        if (g > 1.0f) g = 1.0f;
        if (b < 0.0f) b = 0.0f;
        if (b > 1.0f) b = 1.0f;

        color.set( r * 0.7f, g * 0.7f, b * 0.7f );
    }
}

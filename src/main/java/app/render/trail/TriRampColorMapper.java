/*
 * Spreads the ratio over three ramps, each capped at 1 and scaled by 0.7: red rises over 0 to
 * 0.375, green over 0.375 to 0.75, and blue over 0.75 to 1. For example, 0.5 gives 0.7, 0.23, 0.
 */
package app.render.trail;

import org.openmali.vecmath2.Colorf;

final class TriRampColorMapper implements ColorMapper
{
    TriRampColorMapper(TrailEffect te)
    {
    }

    public final void mapColor( Colorf color, float mapRatio )
    {
        float r = mapRatio / 0.375f;
        float g = (mapRatio - 0.375f) / 0.375f;
        float b = (mapRatio - 0.75f) / 0.25f;

        if (r > 1.0f) r = 1.0f;
        if (g < 0.0f) g = 0.0f;
        if (g > 1.0f) g = 1.0f;
        if (b < 0.0f) b = 0.0f;
        if (b > 1.0f) b = 1.0f;

        color.set( r * 0.7f, g * 0.7f, b * 0.7f );
    }
}

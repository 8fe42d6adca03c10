package app.render.trail;

import org.openmali.vecmath2.Colorf;

final class MidRampColorMapper implements ColorMapper
{
    MidRampColorMapper(TrailEffect te)
    {
    }

    /**
     * Blue fades out over 0 to 0.5 while red ramps up over 0.5 to 1; green peaks at the middle
     * ratio 0.5. Each is clamped to 0 to 1 and scaled by 0.7, so 0.5 gives pure green 0.7.
     */
    public final void mapColor( Colorf color, float mapRatio )
    {
        float r = (mapRatio - 0.5f) / 0.5f;
        float g = 1.0f - Math.abs(mapRatio - 0.5f) / 0.5f;
        float b = (0.5f - mapRatio) / 0.5f;

        if (r < 0.0f) r = 0.0f;
        if (r > 1.0f) r = 1.0f;
        if (g < 0.0f) g = 0.0f;
        if (b < 0.0f) b = 0.0f;
        if (b > 1.0f) b = 1.0f;

        color.set( r * 0.7f, g * 0.7f, b * 0.7f );
    }
}

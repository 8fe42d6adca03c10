package app.render.trail;

import org.openmali.vecmath2.Colorf;

final class DefaultColorMapper implements ColorMapper
{
    DefaultColorMapper(TrailEffect te)
    {
    }

    /**
     * One color whatever the ratio: red at 0.7, the cap the ramps use.
     */
    public final void mapColor( Colorf color, float mapRatio )
    {
        color.set( 0.7f, 0.0f, 0.0f );
    }
}

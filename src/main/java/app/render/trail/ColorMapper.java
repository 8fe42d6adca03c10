/*
 * Contract for writing a trail color into a caller-supplied Colorf from a ratio.
 */
package app.render.trail;

import org.openmali.vecmath2.Colorf;

interface ColorMapper
{
    void mapColor(Colorf color, float mapRatio);
}

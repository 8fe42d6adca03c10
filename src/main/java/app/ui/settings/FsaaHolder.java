/*
 * Wraps one FSAA value and passes toString through to it, so anything that displays a holder shows
 * the wrapped value's own text.
 */
package app.ui.settings;

import org.xith3d.render.config.FSAA;

public final class FsaaHolder
{
    private FSAA fsaa;


    public FsaaHolder(FSAA fsaa)
    {
        this.fsaa = fsaa;
    }


    public final FSAA getFsaa()
    {
        return fsaa;
    }


    @Override
    public final String toString()
    {
        return fsaa.toString();
    }
}

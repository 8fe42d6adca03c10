package app.heli.config;

import app.util.AppPaths;

/**
 * The wind and the scene's lightness, read from WindSettings.xml in the settings folder. WindDialog
 * writes the tags; a missing one gives its default: 3 m/s blowing towards -Z, no turbulence, a
 * time constant of 10 s, the wind off and half lightness.
 */
public final class WindSettings extends ProjectFile
{
    public WindSettings()
    {
        super(AppPaths.getSettingsDirectory() + "WindSettings.xml");
    }

    /**
     * Speed of the laminar wind in m/s.
     */
    public final float getSpeed()
    {
        return getFloat("WindSpeed", false, 3.0f);
    }

    /**
     * Direction the laminar wind blows towards, in radians.
     */
    public final float getDirection()
    {
        return getFloat("WindDirection", false, (float) Math.PI);
    }

    /**
     * Mean speed of the turbulence in m/s.
     */
    public final float getTurbulentSpeed()
    {
        return getFloat("TurbulentWindSpeed", false, 0.0f);
    }

    /**
     * Time in seconds over which the turbulence changes.
     */
    public final float getTurbulentTimeConstant()
    {
        return getFloat("TurbulentTimeConstant", false, 10.0f);
    }

    public final boolean isWindActive()
    {
        return getBoolean("WindActive", false);
    }

    /**
     * Lightness in percent, 0 to 100.
     */
    public final int getLightness()
    {
        return getInt("Lightness", false, 50);
    }
}

package app.heli.config;

import app.util.AppPaths;

/**
 * General settings of the simulation, read from settings.xml in the settings folder. So far the
 * flight path (trail) options that TrailEffect reads.
 */
public final class Settings extends SettingsFile2
{
    private int trailFactor;
    private int trailColor;
    private int trailInterval;
    private int trailLength;
    private int trailSize;
    private int trailShape;
    private volatile boolean trailEnabled;

    /**
     * Set when a trail option changes; TrailEffect.update then compares each option with its own.
     */
    private volatile boolean trailChanged;

    private static Settings instance;

    /**
     * Retrieve the singleton object of this class.
     *
     * @return the singleton object of this class
     */
    public static Settings getInstance()
    {
        if (instance == null)
        {
            instance = new Settings();
        }

        return instance;
    }

    /**
     * Reads the settings file; a missing entry gives its default. The trail defaults are the
     * constant factor and the default color (mode 0), points every 100 ms (1), 100 points (2),
     * medium size (1), small spheres (0), and the trail switched off.
     */
    private Settings()
    {
        super(AppPaths.getSettingsDirectory() + "settings.xml");

        trailFactor = getInt("TrailFactor", false, 0);
        trailColor = getInt("TrailColor", false, 0);
        trailInterval = getInt("TrailInterval", false, 1);
        trailLength = getInt("TrailLength", false, 2);
        trailSize = getInt("TrailSize", false, 1);
        trailShape = getInt("TrailShape", false, 0);
        trailEnabled = getBoolean("TrailEnabled", false);
    }

    public final int getTrailFactor()
    {
        return trailFactor;
    }

    public final int getTrailColor()
    {
        return trailColor;
    }

    public final int getTrailInterval()
    {
        return trailInterval;
    }

    public final int getTrailLength()
    {
        return trailLength;
    }

    public final int getTrailSize()
    {
        return trailSize;
    }

    public final int getTrailShape()
    {
        return trailShape;
    }

    public final boolean isTrailEnabled()
    {
        return trailEnabled;
    }

    /**
     * Switches the trail on or off (in memory only) and marks the trail options as changed.
     */
    public final void setTrailEnabled(boolean enabled)
    {
        trailEnabled = enabled;
        trailChanged = true;
    }

    public final boolean isTrailChanged()
    {
        return trailChanged;
    }

    public final void setTrailChanged(boolean changed)
    {
        trailChanged = changed;
    }
}

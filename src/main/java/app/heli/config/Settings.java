package app.heli.config;

import app.util.AppPaths;

/**
 * General settings of the simulation, read from settings.xml in the settings folder: the flight
 * path (trail) options that TrailEffect reads and the training options.
 */
public final class Settings extends ProjectFile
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

    /**
     * The balloons' altitude: 0 for a random one per balloon, else 1 (0.5 m) to 5 (1.5 m); 3 (1 m)
     * if none is stored.
     */
    public final int getAltitudeLevel()
    {
        return getInt("BalloonAltitudeLevel", false, 3);
    }

    /**
     * The number of balloons less one, 0 to 9; 3 if none is stored.
     */
    public final int getBalloonCountIndex()
    {
        return getInt("BalloonCountIndex", false, 3);
    }

    /**
     * The balloons' size: 1 to 5, or a random one from 3 to 5 (-2), from 1 to 3 (-1) or from 1
     * to 5 (0, also if none is stored).
     */
    public final int getBalloonMode()
    {
        return getInt("BalloonMode", false, 0);
    }

    /**
     * The ring of balloons' radius less 2 m; 3 if none is stored.
     */
    public final int getRadius()
    {
        return getInt("BalloonRadius", false, 3);
    }

    /**
     * The balloons' ropes: stiff (0), or flexible with a particle per 0.2 m (1, also if none is
     * stored) or per 0.1 m (2).
     */
    public final int getStackMode()
    {
        return getInt("BalloonStackMode", false, 1);
    }

    /**
     * Stores the balloon training's options (as their getters read them) and writes the file.
     */
    public final void setBalloonTraining(int altitudeLevel, int countIndex, int mode, int radius, int stackMode)
    {
        setInt("BalloonAltitudeLevel", altitudeLevel);
        setInt("BalloonCountIndex", countIndex);
        setInt("BalloonMode", mode);
        setInt("BalloonRadius", radius);
        setInt("BalloonStackMode", stackMode);
        save();
    }

    public final boolean isHoverInverted()
    {
        return getBoolean("HoverInverted", false);
    }

    public final boolean isHoverReverse()
    {
        return getBoolean("HoverReverse", false);
    }

    /**
     * The hover height's index in the hover options' list; 2 (the normal height) if none is
     * stored.
     */
    public final int getHoverHeightIndex()
    {
        return getInt("HoverHeightIndex", false, 2);
    }

    public final int getHoverViewIndex()
    {
        return getInt("HoverViewIndex", false, 0);
    }

    public final int getHoverSpeedIndex()
    {
        return getInt("HoverSpeedIndex", false, 0);
    }

    /**
     * Stores the hover options and writes the file.
     */
    public final void setHover(boolean inverted, boolean reverse, int heightIndex, int viewIndex, int speedIndex)
    {
        setBoolean("HoverInverted", inverted);
        setBoolean("HoverReverse", reverse);
        setInt("HoverHeightIndex", heightIndex);
        setInt("HoverViewIndex", viewIndex);
        setInt("HoverSpeedIndex", speedIndex);
        save();
    }

    public final int getPromenadeSpeedIndex()
    {
        return getInt("PromenadeSpeedIndex", false, 0);
    }

    public final boolean isPromenadeReverse()
    {
        return getBoolean("PromenadeReverse", false);
    }

    /**
     * Stores the promenade options and writes the file.
     */
    public final void setPromenade(int speedIndex, boolean reverse)
    {
        setInt("PromenadeSpeedIndex", speedIndex);
        setBoolean("PromenadeReverse", reverse);
        save();
    }

    /**
     * The number of rope heliports, 0 to 3; 2 if none is stored.
     */
    public final int getRopeHeliportCount()
    {
        return getInt("RopeHeliportCount", false, 2);
    }

    /**
     * The spacing's index in the rope heliport options' list; 1 (1.5 m) if none is stored.
     */
    public final int getRopeHeliportSpacingIndex()
    {
        return getInt("RopeHeliportSpacingIndex", false, 1);
    }

    public final int getRopeHeliportSizeIndex()
    {
        return getInt("RopeHeliportSizeIndex", false, 0);
    }

    /**
     * Stores the rope heliport options and writes the file.
     */
    public final void setRopeHeliports(int count, int spacingIndex, int sizeIndex)
    {
        setInt("RopeHeliportCount", count);
        setInt("RopeHeliportSpacingIndex", spacingIndex);
        setInt("RopeHeliportSizeIndex", sizeIndex);
        save();
    }
}

package app.heli.config;

import app.util.AppPaths;

/**
 * Which objects cast shadows on what, read from ShadowSettings.xml in the settings folder. A
 * missing entry gives its default: only the helicopter's shadow on the ground is on.
 */
public final class ShadowSettings extends ProjectFile
{
    private static ShadowSettings instance;

    /**
     * Retrieve the singleton object of this class.
     *
     * @return the singleton object of this class
     */
    public static synchronized ShadowSettings getInstance()
    {
        if (instance == null)
        {
            instance = new ShadowSettings();
        }

        return instance;
    }

    private ShadowSettings()
    {
        super(AppPaths.getSettingsDirectory() + "ShadowSettings.xml");
    }

    public final boolean isHeliShadowOnGround()
    {
        return getBoolean("HeliShadowOnGround", true);
    }

    public final boolean isHeliShadowOnBoxTop()
    {
        return getBoolean("HeliShadowOnBoxTop", false);
    }

    public final boolean isHeliShadowOnBoxSide()
    {
        return getBoolean("HeliShadowOnBoxSide", false);
    }

    public final boolean isPylonShadowOnGround()
    {
        return getBoolean("PylonShadowOnGround", false);
    }

    public final boolean isPylonShadowOnBoxTop()
    {
        return getBoolean("PylonShadowOnBoxTop", false);
    }

    public final boolean isPylonShadowOnBoxSide()
    {
        return getBoolean("PylonShadowOnBoxSide", false);
    }

    public final boolean isBoxShadowOnGround()
    {
        return getBoolean("BoxShadowOnGround", false);
    }

    public final boolean isBasketShadowOnGround()
    {
        return getBoolean("BasketShadowOnGround", false);
    }

    public final boolean isDynamicBoxShadowOnGround()
    {
        return getBoolean("DynamicBoxShadowOnGround", false);
    }

    public final boolean isDynamicBallShadowOnGround()
    {
        return getBoolean("DynamicBallShadowOnGround", false);
    }

    public final boolean isBalloonShadowOnGround()
    {
        return getBoolean("BalloonShadowOnGround", false);
    }

    public final boolean isCageShadowOnGround()
    {
        return getBoolean("CageShadowOnGround", false);
    }

    public final boolean isRotorDiskShadow()
    {
        return getBoolean("RotorDiskShadow", false);
    }

    /**
     * Stores every flag and writes the file.
     */
    public final void setShadows(boolean heliGround, boolean heliBoxTop, boolean heliBoxSide,
            boolean pylonGround, boolean pylonBoxTop, boolean pylonBoxSide, boolean boxGround,
            boolean basketGround, boolean dynamicBoxGround, boolean dynamicBallGround,
            boolean balloonGround, boolean cageGround, boolean rotorDisk)
    {
        setBoolean("HeliShadowOnGround", heliGround);
        setBoolean("HeliShadowOnBoxTop", heliBoxTop);
        setBoolean("HeliShadowOnBoxSide", heliBoxSide);
        setBoolean("PylonShadowOnGround", pylonGround);
        setBoolean("PylonShadowOnBoxTop", pylonBoxTop);
        setBoolean("PylonShadowOnBoxSide", pylonBoxSide);
        setBoolean("BoxShadowOnGround", boxGround);
        setBoolean("BasketShadowOnGround", basketGround);
        setBoolean("DynamicBoxShadowOnGround", dynamicBoxGround);
        setBoolean("DynamicBallShadowOnGround", dynamicBallGround);
        setBoolean("BalloonShadowOnGround", balloonGround);
        setBoolean("CageShadowOnGround", cageGround);
        setBoolean("RotorDiskShadow", rotorDisk);
        save();
    }
}

/*
 * Loads display and simulation options from ViewSettings.xml in the settings directory into one
 * shared instance, which callers read through getters. The private constructor reads each option
 * once, with a default for each absent one, and turns the antialiasing name and the frame-rate cap
 * into typed values. save takes new values, updates the fields, writes each option back as a
 * setting and then calls the inherited save. Wireframe, skybox material and transparent sorting
 * are not save parameters, so their loaded values are written back unchanged.
 */
package app.heli.config;

import org.xith3d.render.config.FSAA;

import app.util.AppPaths;

/**
 * View specific settings like resolution, fps and graphics settings.
 */
public final class ViewSettings extends ProjectFile
{
    /**
     * Width then height, defaulting to 800, 600. save overwrites the first two elements in place,
     * so arrays already returned by getResolution show the new values.
     */
    private int resolution[];
    private int bpp;
    private int frequency;
    private FSAA antialiasing;
    private boolean vsync;
    /**
     * The MaxFPS text as stored, either "unlimited" in any case or an integer; parseMaxFps keeps
     * maxFpsValue in step after each assignment.
     */
    private String maxFps;
    private int maxFpsValue;
    private boolean wireframeEnabled;
    private boolean vbosEnabled;
    private boolean displayListEnabled;
    private boolean skyboxMaterialEnabled;
    private boolean easyCollision, superEasyCollision;
    private boolean resetAsCrash;
    private boolean easyThrust;
    private boolean showTimer;
    private boolean smokeOnOwnHeli;
    private boolean smokeOnVideoHeli;
    private boolean smokeOnRemoteHeli;
    private boolean noSafetyZone;
    private boolean onlineCrash;
    private boolean useAmbientSound;

    /**
     * These initial values do not survive construction: the constructor reads each blade option
     * with false as its default, so a file without them yields false.
     */
    private boolean useElasticBladesPitch = true;
    private boolean useElasticBladesCyclic = true;
    private boolean useDynamicBladeNormals = true;
    private int transparentSortingPolicy;
    private boolean hideMouse;
    private boolean deactivateScreenSaver;
    private int octreeSize;
    private int maxContactPoints;

    /*******************************************************
     * View settings
     ******************************************************/
    private static ViewSettings instance;

    /**
     * Retrieve the singleton object of this class.
     *
     * @return the singleton object of this class
     */
    public static ViewSettings getInstance()
    {
        // The first call builds the instance and so reads the settings file; later calls return
        // the same object, so values changed through save are seen by every caller.
        if (instance == null)
        {
            instance = new ViewSettings();
        }

        return instance;
    }

    /**
     * Reads the view settings from the settings file, using defaults for
     * missing values.
     *
     */
    private ViewSettings()
    {
        // The directory path and file name are joined with no separator added.
        super(AppPaths.getSettingsDirectory() + "ViewSettings.xml");

        resolution = getIntArrayOrDefault("Resolution", ",", new int [] {800, 600});
        bpp = getInt("BPP", false, 32);
        frequency = getInt("Frequency", false, 60);

        // The stored text is matched against each FSAA constant's toString, the same form save
        // writes. Any other text, including a different case, prints a warning and falls back to
        // OFF.
        String value =
                getString("Antialiasing", false, FSAA.OFF.toString());
        if (value.equals(FSAA.OFF.toString()))
        {
            antialiasing = FSAA.OFF;
        } else if (value.equals(FSAA.ON_16X.toString()))
        {
            antialiasing = FSAA.ON_16X;
        } else if (value.equals(FSAA.ON_8X.toString()))
        {
            antialiasing = FSAA.ON_8X;
        } else if (value.equals(FSAA.ON_4X.toString()))
        {
            antialiasing = FSAA.ON_4X;
        } else if (value.equals(FSAA.ON_2X.toString()))
        {
            antialiasing = FSAA.ON_2X;
        } else
        {
            System.err.println("unknown antialiasing mode");
            antialiasing = FSAA.OFF;
        }

        vsync = getBoolean("VSync", false);
        maxFps = getString("MaxFPS", false, "unlimited");
        // Must follow the maxFps assignment. A MaxFPS value that is neither "unlimited" nor an
        // integer makes Integer.parseInt throw NumberFormatException here, ending construction.
        parseMaxFps();
        wireframeEnabled = getBoolean("IsWireframeEnabled", false);
        displayListEnabled = getBoolean("IsDisplayListEnabled", false);
        vbosEnabled = getBoolean("IsVBOsEnabled", false);
        skyboxMaterialEnabled = getBoolean("IsSkyboxMaterialEnabled", true);
        easyCollision = getBoolean("IsEasyCollision", false);
        superEasyCollision = getBoolean("IsSuperEasyCollision", false);
        easyThrust = getBoolean("IsEasyThrust", false);
        showTimer = getBoolean("ShowTimer", true);
        resetAsCrash = getBoolean("IsResetAsCrash", false);

        octreeSize = getInt("OctreeSize", false, 30);
        maxContactPoints = getInt("MaxContactPoints", false, 300);

        smokeOnOwnHeli = getBoolean("SmokeOnOwnHeli", true);
        smokeOnVideoHeli = getBoolean("SmokeOnVideoHeli", false);
        smokeOnRemoteHeli = getBoolean("SmokeOnRemoteHeli", false);
        noSafetyZone = getBoolean("NoSafetyZone", false);
        onlineCrash = getBoolean("OnlineCrash", true);
        useAmbientSound = getBoolean("UseAmbientSound", false);
        useElasticBladesPitch = getBoolean("UseElasticBladesPitch", false);
        useElasticBladesCyclic = getBoolean("UseElasticBladesCyclic", false);
        useDynamicBladeNormals = getBoolean("UseDynamicBladeNormals", false);
        transparentSortingPolicy = getInt("TransparentSortingPolicy", false, 3);
        hideMouse = getBoolean("HideMouse", true);
        deactivateScreenSaver = getBoolean("DeactivateScreenSaver", false);
    }

    /**
     * Precondition: resolution has at least two elements and antialiasing and maxFps are non-null,
     * because resolution[1] is read, antialiasing.toString() is called and maxFps is parsed.
     */
    public final void save(int resolution[], int bpp, int frequency,
            FSAA antialiasing, boolean vsync, String maxFps,
            boolean displayListEnabled, boolean vbosEnabled, boolean easyCollision,
            boolean superEasyCollision, boolean easyThrust, int octreeSize,
            int contactPoints, boolean showTimer, boolean resetAsCrash,
            boolean smokeOnOwnHeli, boolean smokeOnVideoHeli,
            boolean smokeOnRemoteHeli, boolean noSafetyZone, boolean onlineCrash,
            boolean useAmbientSound, boolean useElasticBladesPitch,
            boolean useElasticBladesCyclic, boolean useDynamicBladeNormals,
            boolean hideMouse, boolean deactivateScreenSaver)
    {
        // Copies into the existing array instead of keeping the caller's, so the caller's array
        // stays independent and earlier getResolution results update too.
        this.resolution[0] = resolution[0];
        this.resolution[1] = resolution[1];
        this.bpp = bpp;
        this.frequency = frequency;
        this.antialiasing = antialiasing;
        this.vsync = vsync;
        this.maxFps = maxFps;
        // Runs after resolution through maxFps are already assigned but before any setting is
        // written. A non-numeric maxFps throws here, leaving those fields changed and nothing
        // written.
        parseMaxFps();
        this.displayListEnabled = displayListEnabled;
        this.vbosEnabled = vbosEnabled;
        this.easyCollision = easyCollision;
        this.superEasyCollision = superEasyCollision;
        this.easyThrust = easyThrust;
        this.octreeSize = octreeSize;
        maxContactPoints = contactPoints;
        this.showTimer = showTimer;
        this.resetAsCrash = resetAsCrash;
        this.smokeOnOwnHeli = smokeOnOwnHeli;
        this.smokeOnVideoHeli = smokeOnVideoHeli;
        this.smokeOnRemoteHeli = smokeOnRemoteHeli;
        this.noSafetyZone = noSafetyZone;
        this.onlineCrash = onlineCrash;
        this.useAmbientSound = useAmbientSound;
        this.useElasticBladesPitch = useElasticBladesPitch;
        this.useElasticBladesCyclic = useElasticBladesCyclic;
        this.useDynamicBladeNormals = useDynamicBladeNormals;
        this.hideMouse = hideMouse;
        this.deactivateScreenSaver = deactivateScreenSaver;

        // Writes the parameter values; for example a resolution of 1024, 768 becomes the text
        // "1024,768".
        setString("Resolution", resolution[0] + "," + resolution[1]);
        setString("BPP", Integer.toString(bpp));
        setString("Frequency", Integer.toString(frequency));
        setString("Antialiasing", antialiasing.toString());
        setString("VSync", vsync ? "true" : "false");
        setString("MaxFPS", maxFps);
        // wireframeEnabled, and skyboxMaterialEnabled below, come from the loaded fields, since
        // save has no parameters for them.
        setBoolean("IsWireframeEnabled", wireframeEnabled);
        setBoolean("IsVBOsEnabled", vbosEnabled);
        setBoolean("IsDisplayListEnabled", displayListEnabled);
        setBoolean("IsSkyboxMaterialEnabled", skyboxMaterialEnabled);
        setBoolean("IsEasyCollision", easyCollision);
        setBoolean("IsSuperEasyCollision", superEasyCollision);
        setBoolean("IsEasyThrust", easyThrust);
        setBoolean("ShowTimer", showTimer);
        setBoolean("IsResetAsCrash", resetAsCrash);
        setString("OctreeSize", Integer.toString(octreeSize));
        setString("MaxContactPoints", Integer.toString(maxContactPoints));
        setBoolean("SmokeOnOwnHeli", smokeOnOwnHeli);
        setBoolean("SmokeOnVideoHeli", smokeOnVideoHeli);
        setBoolean("SmokeOnRemoteHeli", smokeOnRemoteHeli);
        setBoolean("NoSafetyZone", noSafetyZone);
        setBoolean("OnlineCrash", onlineCrash);
        setBoolean("UseAmbientSound", useAmbientSound);
        setBoolean("UseElasticBladesPitch", useElasticBladesPitch);
        setBoolean("UseElasticBladesCyclic", useElasticBladesCyclic);
        setBoolean("UseDynamicBladeNormals", useDynamicBladeNormals);
        // Also written from its loaded value, so the default 3 becomes "3".
        setString("TransparentSortingPolicy", "" + transparentSortingPolicy);
        setString("HideMouse", hideMouse + "");
        setString("DeactivateScreenSaver", deactivateScreenSaver + "");

        // Called only after every setting above is set, so the inherited save receives all of them
        // together.
        save();
    }

    /**
     * For example "Unlimited" gives 0 and "120" gives 120, while "120fps" or an empty string
     * throws NumberFormatException.
     */
    private void parseMaxFps()
    {
        if (maxFps.compareToIgnoreCase("unlimited") == 0)
        {
            maxFpsValue = 0;
        } else
        {
            maxFpsValue = Integer.parseInt(maxFps);
        }
    }

    public final FSAA getAntialiasing()
    {
        return antialiasing;
    }

    /**
     * Returns the internal array itself, so a caller writing into it changes the resolution this
     * object holds.
     */
    public final int[] getResolution()
    {
        return resolution;
    }

    public final String getMaxFps()
    {
        return maxFps;
    }

    /**
     * 0 stands for unlimited; otherwise the integer parsed from MaxFPS.
     */
    public final int getMaxFpsValue()
    {
        return maxFpsValue;
    }

    public final int getBpp()
    {
        return bpp;
    }

    public final int getFrequency()
    {
        return frequency;
    }

    public final boolean isVsync()
    {
        return vsync;
    }

    public final boolean isDisplayListEnabled()
    {
        return displayListEnabled;
    }

    public final boolean isVBOsEnabled()
    {
        return vbosEnabled;
    }

    public final boolean isWireframeEnabled()
    {
        return wireframeEnabled;
    }

    public final boolean isSkyboxMaterialEnabled()
    {
        return skyboxMaterialEnabled;
    }

    public final boolean isEasyCollision()
    {
        return easyCollision;
    }

    public final boolean isSuperEasyCollision()
    {
        return superEasyCollision;
    }

    public final boolean isEasyThrust()
    {
        return easyThrust;
    }

    public final int getOctreeSize()
    {
        return octreeSize;
    }

    public final int getMaxContactPoints()
    {
        return maxContactPoints;
    }

    public final boolean isShowTimer()
    {
        return showTimer;
    }

    public final boolean isResetAsCrash()
    {
        return resetAsCrash;
    }

    public final boolean isSmokeOnOwnHeli()
    {
        return smokeOnOwnHeli;
    }

    public final boolean isSmokeOnVideoHeli()
    {
        return smokeOnVideoHeli;
    }

    public final boolean isSmokeOnRemoteHeli()
    {
        return smokeOnRemoteHeli;
    }

    public final boolean isNoSafetyZone()
    {
        return noSafetyZone;
    }

    public final boolean isOnlineCrash()
    {
        return onlineCrash;
    }

    public final boolean isUseAmbientSound()
    {
        return useAmbientSound;
    }

    public final boolean isUseElasticBladesPitch()
    {
        return useElasticBladesPitch;
    }

    public final boolean isUseElasticBladesCyclic()
    {
        return useElasticBladesCyclic;
    }

    public final boolean isUseDynamicBladeNormals()
    {
        return useDynamicBladeNormals;
    }

    public final int getTransparentSortingPolicy()
    {
        return transparentSortingPolicy;
    }

    public final boolean isHideMouse()
    {
        return hideMouse;
    }

    public final boolean isDeactivateScreenSaver()
    {
        return deactivateScreenSaver;
    }
}

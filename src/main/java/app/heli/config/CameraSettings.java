/*
 * Gives typed access to the camera options kept as direct children of the settings file's root
 * element. Each getter parses its tag again on every call, so a value set by update() is read back
 * at once without reloading. A missing or unreadable file leaves the inherited document empty, and
 * every getter then returns its default. update() rewrites all 22 tags in one pass and creates any
 * tag that is absent. The file on disk stays unchanged until the inherited save() runs.
 */
package app.heli.config;

import app.util.AppPaths;

/**
 * The camera's zoom and smoothing, read from CameraSettings.xml in the settings folder; a missing
 * entry gives its default. Angles and angular velocities are in radians, except the minimum and
 * maximum view angle, which are kept as entered. update() changes the values in memory;
 * ConfigManager.save() writes them.
 */
public final class CameraSettings extends ProjectFile
{
    public CameraSettings()
    {
        // The settings directory and the file name are joined by plain concatenation, so the
        // directory path must already end in a separator.
        super(AppPaths.getSettingsDirectory() + "CameraSettings.xml");
    }

    public final boolean isAutoZoomEnabled()
    {
        // The default is returned only when the tag is missing. Any text other than "true" in any
        // case reads as false, and this holds for every boolean getter here.
        return getBoolean("AutoZoom", false);
    }

    public final float getAutoZoomFactor()
    {
        return getFloat("AutoZoomFactor", false, 0.5f);
    }

    public final boolean isAutoZoomInner()
    {
        return getBoolean("AutoZoomInner", false);
    }

    /**
     * Reference distance of the auto zoom in metres.
     */
    public final float getAutoZoomDistance()
    {
        return getFloat("AutoZoomDistance", false, 15f);
    }

    public final boolean isHorizontalSoft()
    {
        return getBoolean("HorizontalSoft", false);
    }

    public final boolean isVerticalSoft()
    {
        return getBoolean("VerticalSoft", false);
    }

    public final float getHorizontalMaxAngularVelocity()
    {
        // The default is a quarter turn, PI/2, which is about 1.571 radians.
        return getFloat("HorizontalMaxAngularVelocity", false, (float) Math.PI / 2f);
    }

    public final float getVerticalMaxAngularVelocity()
    {
        return getFloat("VerticalMaxAngularVelocity", false, (float) Math.PI / 2f);
    }

    public final float getHorizontalTimeConstant()
    {
        return getFloat("HorizontalTimeConstant", false, 1f);
    }

    public final float getVerticalTimeConstant()
    {
        return getFloat("VerticalTimeConstant", false, 1f);
    }

    /**
     * The part of the view, 0 to 1, in which the camera does not follow.
     */
    public final float getHorizontalInnerArea()
    {
        return getFloat("HorizontalInnerArea", false, 0.5f);
    }

    public final float getVerticalInnerArea()
    {
        return getFloat("VerticalInnerArea", false, 0.5f);
    }

    public final float getDefaultAngle()
    {
        // The default is 20 degrees converted to radians, about 0.349. A value passed to update()
        // for this tag should therefore be in radians too.
        return getFloat("DefaultAngle", false, (float) Math.toRadians(20));
    }

    public final float getMinAngle()
    {
        // Unlike the default angle, these defaults of 1 and 35 are plain numbers and are not
        // converted with Math.toRadians.
        return getFloat("MinAngle", false, 1f);
    }

    public final float getMaxAngle()
    {
        return getFloat("MaxAngle", false, 35f);
    }

    public final boolean isObjectAutoZoom()
    {
        return getBoolean("ObjectAutoZoom", false);
    }

    public final float getObjectZoomFactor()
    {
        return getFloat("ObjectZoomFactor", false, 0.75f);
    }

    public final boolean isObjectInner()
    {
        return getBoolean("ObjectInner", false);
    }

    public final float getObjectDistance()
    {
        return getFloat("ObjectDistance", false, 15f);
    }

    /**
     * Whether the first-person view is on.
     */
    public final boolean isFirstPersonView()
    {
        // The first-person options are stored under the tags LimitsEnabled, Limit and SecondLimit,
        // so these tag names differ from the getter names.
        return getBoolean("LimitsEnabled", false);
    }

    /**
     * The first-person view's mode, -1 to 2.
     */
    public final int getFirstPersonMode()
    {
        return getInt("Limit", false, -1);
    }

    /**
     * The first-person view's distance in tenths of a metre.
     */
    public final int getFirstPersonDistance()
    {
        // The default of 35 tenths is 3.5 m.
        return getInt("SecondLimit", false, 35);
    }

    /**
     * Many adjacent parameters share a type. Arguments passed in the wrong order still compile and
     * are stored under the wrong tags.
     */
    public final void update(boolean autoZoomEnabled, boolean horizontalSoft, boolean verticalSoft,
            float horizontalMaxAngularVelocity, float verticalMaxAngularVelocity,
            float horizontalTimeConstant, float verticalTimeConstant, float autoZoomFactor,
            float horizontalInnerArea, float verticalInnerArea, float defaultAngle,
            boolean objectAutoZoom, float objectZoomFactor, boolean objectInner,
            float objectDistance, boolean autoZoomInner, float autoZoomDistance, float minAngle,
            float maxAngle, boolean firstPersonView, int firstPersonMode, int firstPersonDistance)
    {
        setBoolean("AutoZoom", autoZoomEnabled);
        setBoolean("HorizontalSoft", horizontalSoft);
        setBoolean("VerticalSoft", verticalSoft);
        // The float is written through string concatenation, which gives Float.toString text such
        // as "1.5707964" that getFloat parses back to the same value.
        setString("HorizontalMaxAngularVelocity", "" + horizontalMaxAngularVelocity);
        setString("VerticalMaxAngularVelocity", "" + verticalMaxAngularVelocity);
        setString("HorizontalTimeConstant", "" + horizontalTimeConstant);
        setString("VerticalTimeConstant", "" + verticalTimeConstant);
        setString("AutoZoomFactor", "" + autoZoomFactor);
        setString("HorizontalInnerArea", "" + horizontalInnerArea);
        setString("VerticalInnerArea", "" + verticalInnerArea);
        setString("DefaultAngle", "" + defaultAngle);
        setBoolean("ObjectAutoZoom", objectAutoZoom);
        setString("ObjectZoomFactor", "" + objectZoomFactor);
        setBoolean("ObjectInner", objectInner);
        setString("ObjectDistance", "" + objectDistance);
        setBoolean("AutoZoomInner", autoZoomInner);
        setString("AutoZoomDistance", "" + autoZoomDistance);
        setString("MinAngle", "" + minAngle);
        setString("MaxAngle", "" + maxAngle);
        setBoolean("LimitsEnabled", firstPersonView);
        // setInt stores decimal text that getInt parses back. No range is checked, so a mode
        // outside -1 to 2 is stored as given.
        setInt("Limit", firstPersonMode);
        setInt("SecondLimit", firstPersonDistance);
    }
}

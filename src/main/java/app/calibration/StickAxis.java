package app.calibration;

import net.java.games.input.Component;

/**
 * Calibration data for one axis; value and range hold the positive-side and negative-side scale
 * factors.
 */
public final class StickAxis
{
    private float value;
    private float range;
    private float center;
    private String name;
    private int index;
    private boolean enabled;

    public StickAxis(String name, int i)
    {
        this.name = name;
        this.index = i;
        // Starts false; the axis selector sets it to true when the axis is deflected below its
        // center.
        this.enabled = false;
    }

    public final float getValue()
    {
        return this.value;
    }

    public final float getRange()
    {
        return this.range;
    }

    public final void setValue(float f)
    {
        this.value = f;
    }

    public final void setRange(float f)
    {
        this.range = f;
    }

    public final String getName()
    {
        return this.name;
    }

    public final int getIndex()
    {
        return this.index;
    }

    @Override
    public final String toString()
    {
        return this.name;
    }

    public final float getCenter()
    {
        return this.center;
    }

    public final void setCenter(float f)
    {
        this.center = f;
    }

    public final void setEnabled(boolean flag)
    {
        this.enabled = flag;
    }

    public final boolean isEnabled()
    {
        return this.enabled;
    }

    /**
     * Reading minus center; for example, 0.3 with center 0.1 gives about 0.2.
     */
    public final float readCentered(Component value)
    {
        return value.getPollData() - this.center;
    }

}

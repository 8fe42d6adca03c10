/*
 * Plain holder for one axis's calibration. AxisMonitor writes the two scale factors from the
 * extremes it observes around the center. AxisSelectorThread sets inverted from the sign of the
 * largest deflection. readCentered gives a component's reading relative to the stored center.
 */
package app.calibration;

import net.java.games.input.Component;

/**
 * Calibration data for one axis: its center, the positive-side and negative-side scale factors,
 * and the direction it was moved in.
 */
public final class StickAxis
{
    /**
     * Both scale factors are 0 until they are set.
     */
    private float positiveScale;
    private float negativeScale;
    private float center;
    private String name;
    private int index;
    private boolean inverted;

    public StickAxis(String name, int i)
    {
        this.name = name;
        this.index = i;
        this.inverted = false;
    }

    public final float getPositiveScale()
    {
        return this.positiveScale;
    }

    public final float getNegativeScale()
    {
        return this.negativeScale;
    }

    public final void setPositiveScale(float f)
    {
        this.positiveScale = f;
    }

    public final void setNegativeScale(float f)
    {
        this.negativeScale = f;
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

    public final void setInverted(boolean flag)
    {
        this.inverted = flag;
    }

    public final boolean isInverted()
    {
        return this.inverted;
    }

    /**
     * Subtracts the stored center from a fresh poll: a reading of 0.3 with center 0.1 gives 0.2.
     * The center is 0 until setCenter is called.
     */
    public final float readCentered(Component value)
    {
        return value.getPollData() - this.center;
    }

}

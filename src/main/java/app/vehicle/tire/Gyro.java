/*
 * Drives three SpringState layers (primary, secondary, tail) from stored inputs. setInputs holds
 * the three inputs until the next setInputs or reset, and each compute call passes its layer's
 * input to computeForce, always at index 0 for primary and secondary. advance couples the primary
 * and secondary layers by rotating their momentum pair through rotationRate·angle, then updates
 * each with its own step and integrates the tail at the given index. The active flags are fixed at
 * construction from the stiffness signs.
 */
package app.vehicle.tire;

import org.openmali.FastMath;

public final class Gyro
{
    private SpringState tailLayer;
    private SpringState primaryLayer;
    private SpringState secondaryLayer;
    private boolean primaryActive;
    private boolean secondaryActive;
    private float rotationRate;
    private float primaryInput;
    private float secondaryInput;
    private float tailInput;

    public Gyro(
        float primaryStiffness,
        float primaryDamping,
        float primaryMass,
        float[] primaryProfile,
        float secondaryStiffness,
        float secondaryDamping,
        float secondaryMass,
        float[] secondaryProfile,
        float[] tailPositions,
        float[] tailVelocities,
        float tailMass,
        float[] tailProfile,
        float rotationRate)
    {
        this.primaryLayer = new SpringState(primaryStiffness, primaryDamping, primaryMass, primaryProfile, rotationRate);
        this.secondaryLayer = new SpringState(secondaryStiffness, secondaryDamping, secondaryMass, secondaryProfile, rotationRate);
        // The tail layer uses the array-based SpringState constructor; the other two take scalar
        // stiffness and damping.
        this.tailLayer = new SpringState(tailPositions, tailVelocities, tailMass, tailProfile, rotationRate);
        this.rotationRate = rotationRate;
        // A layer counts as active only for strictly positive stiffness; reset never changes these
        // flags.
        this.primaryActive = primaryStiffness > 0.0f;
        this.secondaryActive = secondaryStiffness > 0.0f;
    }

    /**
     * Replaces coefficients on the tail layer only.
     */
    public final void setProfiles(float[] positions, float[] velocities)
    {
        this.tailLayer.setCoefficients(positions, velocities);
    }

    public final void reset()
    {
        this.primaryInput = 0.0f;
        this.secondaryInput = 0.0f;
        this.tailInput = 0.0f;
        this.primaryLayer.reset();
        this.secondaryLayer.reset();
        this.tailLayer.reset();
    }

    public final void resetPrimary()
    {
        this.primaryInput = 0.0f;
        this.primaryLayer.reset();
    }

    public final void resetSecondary()
    {
        this.secondaryInput = 0.0f;
        this.secondaryLayer.reset();
    }

    /**
     * Unlike reset, leaves tailInput as it was.
     */
    public final void resetTail()
    {
        this.tailLayer.reset();
    }

    public final boolean isPrimaryActive()
    {
        return this.primaryActive;
    }

    public final boolean isSecondaryActive()
    {
        return this.secondaryActive;
    }

    public final void setInputs(float primary, float secondary, float tail)
    {
        this.secondaryInput = secondary;
        this.primaryInput = primary;
        this.tailInput = tail;
    }

    public final float computePrimary(float dt)
    {
        return this.primaryLayer.computeForce(dt, this.primaryInput, 0);
    }

    public final float computeSecondary(float dt)
    {
        return this.secondaryLayer.computeForce(dt, this.secondaryInput, 0);
    }

    /**
     * Only the tail takes a caller-chosen index.
     */
    public final float computeTail(float dt, int index)
    {
        return this.tailLayer.computeForce(dt, this.tailInput, index);
    }

    public final void advance(float primaryDt, float secondaryDt, float tailDt, float angle, int index)
    {
        // Both momenta are read before either is written, since each new value needs the other's
        // old one.
        float primaryMomentum = this.primaryLayer.getMomentum();
        float secondaryMomentum = this.secondaryLayer.getMomentum();
        float cos;
        float sin;

        // rotate the primary/secondary momentum pair by rotationRate * angle
        cos = FastMath.cos(this.rotationRate * angle);
        sin = FastMath.sin(this.rotationRate * angle);
        // Example: rotationRate·angle = π/2 gives cos 0, sin 1, so primary becomes −secondary and
        // secondary becomes the old primary; the pair's length is kept.
        this.primaryLayer.setMomentum(primaryMomentum * cos - secondaryMomentum * sin);
        this.secondaryLayer.setMomentum(secondaryMomentum * cos + primaryMomentum * sin);
        this.primaryLayer.update(primaryDt);
        this.secondaryLayer.update(secondaryDt);
        // The tail is integrated rather than updated, and does not take part in the rotation.
        this.tailLayer.integrate(tailDt, index);
    }

    public final float getTailOutput()
    {
        return this.tailLayer.getOutput();
    }
}

/*
 * Computes a driving force from a proportional term and an accumulated term called momentum.
 * computeForce records the measurement and forms gain·(kp·(error − measurement) +
 * kv/0.1·momentum), then clamps it to limits. integrate decays momentum and adds to it only when
 * the last computeForce did not saturate. Calling computeForce before integrate matters because
 * integrate reads lastInput and saturated.
 */
package app.vehicle.tire;

public final class SpringState {
    private boolean saturated;
    private float momentum, gain, damping, output, lastInput;
    private float[] positions, velocities, limits;
    private static float scale = 0.1f;

    public SpringState(float kp, float kv, float gain, float[] limits, float kg) {
        positions = new float[]{kp};
        velocities = new float[]{kv};
        // The gain field takes kg and damping takes the gain argument.
        this.gain = kg;
        damping = gain;
        this.limits = limits;
        reset();
    }

    public SpringState(float[] kp, float[] kv, float gain, float[] limits, float kg) {
        positions = kp;
        velocities = kv;
        this.gain = kg;
        damping = gain;
        this.limits = limits;
        reset();
    }

    public final void setCoefficients(float[] kp, float[] kv) {
        // Writes three entries, so both sets of arrays need length of at least 3; the single-value
        // constructor makes length-1 arrays.
        for (int i = 0; i < 3; ++i) {
            positions[i] = kp[i];
            velocities[i] = kv[i];
        }
    }

    public final void reset() {
        momentum = 0.0f;
        lastInput = 0.0f;
        saturated = false;
        output = 0.0f;
    }

    public final float computeForce(float measuredForce, float error, int index) {
        lastInput = measuredForce;
        float drivingForce = gain
                * (positions[index] * (error - lastInput) + velocities[index] / scale * momentum);
        saturated = false;
        if (drivingForce > 0.0f) {
            // Output is the fraction of the limit used; it saturates at ratio 1 or more. On the
            // negative side the ratio reaches 1 only when limits[0] is negative.
            output = drivingForce / limits[1];
            if (output >= 1.0f) {
                drivingForce = limits[1];
                saturated = true;
                output = 1.0f;
            }
        } else {
            output = drivingForce / limits[0];
            if (output >= 1.0f) {
                drivingForce = limits[0];
                saturated = true;
                output = 1.0f;
            }
        }
        return drivingForce;
    }

    public final void update(float error) {
        integrate(error, 0);
    }

    public final void integrate(float currentForce, int i) {
        if (velocities[i] > 0.0f) {
            // Momentum decays by gain·damping/100 each call; with gain 1 and damping 5 it keeps
            // 95%. A non-positive kv clears it.
            momentum *= 1.0f - gain * damping / 100.0f;
            if (!saturated) {
                momentum += gain * (currentForce - lastInput);
            }
        } else {
            momentum = 0.0f;
        }
    }

    public final float getOutput() {
        return output;
    }

    public final float getMomentum() {
        return momentum;
    }

    public final void setMomentum(float m) {
        momentum = m;
    }

}

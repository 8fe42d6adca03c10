/*
 * Integrates a speed against a piecewise-linear torque curve, one fixed time step per call to
 * step. The constructor sorts the caller's (speed, torque) pairs, builds the curve with a sentinel
 * at each end and resets state. engage/release and engageBoost/releaseBoost set two flags that
 * step reads to zero or scale its engineTorque argument. Each step chooses a locked or slip branch
 * from its inputs and advances with explicit Euler. The locked branch returns the new speed and
 * the slip branch returns an updated driveSpeed; getSpeed and isLocked expose the stored results.
 */
package app.vehicle.tire;

public final class ClutchModel implements EngageControl {
    private boolean locked;
    private float idleSpeed;
    private float inertia;
    private float lockRange;
    private float speed;
    private float[] torqueSpeeds;
    private float[] torqueValues;
    private int count;
    private float dt;
    private float epsilon;
    private boolean disengaged, reduced;

    /**
     * torqueNumbers is a flat list of (speed, torque) pairs; it is sorted in place, so the
     * caller's array is reordered, and an odd length terminates the JVM.
     */
    private void buildTorqueCurve(float[] torqueNumbers, float torqueScale) {

        int len;
        if ((len = torqueNumbers.length) % 2 == 1) {
            System.err.println("Odd number of torque numbers");
            System.exit(1);
        }

        float swapTemp;
        boolean changed = true;
        // Bubble sort over even indices that swaps whole pairs; for example {2000,100,1000,80}
        // becomes {1000,80,2000,100}.
        while (changed) {
            changed = false;
            for (int i = 0; i < len - 2; i += 2) {
                if (torqueNumbers[i] > torqueNumbers[i + 2]) {
                    swapTemp = torqueNumbers[i];
                    torqueNumbers[i] = torqueNumbers[i + 2];
                    torqueNumbers[i + 2] = swapTemp;
                    swapTemp = torqueNumbers[i + 1];
                    torqueNumbers[i + 1] = torqueNumbers[i + 3];
                    torqueNumbers[i + 3] = swapTemp;
                    changed = true;
                }
            }
        }
        // Two extra slots hold the sentinels, so 4 numbers (2 pairs) give count 4.
        count = len / 2 + 2;
        torqueSpeeds = new float[count];
        torqueValues = new float[count];
        torqueSpeeds[0] = -10.0f;
        // The low sentinel copies the first pair's torque, so interpolation below the first point
        // stays flat at that value.
        torqueValues[0] = torqueNumbers[1];
        for (int i = 1; i < count - 1; ++i) {
            // Multiplies by π/30 (revolutions per minute to radians per second) and divides by
            // torqueScale; 3000 with scale 1 gives about 314.16.
            torqueSpeeds[i] = torqueNumbers[2 * (i - 1)] / 30.0f * (float) Math.PI / torqueScale;
            torqueValues[i] = torqueNumbers[2 * (i - 1) + 1];
        }
        // The high sentinel has torque 0, so torque ramps linearly to zero above the last real
        // point.
        torqueSpeeds[count - 1] = 10000000.0f;
        torqueValues[count - 1] = 0.0f;
    }

    public ClutchModel(float[] torqueNumbers, float tolerance, float torqueScale, float inertia, float high,
                float low, float dt) {
        this.inertia = inertia;
        idleSpeed = low;
        lockRange = high - low;
        // Falls back to 10% of low when high does not exceed low; low 800 gives lockRange 80.
        if (lockRange <= 0.0f) lockRange = 0.1f * low;
        this.dt = dt;
        epsilon = 0.01f * tolerance;
        buildTorqueCurve(torqueNumbers, torqueScale);
        reset();
    }

    public final void reset() {
        speed = 0.0f;
        locked = true;
        disengaged = false;
        reduced = false;
    }

    /**
     * Linear interpolation between the first point above engine and the point before it; above
     * the last interior point the end sentinel is that point.
     */
    private float interpolateTorque(float engine) {
        // If no speed exceeds engine, lower and upper stay 0 and 1 and the first segment is
        // extrapolated. Example: points (100, 80) and (200, 100) with engine 150 give 80 +
        // 50/100·20 = 90.
        int lower = 0, upper = 1;
        for (int i = 1; i < count; ++i) {
            if (engine < torqueSpeeds[i]) {
                lower = i - 1;
                upper = i;
                break;
            }
        }
        return torqueValues[lower] + (engine - torqueSpeeds[lower])
                / (torqueSpeeds[upper] - torqueSpeeds[lower])
                * (torqueValues[upper] - torqueValues[lower]);
    }

    public final void engage() {
        disengaged = true;
    }

    public final void release() {
        disengaged = false;
    }

    public final void engageBoost() {
        reduced = true;
    }

    public final void releaseBoost() {
        reduced = false;
    }

    public final float step(float driveSpeed, float engine, float engineTorque, float torque,
               float accelerated, boolean stalled) {
        // The stored speed is replaced by the engine argument on every call, so it carries nothing
        // between steps except through getSpeed.
        speed = engine;

        if (disengaged) engineTorque = 0.0f;
        if (reduced) engineTorque *= 0.75f;

        // A stall zeroes driveSpeed and engineTorque and forces the slip branch.
        if (stalled) {
            driveSpeed = engineTorque = 0.0f;
            locked = false; //clutch free
        } else {
            locked = driveSpeed <= engineTorque && speed >= driveSpeed;
        }

        float rhs;
        if (locked) { //stick
            float totalResistance = lockRange + idleSpeed;

            // No curve torque is applied once speed has reached engineTorque, which acts as a cap
            // that is clamped again below.
            rhs = speed >= engineTorque ? 0.0f : interpolateTorque(driveSpeed);
            // The accelerated/driveSpeed load is added only for positive driveSpeed, which keeps
            // the division defined.
            if (driveSpeed > 0.0f) torque += accelerated / driveSpeed;
            speed += dt / inertia * (rhs - speed * totalResistance - torque);
            // Below epsilon an extra 4·dt is subtracted before the clamps to [0, engineTorque].
            if (speed <= epsilon) speed -= dt * 4.0f;

            //check for desired rpm
            if (speed >= engineTorque)
                speed = engineTorque;

            if (speed < 0.0f)
                speed = 0.0f;

            return speed;
        } else { //slip
            double R = 0.5;
            double K = 0.001;
            rhs = speed >= engineTorque ? 0.0f : interpolateTorque(driveSpeed);
            // Euler step with effective inertia K·inertia; the damping term reduces to dt·speed/R,
            // so with dt 0.01 it removes 2% of speed per step.
            speed = (float) (speed + dt / (K * inertia)
                    * (rhs - speed * K * inertia / R));

            //check for desired rpm
            if (speed >= driveSpeed && !stalled)
                speed = driveSpeed;

            // Speed is floored at zero, and the returned driveSpeed below is damped by idleSpeed
            // and the load, then floored at zero.
            if (speed <= 0.0f)
                speed = 0.0f;

            if (driveSpeed > 0.0f) torque += accelerated / driveSpeed;
            driveSpeed += dt / inertia * (-driveSpeed * idleSpeed - torque);
            if (driveSpeed < 0.0f) driveSpeed = 0.0f;
            return driveSpeed;
        }
    }

    public final float getSpeed() {
        return speed;
    }

    public final boolean isLocked() {
        return locked;
    }
}

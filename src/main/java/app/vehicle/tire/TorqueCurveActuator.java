/*
 * Turns a (speed, torque) table into a torque curve and advances one state value per call to step.
 * buildTable sorts the pairs by speed, converts each speed by /30·π/ratio and wraps the result in
 * two sentinels. step seeds the state from its current argument, interpolates torque below the
 * limit, applies one explicit Euler update, then clamps the state into [0, limit]. The
 * EngageControl switches only change the limit: engage forces it to 0 and boost scales it by 0.75;
 * reset clears both.
 */
package app.vehicle.tire;

public final class TorqueCurveActuator implements EngageControl
{
    private float[] torqueSpeeds;
    private float[] torqueValues;
    private float inertia;
    private float timeStep;
    private float damping;
    private float minimumValue;
    private float state;
    private boolean zeroed;
    private boolean boosted;
    private int tableSize;

    /**
     * table holds flat (speed, value) pairs and is sorted in place, so the caller's array is
     * reordered.
     */
    private void buildTable(float[] table, float ratio)
    {
        int length;
        int swapped;

        // An odd length ends the whole JVM with status 1 instead of throwing.
        if ((length = table.length) % 2 == 1)
        {
            System.err.println("Odd number of torque numbers");
            System.exit(1);
        }

        // sort the (speed, value) pairs by speed
        swapped = 1;

        while (swapped != 0)
        {
            int idx;

            swapped = 0;

            // Pairs move together, so each value stays with its speed.
            for (idx = 0; idx < length - 2; idx += 2)
            {
                if (table[idx] > table[idx + 2])
                {
                    float swapX = table[idx];

                    table[idx] = table[idx + 2];
                    table[idx + 2] = swapX;

                    float swapY = table[idx + 1];

                    table[idx + 1] = table[idx + 3];
                    table[idx + 3] = swapY;
                    swapped = 1;
                }
            }
        }

        // Two sentinels wrap the sorted entries: speed -10 reusing the first value, and 1.0E7 with
        // value 0.
        this.tableSize = length / 2 + 2;
        this.torqueSpeeds = new float[this.tableSize];
        this.torqueValues = new float[this.tableSize];
        this.torqueSpeeds[0] = -10.0f;
        // The first sentinel repeats the first value, so the curve is flat below the first point.
        // An empty table fails here with ArrayIndexOutOfBoundsException.
        this.torqueValues[0] = table[1];

        for (int idx = 1; idx < this.tableSize - 1; ++idx)
        {
            // Example: 3000 with ratio 2 becomes 3000/30·π/2 ≈ 157.08.
            this.torqueSpeeds[idx] = table[2 * (idx - 1)] / 30.0f * 3.1415927f / ratio;
            this.torqueValues[idx] = table[2 * (idx - 1) + 1];
        }

        this.torqueSpeeds[this.tableSize - 1] = 1.0E7f;
        this.torqueValues[this.tableSize - 1] = 0.0f;
    }

    public TorqueCurveActuator(
        float[] table,
        float minimum,
        float ratio,
        float inertia,
        float damping,
        float timeStep)
    {
        this.inertia = inertia;
        this.damping = damping;
        this.timeStep = timeStep;
        // The minimum argument is scaled by 0.01, so 50 becomes 0.5.
        this.minimumValue = 0.01f * minimum;
        this.buildTable(table, ratio);
        this.reset();
    }

    public final void reset()
    {
        this.state = 0.0f;
        this.zeroed = false;
        this.boosted = false;
    }

    public final void engage()
    {
        this.zeroed = true;
    }

    public final void release()
    {
        this.zeroed = false;
    }

    public final void engageBoost()
    {
        this.boosted = true;
    }

    public final void releaseBoost()
    {
        this.boosted = false;
    }

    /**
     * current replaces the stored state, so the value left by the previous call is not carried
     * over. With clear set, the result is always 0.
     */
    public final float step(float current, float limit, float load, float drive, boolean clear)
    {
        float torque;
        float overshoot;
        float ctrl = current;

        this.state = ctrl;

        if (this.zeroed)
        {
            limit = 0.0f;
        }

        if (this.boosted)
        {
            limit *= 0.75f;
        }

        // clear overrides both switches: state and limit become 0, so torque is 0 and the later
        // clamps end at 0.
        if (clear)
        {
            this.state = 0.0f;
            limit = 0.0f;
        }

        // At or above the limit no torque is produced.
        if (this.state >= limit)
        {
            torque = 0.0f;
        }
        else
        {
            int lo = 0;
            int hi = 1;

            // linear interpolation in the torque table, up to its end sentinel
            for (int idx = 1; idx < this.tableSize; ++idx)
            {
                // Finds the first entry above state; the end sentinel at 1.0E7 stops the search
                // for any smaller state.
                if (this.state < this.torqueSpeeds[idx])
                {
                    lo = idx - 1;
                    hi = idx;
                    break;
                }
            }

            // Example: speeds (−10, 100, 200, 1.0E7) and values (5, 5, 10, 0) with state 150 give
            // lo 1, hi 2 and 5 + 50/100·5 = 7.5.
            torque = this.torqueValues[lo]
                + (this.state - this.torqueSpeeds[lo])
                / (this.torqueSpeeds[hi] - this.torqueSpeeds[lo])
                * (this.torqueValues[hi] - this.torqueValues[lo]);
        }

        ctrl = load;

        // drive/state is added only for positive state, which avoids dividing by zero.
        if (this.state > 0.0f)
        {
            ctrl += drive / this.state;
        }

        // Taken before the update, so it records whether this call started at or above the limit.
        overshoot = this.state - limit;
        // Example: timeStep 0.01, inertia 0.5, torque 10, state 100, damping 0.02, ctrl 3 give 100
        // + 0.02·(10 − 2 − 3) = 100.1.
        this.state += this.timeStep / this.inertia * (torque - this.state * this.damping - ctrl);

        // At or below minimumValue the state drops by a further 4·timeStep per call.
        if (this.state <= this.minimumValue)
        {
            this.state -= this.timeStep * 4.0f;
        }

        // Caps the state at the limit.
        if (this.state >= limit)
        {
            this.state = limit;
        }

        // A state that started at or above the limit is held at the limit even if the update
        // lowered it.
        if (this.state < limit && overshoot >= 0.0f)
        {
            this.state = limit;
        }

        // The floor runs last, so a limit of 0 always ends at 0.
        if (this.state < 0.0f)
        {
            this.state = 0.0f;
        }

        return this.state;
    }
}

/*
 * Moves an output value toward each target by at most step per call and ignores differences within
 * tolerance. freeze holds the value, and step switches between the dt-based maxStep and a value
 * set from maxRate alone.
 */
package app.vehicle.tire;

public final class RateLimiter {
    private float value;
    private boolean frozen;
    private float maxStep, maxRate, step, tolerance;

    public RateLimiter(float dt, float tolerance, float maxRate) {
        this.tolerance = tolerance;
        this.maxRate = maxRate;
        maxStep = dt * maxRate;
        reset();
    }

    public final void freeze() {
        frozen = true;
    }

    public final void setStepFromRate() {
        // This step depends only on maxRate, not dt, until restoreStep or reset.
        step = 0.17453294f * maxRate;
    }

    public final void reset() {
        value = 0.0f;
        frozen = false;
        step = maxStep;
    }

    public final void unfreeze() {
        frozen = false;
    }

    public final void restoreStep() {
        step = maxStep;
    }

    public final float limit(float target) {
        if (frozen) return value;
        float delta = target - value;
        float absDelta = Math.abs(delta);
        if (absDelta < tolerance) return value;
        float direction = Math.signum(delta);
        // Tolerance is subtracted, so the value settles short of the target: value 0, target 1,
        // tolerance 0.1 and step 0.5 give 0.5, then 0.9, then it stays at 0.9.
        float magnitude = absDelta - tolerance;
        if (magnitude > step) {
            magnitude = step;
        }
        value += magnitude * direction;
        return value;
    }
}

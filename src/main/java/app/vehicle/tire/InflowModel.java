/*
 * Holds a velocity vector that integrate advances and applyDrag reduces. integrate decays the Y
 * component, drives it with pressure scaled by a power-law factor of radialClearance, damps it
 * quadratically against localVel + driveRod, and shrinks X and Z. computeSpeed applies the same
 * factors to return a speed for a pressure. copyVelocity copies the vector out.
 */
package app.vehicle.tire;

import app.heli.engine.sim.RigidBody;
import app.math.MatrixUtil;
import org.openmali.FastMath;
import org.openmali.vecmath2.Tuple3f;
import org.openmali.vecmath2.Vector3f;

public final class InflowModel {
    private Vector3f velocity;
    private float stiffnessTerm;
    private float bodyFactor;
    private float threshold;
    private float rate;
    private float exponent;
    private float dampingCoeff;
    private float lastPower;
    private RigidBody body;
    private float massRatio;
    private float inertia;
    private float radius;
    private Vector3f scratch;

    public final void resetVelocity() {
        velocity.setZero();
    }

    public InflowModel(float radius, float capacity, float leakage, RigidBody body,
                float massRatio, float forceLimit, float decayRate, float baseThreshold,
                float inertia, float width) {
        this.massRatio = massRatio;
        this.body = body;
        // The inertia field stores the radius argument and the radius field stores capacity; the
        // inertia argument enters only bodyFactor.
        this.inertia = radius;
        this.radius = capacity;
        exponent = forceLimit;
        rate = decayRate;
        threshold = baseThreshold;
        velocity = new Vector3f();
        scratch = new Vector3f();
        stiffnessTerm = capacity * capacity * width * width;
        bodyFactor = (float) Math.PI * (stiffnessTerm - leakage * leakage) * inertia;
        dampingCoeff = 10.0f * capacity * rate;
        resetVelocity();
    }

    public final void applyDrag() {
        // Subtracts massRatio times the velocity transformed by the body's rotation matrix.
        MatrixUtil.transform(scratch, body.getRotation(), velocity);
        scratch.mul(massRatio);
        velocity.sub(scratch);
    }

    public final void integrate(float pressure, float driveRod, float valveFlow, float radialClearance) {
        float currentVelocity = velocity.getY();
        // Example: massRatio 0.5, valveFlow 2, radius 1 and threshold 0.5 give 1 − 0.25 = 0.75;
        // values below zero are clamped to zero.
        float decay = 1.0f - massRatio * valveFlow / (2.0f * radius) * threshold;
        if (decay < 0) decay = 0;
        float localVel = currentVelocity * decay;
        // The base 2c²/(stiffnessTerm + 2c²) lies in [0, 1) for positive stiffnessTerm, and c = 0
        // gives 0 for a positive exponent.
        lastPower = FastMath.pow(radialClearance * 2.0f
                * radialClearance / (stiffnessTerm
                + radialClearance * 2.0f * radialClearance), exponent);
        float acceleration = 1.0f / (inertia * bodyFactor) * (pressure * lastPower)
                - Math.abs(localVel) * 2.0f
                * (localVel + driveRod);
        //approximate integration
        currentVelocity = localVel + massRatio * (1.0f / dampingCoeff * acceleration);
        // X and Z get no driving term and only shrink by decay·(1 − massRatio).
        velocity.setY(currentVelocity);
        velocity.setX(velocity.getX() * decay * (1.0f - massRatio));
        velocity.setZ(velocity.getZ() * decay * (1.0f - massRatio));
    }

    public final void copyVelocity(Tuple3f vel) {
        vel.set(velocity);
    }

    public final float computeSpeed(float pressure) {
        // The same power-law factor evaluated at radialClearance 1.
        float speed = Math.abs(pressure) * FastMath.pow(2.0f / (stiffnessTerm + 2.0f), exponent);
        return FastMath.sqrt(0.5f * (speed / (inertia * bodyFactor)));
    }

}

/*
 * Tracks a unit orientation vector that tilts in X and Z toward given slip angles at a rate
 * proportional to forward speed. Each step reads the stored orientation back into the linkage
 * frame and builds an orthonormal matrix from its X and Z. It maps linear and angular velocity
 * through that matrix to form a correction, relaxes both angles, clamps them to the limits and
 * rebuilds Y. It then stores the result through linkage.rotate for the next call and returns a
 * scalar that grows with the cube of forward speed and with the squared slip angles.
 */
package app.vehicle.tire;

import app.heli.engine.sim.RigidBody;
import app.math.MatrixUtil;
import org.openmali.FastMath;
import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Vector3f;

public final class Flybar {
    private Vector3f orientation;
    private Vector3f previousOrientation;
    private Matrix3f rotation;
    private Matrix3f skew;
    private Vector3f localForce;
    private Vector3f relVelocity;
    private Vector3f tangent;
    private final float wheelMass;
    private float width;
    private float height;
    private float forceScale;
    private float inertia;
    private float stiffness;
    private float[] xLimits;
    private float[] zLimits;
    private float friction;
    private float density;
    private RigidBody linkage;
    /**
     * The angle is zero, so getAxisZ and getAxisX return the orientation's Z and X unchanged.
     */
    private static float cosAngle = FastMath.cos(0.0f);
    private static float sinAngle = FastMath.sin(0.0f);

    public Flybar(float baseRadius, float wheelMass, float width, float widthFactor, float massFactor, float shapeFactor, float density,
                 float[] xLimits, float[] zLimits, RigidBody linkage, float forceScale) {
        // The friction field holds baseRadius and is used in step as the gain on each angle
        // change.
        friction = baseRadius;
        this.wheelMass = wheelMass;
        this.width = width;
        height = widthFactor;
        this.forceScale = forceScale;
        this.density = density;
        this.xLimits = xLimits;
        this.zLimits = zLimits;
        this.linkage = linkage;
        // Example: massFactor 1, shapeFactor 0 and widthFactor 2 give (0.5 + 0)·4 = 2.
        inertia = (0.5f * massFactor + shapeFactor / 12.0f) * widthFactor * widthFactor;
        stiffness = widthFactor * widthFactor * widthFactor / 16.0f
                * density * wheelMass * width / inertia;
        previousOrientation = new Vector3f();
        orientation = new Vector3f();
        rotation = new Matrix3f();
        skew = new Matrix3f();
        localForce = new Vector3f();
        relVelocity = new Vector3f();
        tangent = new Vector3f();
        resetState();
    }

    public final void resetState() {
        previousOrientation.setZero();
        orientation.setZero();
        previousOrientation.setY(1.0f);
        orientation.setY(1.0f);
    }

    public final float step(float slipAngleX, float slipAngleZ, Vector3f angularVel, float forwardVel) {
        // start from last frame's orientation
        linkage.inverseRotate(orientation, previousOrientation);
        // previousOrientation was written through linkage.rotate at the end of the last step and
        // is read back above through inverseRotate; normalize restores unit length before X and Z
        // are used as angles.
        orientation.normalize();

        // get X, Z angle and fill skew matrix
        float xAngle = orientation.getX();
        float zAngle = orientation.getZ();
        // Identity plus small-angle cross terms from X and Z, orthonormalized below so it forms a
        // proper rotation.
        skew.set(0, 0, 1.0f);
        skew.set(0, 1, xAngle);
        skew.set(0, 2, 0.0f);
        skew.set(1, 0, -xAngle);
        skew.set(1, 1, 1.0f);
        skew.set(1, 2, -zAngle);
        skew.set(2, 0, 0.0f);
        skew.set(2, 1, zAngle);
        skew.set(2, 2, 1.0f);
        MatrixUtil.orthonormalize(skew);

        // get rotation matrix
        linkage.rotate(rotation, skew);

        // Linear velocity, then angular velocity brought into the linkage frame, are each mapped
        // through the rotation and summed per axis.
        linkage.getVelocity(relVelocity);
        MatrixUtil.transform(localForce, rotation, relVelocity);
        float xFriction = localForce.getX();
        float yFriction = localForce.getY();
        float zFriction = localForce.getZ();
        linkage.inverseRotate(relVelocity, angularVel);
        MatrixUtil.transform(tangent, rotation, relVelocity);
        float xFriction2 = xFriction + tangent.getX();
        float yFriction2 = yFriction + tangent.getY();
        float zFriction2 = zFriction + tangent.getZ();

        float correctX = 0.0f;
        float correctZ = 0.0f;
        // No correction at zero or negative forward speed, which also keeps the divisions by
        // forwardVel defined.
        if (forwardVel > 0) {
            correctX = 0.025f * density * wheelMass * width * height * xFriction2 * yFriction2 / forwardVel / inertia;
            correctZ = 0.025f * density * wheelMass * width * height * zFriction2 * yFriction2 / forwardVel / inertia;
        }

        // Each rate pulls its angle toward the slip angle: stiffness·forwardVel·(slip − angle)
        // plus the correction.
        float zAngularVel = stiffness * forwardVel * slipAngleZ
                - stiffness * forwardVel * zAngle + correctZ;
        float xAngularVel = stiffness * forwardVel * slipAngleX
                - stiffness * forwardVel * xAngle + correctX;

        // With stiffness 1 the factor is 0.5, halving each update.
        float denom = 1.0f / (1.0f + stiffness * stiffness); //reused denominator
        zAngle += friction * denom * zAngularVel;
        xAngle += friction * denom * xAngularVel;

        //clamp wheel movement angle
        if (xAngle > xLimits[1]) {
            xAngle = xLimits[1];
        }
        // The upper bound is applied before the lower one, so if limits[0] exceeds limits[1] the
        // lower bound wins; Z is handled the same way.
        if (xAngle < xLimits[0]) {
            xAngle = xLimits[0];
        }
        if (zAngle > zLimits[1]) {
            zAngle = zLimits[1];
        }
        if (zAngle < zLimits[0]) {
            zAngle = zLimits[0];
        }

        // new orientation
        orientation.setX(xAngle);
        // Y is next rebuilt as sqrt(1 − x² − z²), which is real only while the limits keep x² + z²
        // ≤ 1.
        orientation.setZ(zAngle);

        // recompute y so the vector stays unit length
        orientation.setY(FastMath.sqrt(1.0f - zAngle * zAngle - xAngle * xAngle));

        //set new orientation
        linkage.rotate(previousOrientation, orientation);

        // The result is zero when both slip angles are zero and rises with forwardVel³ and
        // height³.
        return forceScale * forwardVel * 0.33f * density * wheelMass * width * forwardVel * forwardVel * height * height * height * (slipAngleX * slipAngleX + slipAngleZ * slipAngleZ);
    }

    public final float getAxisZ() {
        return cosAngle * orientation.getZ() + sinAngle * orientation.getX();
    }

    public final float getAxisX() {
        return cosAngle * orientation.getX() - sinAngle * orientation.getZ();
    }
}

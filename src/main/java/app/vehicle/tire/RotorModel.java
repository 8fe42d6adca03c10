/*
 * computeForces turns a slip angle and speed into a body-frame force, a moment about the body and
 * a returned scalar; computeTorques fills torqueValues by bisection, and each entry is then added
 * to the slip angle of later computeForces calls with the same index. The constructor derives
 * three orthonormal-intended axes, their lever-arm projections and the coefficients contactRatio,
 * shearCoef and cubicCoef. lockWheel and enableLowGrip alter only the speed-derived scale used by
 * computeForces.
 */
package app.vehicle.tire;

import org.openmali.FastMath;
import org.openmali.vecmath2.Matrix3f;
import org.openmali.vecmath2.Vector3f;
import app.heli.engine.sim.RigidBody;
import app.math.MatrixUtil;

/**
 * Force and moment from the rotor on a RigidBody, built from three body-frame axes derived from
 * one input axis. Scratch vectors are reused on every call, so one instance must not serve two
 * threads at once.
 */
public final class RotorModel
{
    private RigidBody body;
    /**
     * Each *Projection is contactPoint × its axis, fixed at construction, so the moment is a
     * weighted sum of three stored vectors rather than a cross product per call.
     */
    private Vector3f normalProjection;
    private Vector3f normalAxis;
    private Vector3f tangentProjection;
    private Vector3f tangentAxis;
    private Vector3f lateralProjection;
    private Vector3f lateralAxis;
    private Vector3f contactPoint;
    /**
     * Rows are the tangent, normal and lateral axes, so MatrixUtil.transform splits a body-frame
     * velocity into those three components.
     */
    private Matrix3f axisMatrix;
    private float forceScale;
    private float outerRadius;
    private float innerRadius;
    private float shearCoef;
    private float dampingCoef;
    private float cubicCoef;
    private float contactRatio;
    private float lateralStiffness;
    private float rollRadius;
    private float tractionGain;
    private float referenceSpeed;
    private float speedExponent;
    private float outputScale;
    private float lateralOffset;
    private float velocityCoef;
    private Vector3f axisTemp;
    private Vector3f velocityTemp;
    private Vector3f localVelocity;
    private Vector3f bodyVelocity;
    private Vector3f tempC;
    private Vector3f tempD;
    private Vector3f tempE;
    private boolean locked;
    private boolean reducedGrip;
    /**
     * One correction per index: slots 0 and 1 come from computeTorques and slot 2 always stays 0;
     * index passed to computeForces must be 0, 1 or 2.
     */
    private float[] torqueValues;

    public RotorModel(
        RigidBody body,
        float[] contact,
        float[] axis,
        float forceScale,
        float outerRadius,
        float innerRadius,
        float damping,
        float cubic,
        float shear,
        float rollRadius,
        float lateralStiffness,
        float tractionGain,
        float referenceSpeed,
        float speedExponent,
        float outputScale,
        float lateralOffset,
        float velocityCoef)
    {
        this.body = body;

        this.normalAxis = new Vector3f();
        // axis must hold at least three entries; only the first three are read.
        this.normalAxis.setX(axis[0]);
        this.normalAxis.setY(axis[1]);
        this.normalAxis.setZ(axis[2]);
        this.normalAxis.normalize();

        // Built as normal x lateral = (ny² + nz², -nx·ny, -nx·nz), which is perpendicular to the
        // normal; the normal (0, 1, 0) gives (1, 0, 0).
        this.tangentAxis = new Vector3f();
        this.tangentAxis.setZ(-this.normalAxis.getX() * this.normalAxis.getZ());
        this.tangentAxis.setX(this.normalAxis.getY() * this.normalAxis.getY() + this.normalAxis.getZ() * this.normalAxis.getZ());
        this.tangentAxis.setY(-this.normalAxis.getX() * this.normalAxis.getY());
        this.tangentAxis.normalize();

        // (0, −nz, ny) is perpendicular to the normal and to x; the normal (0, 1, 0) gives (0, 0,
        // 1). For a normal along x both this and the tangent start as the zero vector.
        this.lateralAxis = new Vector3f();
        this.lateralAxis.setX(0.0f);
        this.lateralAxis.setY(-this.normalAxis.getZ());
        this.lateralAxis.setZ(this.normalAxis.getY());
        this.lateralAxis.normalize();

        this.lateralStiffness = lateralStiffness;
        this.rollRadius = rollRadius;
        this.tractionGain = tractionGain;
        this.referenceSpeed = referenceSpeed;
        this.speedExponent = speedExponent;
        this.outputScale = outputScale;
        this.lateralOffset = lateralOffset;
        this.velocityCoef = velocityCoef;

        // The contact point is copied, so later changes to the caller's array do not move it.
        this.contactPoint = new Vector3f(contact);
        this.normalProjection = new Vector3f();
        MatrixUtil.cross(this.normalProjection, this.contactPoint, this.normalAxis);
        this.tangentProjection = new Vector3f();
        MatrixUtil.cross(this.tangentProjection, this.contactPoint, this.tangentAxis);
        this.lateralProjection = new Vector3f();
        MatrixUtil.cross(this.lateralProjection, this.contactPoint, this.lateralAxis);

        {
            final Vector3f tangent = this.tangentAxis;
            final Vector3f normal = this.normalAxis;
            final Vector3f lateral = this.lateralAxis;

            // rows: tangent, normal and lateral axis
            Matrix3f matrix = new Matrix3f();

            matrix.set(0, 0, tangent.getX());
            matrix.set(0, 1, tangent.getY());
            matrix.set(0, 2, tangent.getZ());
            matrix.set(1, 0, normal.getX());
            matrix.set(1, 1, normal.getY());
            matrix.set(1, 2, normal.getZ());
            matrix.set(2, 0, lateral.getX());
            matrix.set(2, 1, lateral.getY());
            matrix.set(2, 2, lateral.getZ());

            this.axisMatrix = matrix;
        }

        this.outerRadius = outerRadius;
        this.innerRadius = innerRadius;
        this.forceScale = forceScale;
        // Example: outerRadius 1, innerRadius 0.2, rollRadius 0.1 give contactRatio 8.
        this.contactRatio = (this.outerRadius - this.innerRadius) / this.rollRadius;
        // With contactRatio 8 and shear 1, shearCoef is 2π·8/10 ≈ 5.03.
        this.shearCoef = (2.0f * (float) Math.PI) * this.contactRatio / (this.contactRatio + 2.0f) * shear;
        // The damping argument is scaled by 0.01, so 50 becomes 0.5.
        this.dampingCoef = 0.01f * damping;
        // With shearCoef ≈ 5.03 and contactRatio 8, cubicCoef ≈ 25.27/25.13·cubic ≈ 1.005·cubic.
        this.cubicCoef = this.shearCoef * this.shearCoef / ((float) Math.PI * this.contactRatio) * cubic;
        this.localVelocity = new Vector3f();
        this.velocityTemp = new Vector3f();
        this.axisTemp = new Vector3f();
        this.bodyVelocity = new Vector3f();
        this.tempC = new Vector3f();
        this.tempD = new Vector3f();
        this.tempE = new Vector3f();
        this.torqueValues = new float[3];
        // Clears both flags; torqueValues stays all zero until computeTorques runs.
        this.reset();
    }

    public final void reset()
    {
        this.locked = false;
        this.reducedGrip = false;
    }

    public final void lockWheel()
    {
        this.locked = true;
    }

    public final void unlockWheel()
    {
        this.locked = false;
    }

    public final void enableLowGrip()
    {
        this.reducedGrip = true;
    }

    public final void disableLowGrip()
    {
        this.reducedGrip = false;
    }

    /**
     * A polynomial in ratio, side, yaw and load plus a term in log(radius)/span; radius must be
     * positive and span nonzero or the result becomes NaN or infinite.
     */
    private float longitudinalTerm(float ratio, float side, float yaw, float span, float load, float radius)
    {
        float zero = 0.0f;
        float part1;
        float part2;
        float part3;
        float total;

        part1 = (float) (zero + 0.3333333 * this.shearCoef * radius * ratio * load * load);

        part2 = (float) (part1 + 0.25 * radius * load * ((-2.0f * this.shearCoef) * side
            - ((2.0f * this.dampingCoef) + this.cubicCoef * (ratio * 2.0f * ratio)) * side));

        part3 = (float) (part2 + 0.5 * radius * ratio * (this.shearCoef * yaw
            + 4.0f * this.cubicCoef * side * side));

        total = (float) (part3 + -0.125 / span * (side * (4.0f * this.shearCoef * yaw
            + 4.0f * this.dampingCoef * yaw + this.cubicCoef * (4.0f * yaw * ratio * ratio
            + 8.0f * side * side)) * Math.log(radius)));

        return total;
    }

    /**
     * Contributes only when depth is positive; otherwise it returns 0.
     */
    private float normalLoadTerm(float ratio, float side, float depth, float span, float load)
    {
        float result = 0.0f;

        if (depth > 0.0f)
        {
            float part;

            part = (float) (result + 0.3333333 * this.shearCoef * load * ratio * span * span);
            result = (float) (part + 0.5 * load * ratio * this.shearCoef * side);
        }

        return result;
    }

    /**
     * Same inputs as longitudinalTerm, but its log term is divided by span squared, so span 0
     * again gives a non-finite result.
     */
    private float lateralTerm(float ratio, float side, float yaw, float span, float load, float radius)
    {
        float zero = 0.0f;

        float part1;
        float part2;
        float part3;
        float part4;
        float part5;
        float total;

        part1 = zero + (-(1.0f / 8.0f)) * load * load * radius * radius
            * ((2.0f * this.dampingCoef) + this.cubicCoef * (ratio * 2.0f * ratio));

        part2 = part1 + -0.33333f * radius * radius * ratio * load
            * ((-2.0f * this.cubicCoef) * side + this.shearCoef * side);

        part3 = part2 + (-(1.0f / 16.0f)) * radius * radius
            * (4.0f * this.dampingCoef * yaw - 8.0f * this.shearCoef * side * side
            + this.cubicCoef * (4.0f * yaw * ratio * ratio + 8.0f * side * side));

        part4 = part3 + (-((this.shearCoef - 2.0f * this.cubicCoef) * radius * yaw * ratio * side)) / (span * 2.0f);

        part5 = part4 + (this.shearCoef - this.cubicCoef) * yaw * side * side * FastMath.log(radius) / (span * 2.0f * span);

        total = part5;

        return total;
    }

    /**
     * No log or division, so any finite input gives a finite result.
     */
    private float alignmentTerm(float ratio, float side, float span, float load)
    {
        float zero = 0.0f;
        float part1;
        float total;

        part1 = (float) (zero + -0.125 * span * span * load * load
            * ((2.0f * this.dampingCoef) + this.cubicCoef * (ratio * 2.0f * ratio)));

        total = (float) (part1 + -0.0625 * load * load
            * (4.0f * this.dampingCoef * side + this.cubicCoef * (4.0f * side * ratio * ratio)));

        return total;
    }

    /**
     * Overwrites force and moment; position is inverse-rotated by the body and subtracted from the
     * contact point's velocity.
     */
    public final float computeForces(
        float slipAngle,
        float speed,
        Vector3f force,
        Vector3f moment,
        Vector3f position,
        int index)
    {
        // Example: forceScale 2, speed 10 give 20; low grip makes it 12; a locked wheel makes it
        // 0, which in turn zeroes the force, moment and return value.
        float scaled = this.forceScale * speed;
        float angleSum;
        float slipTerm;
        float normalForce;
        float alignTorque;

        if (this.reducedGrip)
        {
            scaled = this.forceScale * speed * 0.6f;
        }

        if (this.locked)
        {
            scaled = 0.0f * scaled;
        }

        final float outerSpan = scaled * this.outerRadius;
        final float innerSpan = scaled * this.innerRadius;

        // Adds the stored correction for this index, which computeTorques produced.
        angleSum = slipAngle + this.torqueValues[index];
        // Example: speed 20, referenceSpeed 10, speedExponent 2 scale the angle by 4. A negative
        // speed with a non-integer exponent makes Math.pow return NaN.
        slipTerm = (float) (angleSum * Math.pow(speed / this.referenceSpeed, this.speedExponent));

        // velocityTemp = getLocalPointVelocity(contactPoint) minus inverseRotate(position), then
        // split into axis components.
        this.body.inverseRotate(this.velocityTemp, position);
        this.velocityTemp.mul(-1.0f);
        this.body.getLocalPointVelocity(this.bodyVelocity, this.contactPoint);
        this.velocityTemp.add(this.bodyVelocity);
        MatrixUtil.transform(this.localVelocity, this.axisMatrix, this.velocityTemp);

        {
            final float vx = this.localVelocity.getX();
            final float vy = this.localVelocity.getY();
            final float vz = this.localVelocity.getZ();
            // The y component is weighted twice: vx² + 2·vy² + vz².
            final float ratioSq = vx * vx + vy * 2.0f * vy + vz * vz;

            float fwdForce;
            float latForce;

            // Example: scaled 12, innerRadius 0.2 give 2.4, so |vy| = 1 takes this branch and |vy|
            // = 3 the other.
            if (scaled * this.innerRadius > Math.abs(vy))
            {
                // Each term is evaluated at the outer and inner radius and differenced, with
                // slipTerm, a fifth of vy, ratioSq, scaled and the matching span passed in that
                // order.
                normalForce = 0.5f * this.tractionGain * this.lateralStiffness * this.rollRadius
                    * (this.longitudinalTerm(slipTerm, 0.2f * vy, ratioSq, scaled, outerSpan, this.outerRadius)
                    - this.longitudinalTerm(slipTerm, 0.2f * vy, ratioSq, scaled, innerSpan, this.innerRadius));

                alignTorque = 0.5f * this.tractionGain * this.lateralStiffness * this.rollRadius
                    * (this.lateralTerm(slipTerm, 0.2f * vy, ratioSq, scaled, outerSpan, this.outerRadius)
                    - this.lateralTerm(slipTerm, 0.2f * vy, ratioSq, scaled, innerSpan, this.innerRadius));
            }
            else
            {
                // Here ratioSq fills the side slot and scaled the depth slot, so scaled of zero or
                // below makes both terms zero.
                normalForce = 0.5f * this.tractionGain * this.lateralStiffness * this.rollRadius
                    * (this.normalLoadTerm(slipTerm, ratioSq, scaled, outerSpan, this.outerRadius)
                    - this.normalLoadTerm(slipTerm, ratioSq, scaled, innerSpan, this.innerRadius));

                // ratioSq fills the side slot and the radius fills the load slot.
                alignTorque = 0.5f * this.tractionGain * this.lateralStiffness * this.rollRadius
                    * (this.alignmentTerm(slipTerm, ratioSq, outerSpan, this.outerRadius)
                    - this.alignmentTerm(slipTerm, ratioSq, innerSpan, this.innerRadius));
            }

            // Both oppose their velocity component and grow with slipTerm squared on top of
            // lateralOffset.
            fwdForce = -vx * scaled * (this.lateralOffset + this.velocityCoef * slipTerm * slipTerm);
            latForce = -vz * scaled * (this.lateralOffset + this.velocityCoef * slipTerm * slipTerm);

            // Axes are rotated by the body before use; only the normal component is multiplied by
            // outputScale.
            this.body.rotate(this.axisTemp, this.normalAxis);

            force.setX(this.axisTemp.getX() * normalForce * this.outputScale);
            force.setY(this.axisTemp.getY() * normalForce * this.outputScale);
            force.setZ(this.axisTemp.getZ() * normalForce * this.outputScale);

            this.body.rotate(this.axisTemp, this.tangentAxis);

            force.addX(this.axisTemp.getX() * fwdForce);
            force.addY(this.axisTemp.getY() * fwdForce);
            force.addZ(this.axisTemp.getZ() * fwdForce);

            this.body.rotate(this.axisTemp, this.lateralAxis);

            force.addX(this.axisTemp.getX() * latForce);
            force.addY(this.axisTemp.getY() * latForce);
            force.addZ(this.axisTemp.getZ() * latForce);

            // The moment uses the unrotated projections and no outputScale, so it stays in the
            // frame of contactPoint.
            moment.setX(
                this.normalProjection.getX() * normalForce
                + this.tangentProjection.getX() * fwdForce
                + this.lateralProjection.getX() * latForce);

            moment.setY(
                this.normalProjection.getY() * normalForce
                + this.tangentProjection.getY() * fwdForce
                + this.lateralProjection.getY() * latForce);

            moment.setZ(
                this.normalProjection.getZ() * normalForce
                + this.tangentProjection.getZ() * fwdForce
                + this.lateralProjection.getZ() * latForce);
        }

        // Zero whenever scaled is zero.
        return -alignTorque * scaled;
    }

    /**
     * Bisects over [−range, range] for ten halvings, so the final interval is 2·range/1024 wide
     * (range 0.5 gives about 0.001), and returns its midpoint. The vertical moment comes from
     * tempD; tempC and tempE are scratch. The call uses gripLoad as the speed.
     */
    private float solveSlipAngle(
        float range,
        Vehicle slip,
        InputAxisMapper grip,
        float speed,
        float yawRate,
        float load,
        int index)
    {
        // torque feeds both the throttle factor scaling the load and the pitch value passed to
        // computeLift.
        float torque = slip.computeTorque(speed, yawRate, load, grip, index);
        float gripLoad = load * grip.evaluateThrottle(torque, index);
        float lift = slip.computeLift(grip.evaluatePitch(torque, index), gripLoad, yawRate);
        float upper = range;
        float lower = -range;
        float upperValue;
        float mid;
        float midValue;

        this.computeForces(upper, gripLoad, this.tempC, this.tempD, this.tempE, index);
        // Only the value at the upper end is tracked; each test compares the midpoint's sign
        // against it.
        upperValue = this.tempD.getY() + lift;
        this.computeForces(lower, gripLoad, this.tempC, this.tempD, this.tempE, index);
        this.tempD.getY();

        // bisection for the angle where the vertical moment balances the lift
        for (int iter = 0; iter < 10; iter++)
        {
            mid = 0.5f * (upper + lower);
            this.computeForces(mid, gripLoad, this.tempC, this.tempD, this.tempE, index);
            midValue = this.tempD.getY() + lift;

            // A sign change between mid and upper puts the root in [mid, upper], so the lower end
            // moves up; otherwise upper moves down and takes mid's value.
            if (midValue * upperValue < 0.0f)
            {
                lower = mid;
            }
            else
            {
                upper = mid;
                upperValue = midValue;
            }
        }

        return 0.5f * (upper + lower);
    }

    public final void computeTorques(
        float range,
        Vehicle slip,
        InputAxisMapper grip,
        float speed,
        float load,
        InflowModel profile)
    {
        // The solve uses the profile's result for the negated speed.
        float yawRate = profile.computeSpeed(-speed);

        // Zeroed first so the computeForces calls inside each solve add no earlier correction for
        // that index.
        this.torqueValues[0] = 0.0f;
        this.torqueValues[1] = 0.0f;
        this.torqueValues[2] = 0.0f;
        this.torqueValues[0] = this.solveSlipAngle(range, slip, grip, speed, yawRate, load, 0);
        this.torqueValues[1] = this.solveSlipAngle(range, slip, grip, speed, yawRate, load, 1);
        // Slot 2 is never solved and is left at 0.
        this.torqueValues[2] = 0.0f;
    }
}

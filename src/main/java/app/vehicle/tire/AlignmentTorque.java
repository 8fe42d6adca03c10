/*
 * Computes a moment about a fixed, normalized axle and a matching force from where a given point
 * lies relative to a rigid body. computeSteeringTorque overwrites both outputs: it builds a
 * relative vector from the body's position, the inverse-rotated input point and a cross product
 * with the pivot, then measures that vector's angle from +Y. Below 30 degrees the magnitude grows
 * with the angle; otherwise it grows with the squared axle component of the vector. The force is
 * pivot × moment. Scratch vectors are fields, so calls on one instance must not overlap.
 */
package app.vehicle.tire;

import org.openmali.FastMath;
import org.openmali.vecmath2.Vector3f;
import app.heli.engine.sim.RigidBody;
import app.math.MatrixUtil;

public final class AlignmentTorque
{
    private float radiusFactor;
    private float torqueFactor;
    private Vector3f upAxis;
    private Vector3f axle;
    private float offset;
    private Vector3f pivot;
    private RigidBody body;
    private Vector3f relPosition;
    private Vector3f bodyPosition;
    private Vector3f tempVector;
    private Vector3f deltaVector;

    public AlignmentTorque(
        Vector3f pivot,
        Vector3f axle,
        float offset,
        RigidBody body,
        float torqueFactor,
        float radiusFactor)
    {
        this.relPosition = new Vector3f();
        this.bodyPosition = new Vector3f();
        this.tempVector = new Vector3f();
        this.deltaVector = new Vector3f();
        this.axle = new Vector3f(axle);
        // Normalized once so that dot products with the axle are signed lengths and the moment's
        // magnitude equals torqueMagnitude exactly.
        this.axle.normalize();
        this.offset = offset;
        this.pivot = new Vector3f(pivot);
        this.upAxis = new Vector3f(0.0f, 1.0f, 0.0f);
        this.body = body;
        this.torqueFactor = torqueFactor;
        this.radiusFactor = radiusFactor;
    }

    public final void computeSteeringTorque(Vector3f moment, Vector3f force, Vector3f position)
    {
        // Outputs are overwritten, not accumulated; the force is only added to after this reset.
        moment.setZero();
        force.setZero();
        // relPosition = body position − inverseRotate(position) + rotate(body position) × pivot;
        // tempVector is reused for each intermediate.
        this.body.inverseRotate(this.bodyPosition, position);
        this.body.getPosition(this.tempVector);
        this.relPosition.sub(this.tempVector, this.bodyPosition);
        this.body.rotateInPlace(this.tempVector);
        MatrixUtil.cross(this.deltaVector, this.tempVector, this.pivot);
        this.relPosition.add(this.deltaVector);

        final float dot = this.upAxis.dot(this.relPosition);
        float angle = 0.0f;
        float length;
        float torqueMagnitude;

        // A zero-length vector leaves angle at 0, so the near-axis branch runs with length 0 and
        // yields zero torque and force.
        if ((length = this.relPosition.length()) > 0.0)
        {
            angle = (float) FastMath.acos(dot / length);
        }

        // within 30 degrees of the up axis
        if (Math.abs(angle) < 0.5235988f)
        {
            // Example: torqueFactor 2, radiusFactor 1, length 1, angle 0.5, offset 1 gives 0.5,
            // signed by the vector's axle component.
            final float scaled = 0.5f * this.torqueFactor * this.radiusFactor * length * length * angle * this.offset;
            torqueMagnitude = scaled * Math.signum(this.relPosition.dot(this.axle));
        }
        else
        {
            final float dot1 = this.axle.dot(this.relPosition);
            // Example: dot1 2, radiusFactor 1, offset 1, length 3 gives 0.5·4·9 = 18, made −18
            // because dot1 is positive.
            final float scaled = 0.5f * this.radiusFactor * dot1 * dot1 * this.offset * length * length;
            torqueMagnitude = scaled * (-Math.signum(dot1));
        }

        moment.addX(torqueMagnitude * this.axle.getX());
        moment.addY(torqueMagnitude * this.axle.getY());
        moment.addZ(torqueMagnitude * this.axle.getZ());
        // The force is the pivot crossed with the finished moment, added to the zeroed force.
        MatrixUtil.cross(this.tempVector, this.pivot, moment);
        force.add(this.tempVector);
    }
}

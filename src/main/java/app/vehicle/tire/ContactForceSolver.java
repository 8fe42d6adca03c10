/*
 * Sums a penalty force and torque over a fixed set of contact points on a rigid body. Each
 * contact's world position, taken relative to a centre obtained from ground via body.rotate, is
 * projected on the contact normal. A positive depth d gives magnitude 0.5·k·d², added along the
 * force axis and doubled along the torque axis. Both outputs are zeroed first, so each call
 * returns totals for that call only.
 */
package app.vehicle.tire;

import app.heli.engine.sim.RigidBody;
import org.openmali.vecmath2.Vector3f;

public final class ContactForceSolver {
    private RigidBody body;
    private Contact[] contacts;
    private Vector3f center;
    private Vector3f scratch;
    private float stiffness;
    private float damping;

    public ContactForceSolver(RigidBody b, float k, Contact[] contacts, float d) {
        center = new Vector3f();
        scratch = new Vector3f();
        damping = d;
        body = b;
        this.contacts = contacts;
        stiffness = k;
    }

    public final void accumulateForces(Vector3f force, Vector3f torque, Vector3f ground, boolean applyDamping) {
        force.setZero();
        torque.setZero();
        body.rotate(center, ground);
        float d;
        for (int i = 0; i < contacts.length; ++i) {
            body.pointToWorld(scratch, contacts[i].getPoint());
            scratch.sub(center);
            d = contacts[i].getNormal().dot(scratch);
            if (d > 0.0f) {
                // Quadratic penalty: depth 0.1 with stiffness 1000 gives 0.5·0.01·1000 = 5.
                d = 0.5f * d * d * stiffness;
                force.addX(d * contacts[i].getForceAxis().getX());
                force.addY(d * contacts[i].getForceAxis().getY());
                force.addZ(d * contacts[i].getForceAxis().getZ());
                torque.addX(d * 2.0f * contacts[i].getTorqueAxis().getX());
                torque.addY(d * 2.0f * contacts[i].getTorqueAxis().getY());
                torque.addZ(d * 2.0f * contacts[i].getTorqueAxis().getZ());
            }
        }
        if (applyDamping) {
            // Only the Y component of the summed torque is scaled by damping.
            torque.setY(damping * torque.getY());
        }
    }

}

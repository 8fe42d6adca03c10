package app.vehicle.tire;

import org.openmali.vecmath2.Vector3f;

/**
 * A contact point of the helicopter's skids for ContactForceSolver: the point in the body frame,
 * the normal its depth is measured along, and the axes its force and torque act along.
 */
public final class Contact {
    private final Vector3f point;
    private final Vector3f normal;
    private final Vector3f forceAxis;
    private final Vector3f torqueAxis;

    public Contact(Vector3f point, Vector3f normal, Vector3f forceAxis, Vector3f torqueAxis) {
        this.point = point;
        this.normal = normal;
        this.forceAxis = forceAxis;
        this.torqueAxis = torqueAxis;
    }

    public final Vector3f getPoint() {
        return point;
    }

    public final Vector3f getNormal() {
        return normal;
    }

    public final Vector3f getForceAxis() {
        return forceAxis;
    }

    public final Vector3f getTorqueAxis() {
        return torqueAxis;
    }
}

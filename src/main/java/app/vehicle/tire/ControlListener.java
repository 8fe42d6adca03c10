/*
 * Receives driver inputs as integer gear and drive selections and float throttle, brake, steering
 * and clutch values.
 */
package app.vehicle.tire;

public interface ControlListener {

    boolean isActive();

    void setGear(int gear);
    void setDrive(int drive);

    void setThrottle(float acceleration);
    void setBrake(float brake);
    void setSteering(float steer);
    void setClutch(float clutch);

    void release();
}

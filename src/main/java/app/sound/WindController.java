package app.sound;

import org.openmali.FastMath;
import org.openmali.vecmath2.Tuple3f;

/**
 * Singleton holding the wind over the ground: its speed, the direction it blows towards and
 * whether it blows. The wind meter reads it, and the world applies it to the helicopter each
 * frame, whose gusts grow with its speed.
 */
public final class WindController {
    /** Speed change of one increase or decrease step, in m/s. */
    private static final float STEP = 1.0f;
    private static final float MAX_SPEED = 15.0f;

    private static WindController instance = null;

    private volatile boolean active = false;
    private volatile float speed = 3.0f;
    /**
     * Heading the wind blows towards in radians, measured like FlightState's yaw (atan2(x, z)):
     * PI blows towards -Z, into the face of a helicopter at its start heading.
     */
    private volatile float direction = (float) Math.PI;

    private WindController() {
    }

    public static synchronized WindController getInstance() {
        if (instance == null) {
            instance = new WindController();
        }

        return instance;
    }

    /**
     * Turns the wind on or off; its speed and direction are kept.
     */
    public final void toggleWind() {
        active = !active;
    }

    /**
     * Makes the wind one step stronger, up to the maximum.
     */
    public final void increaseWind() {
        speed = Math.min(speed + STEP, MAX_SPEED);
    }

    /**
     * Makes the wind one step weaker, down to calm.
     */
    public final void decreaseWind() {
        speed = Math.max(speed - STEP, 0.0f);
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * The set wind speed in m/s, also while the wind is off.
     */
    public final float getSpeed() {
        return speed;
    }

    /**
     * Writes the wind velocity over the ground in m/s (world frame, horizontal) into out; zero
     * while the wind is off.
     */
    public final void getVelocity(Tuple3f out) {
        final float s = active ? speed : 0.0f;
        final float d = direction;
        out.setX(s * FastMath.sin(d));
        out.setY(0.0f);
        out.setZ(s * FastMath.cos(d));
    }
}

package app.sound;

import java.util.Random;

import org.openmali.FastMath;
import org.openmali.vecmath2.Tuple3f;

import app.heli.config.WindSettings;

/**
 * Singleton holding the wind over the ground: its speed, the direction it blows towards, its
 * turbulence and whether it blows. The wind meter reads it, and the world steps its turbulence and
 * applies it to the helicopter each frame, whose gusts grow with its speed.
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

    /** Mean speed (standard deviation) of the turbulence in m/s, and its time constant in s. */
    private volatile float turbulentSpeed = 0.0f;
    private volatile float timeConstant = 10.0f;

    /** The turbulence's horizontal velocity now, in m/s. */
    private volatile float turbulenceX;
    private volatile float turbulenceZ;
    private final Random random = new Random();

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

    /**
     * Takes speed, direction, turbulence and on/off from the settings; the turbulence starts
     * anew from calm.
     */
    public final void apply(WindSettings settings) {
        speed = settings.getSpeed();
        direction = settings.getDirection();
        turbulentSpeed = settings.getTurbulentSpeed();
        timeConstant = settings.getTurbulentTimeConstant();
        turbulenceX = 0.0f;
        turbulenceZ = 0.0f;
        active = settings.isWindActive();
    }

    /**
     * Steps the turbulence over dt seconds: on each horizontal axis a random velocity that keeps
     * the turbulent speed as its spread and forgets its past over the time constant (at 0 it is
     * new each step).
     */
    public final void update(float dt) {
        final float keep = (float) Math.exp(-dt / timeConstant);
        final float spread = turbulentSpeed * FastMath.sqrt(1.0f - keep * keep);
        turbulenceX = keep * turbulenceX + spread * (float) random.nextGaussian();
        turbulenceZ = keep * turbulenceZ + spread * (float) random.nextGaussian();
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
     * Writes the wind velocity over the ground in m/s (world frame, horizontal) with its
     * turbulence into out; zero while the wind is off.
     */
    public final void getVelocity(Tuple3f out) {
        final float s = active ? speed : 0.0f;
        final float t = active ? 1.0f : 0.0f;
        final float d = direction;
        out.setX(s * FastMath.sin(d) + t * turbulenceX);
        out.setY(0.0f);
        out.setZ(s * FastMath.cos(d) + t * turbulenceZ);
    }
}

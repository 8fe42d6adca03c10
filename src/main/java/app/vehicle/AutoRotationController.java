package app.vehicle;

import app.input.Transmitter;

/**
 * The flight-state switch of the own helicopter, as InputAxisMapper reads it: HOLD while the
 * transmitter's throttle hold switch is on, else IDLE_UP while its idle-up switch is on, else
 * NORMAL; toggled auto-rotation overrides them all with AUTO_ROTATION, in which the engine gives
 * no throttle.
 */
public final class AutoRotationController
{
    /** The engine off, with the normal curves (InputAxisMapper's throttle output is 0). */
    public static final int AUTO_ROTATION = 0;
    /** Throttle hold: the third curve set. */
    public static final int HOLD = 1;
    /** Normal flight: the first curve set. */
    public static final int NORMAL = 2;
    /** Idle-up: the second curve set. */
    public static final int IDLE_UP = 4;

    private static AutoRotationController instance;
    private static volatile boolean autoRotation;
    private static volatile int state = NORMAL;

    private AutoRotationController()
    {
    }

    /**
     * The one controller; the switch is the client's, so the model does not change it.
     */
    public static AutoRotationController getInstance(Object model)
    {
        if (instance == null)
            instance = new AutoRotationController();
        return instance;
    }

    /**
     * Switches auto-rotation on or off; it takes effect at the next update.
     */
    public static void toggle()
    {
        autoRotation = !autoRotation;
    }

    /**
     * Reads the state from the transmitter's switches as last polled, unless auto-rotation is on.
     */
    public static void update(Transmitter transmitter)
    {
        if (autoRotation)
            state = AUTO_ROTATION;
        else if (transmitter.getSwitches().get(Transmitter.HOLD_SWITCH).isActive(transmitter))
            state = HOLD;
        else if (transmitter.getSwitches().get(Transmitter.IDLE_UP_SWITCH).isActive(transmitter))
            state = IDLE_UP;
        else
            state = NORMAL;
    }

    /**
     * AUTO_ROTATION, HOLD, NORMAL or IDLE_UP, as of the last update; NORMAL before the first.
     */
    public static int getState()
    {
        return state;
    }
}

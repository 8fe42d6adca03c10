package app.sound;

import org.xith3d.loop.UpdatingThread.TimingMode;

/**
 * Base of the HUD controllers that the simulation loop updates once per frame.
 */
public abstract class HudController {

    /**
     * Applies the requests made since the last call and refreshes the controller's panel.
     *
     * @param elapsedTime time since the last update, in the timing mode's unit
     * @param timeSinceStart time since the loop started, in the timing mode's unit
     * @param timingMode the unit of both times
     */
    public abstract void update(long elapsedTime, long timeSinceStart, TimingMode timingMode);

    /**
     * Whether the controller stays for the whole run (true) or may be dropped once done.
     */
    public abstract boolean isPersistent();
}

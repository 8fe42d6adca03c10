package app.sound;

import app.heli.core.main.MainWindow;
import app.heli.engine.system.AudioSystem2;

import app.hud.StickPanel;
import app.input.Actuator;

import org.openmali.FastMath;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.ui.hud.HUD;

/**
 * Singleton that manages the StickPanel stick display, which shows the transmitter's sticks.
 * Request methods only set flags, and these are applied on the next update tick.
 */
public final class StickDisplay extends EffectBase {
    /** Name the main window keeps the panel's size and place under. */
    private static final String PANEL = "StickPanel";
    /** Width-to-height ratio of StickPanel. */
    private static final float ASPECT = 2.0f;
    /** 240 x 120 HUD units, stored as width * height in width units (see AspectPanel.fitToAspect). */
    private static final float DEFAULT_AREA = 28800.0f;
    private static final float DEFAULT_X = 20.0f;
    private static final float DEFAULT_Y = 628.0f;

    private StickPanel stickPanel = null;
    private MainWindow vehicle;
    private volatile boolean requestShow = false;
    private volatile boolean requestHide = false;
    private volatile boolean requestToggle = false;
    private volatile boolean requestReload = false;
    private volatile float requestedScale = 0.0f;
    private HUD hud = null;
    private static StickDisplay instance = null;

    private StickDisplay() {
    }

    public final void setVehicle(MainWindow vehicle) {
        this.vehicle = vehicle;
    }

    public final void setHud( HUD hud ) {
        this.hud = hud;
    }

    public static synchronized StickDisplay getInstance() {
        if (instance == null) {
            instance = new StickDisplay();
        }

        return instance;
    }

    public final boolean isPersistent() {
        return true;
    }

    // update
    public final void update(long elapsedTime, long timeSinceStart, TimingMode timingMode) {
        if (requestToggle) {
            requestToggle = false;

            if (stickPanel == null) {
                requestShow = true;
            } else {
                requestHide = true;
            }
        }

        if (requestShow) {
            if (stickPanel == null) {
                // The panel keeps its ratio: the stored area gives the width, and the height is
                // converted to look half of it on screen.
                float width = FastMath.sqrt(vehicle.getPanelArea(PANEL, DEFAULT_AREA) * ASPECT);
                float height = hud.getCoordinatesConverter().getEqualHeight(width) / ASPECT;

                // Until the view has a size the height is 0: the show waits for a later tick.
                if (height > 0.0f) {
                    // A new panel reads sticks.xml itself.
                    stickPanel = new StickPanel(hud, vehicle, this, width, height);
                    requestReload = false;
                    PilotEntry.getInstance().addPanel(stickPanel, vehicle.getPanelX(PANEL, DEFAULT_X), vehicle.getPanelY(PANEL, DEFAULT_Y));
                }
            }

            if (stickPanel != null) {
                requestShow = false;
            }
        }

        if (requestReload) {
            requestReload = false;

            if (stickPanel != null) {
                stickPanel.reload();
            }
        }

        // Refits the shown panel; the panel reports its new size to the main window.
        if (requestedScale > 0.0f) {
            if (stickPanel != null) {
                stickPanel.fitToAspect(requestedScale);
            }

            requestedScale = 0.0f;
        }

        // Runs after the show step, so a hide pending in the same tick removes a panel just
        // created.
        if (requestHide) {
            requestHide = false;

            if (stickPanel != null) {
                PilotEntry.getInstance().removePanel(stickPanel);
            }

            stickPanel = null;
        }

        AudioSystem2 world = vehicle == null ? null : vehicle.getWorld();

        if (stickPanel != null && world != null) {
            // Channels -1..1 as -100..100: collective pitch, yaw, nick and roll.
            Actuator actuator = world.getActuator();
            stickPanel.setAxes(Math.round(actuator.getPedal() * 100f), Math.round(actuator.getAccelerator() * 100f),
                    Math.round(actuator.getSteering() * 100f), Math.round(actuator.getDirection() * 100f));
        }
    }

    public final void show() {
        requestShow = true;
    }

    public final void hide() {
        requestHide = true;
    }

    public final void toggle() {
        requestToggle = true;
    }

    /**
     * Scales the shown panel by factor (e.g. 1.1 enlarges, 0.9 shrinks) on the next tick.
     */
    public final void scale(float factor) {
        requestedScale = factor;
    }

    public final boolean isShown() {
        return stickPanel != null;
    }

    /**
     * Makes the shown panel read sticks.xml again on the next tick, after the stick setup wrote
     * it.
     */
    public final static void reloadSettings() {
        getInstance().requestReload = true;
    }
}

package app.sound;

import app.heli.core.main.MainWindow;
import app.heli.engine.sim.RigidBody;
import app.heli.engine.system.AudioSystem2;

import app.hud.RudderPanel;

import org.openmali.FastMath;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.ui.hud.HUD;

/**
 * Singleton that manages the RudderPanel side meter, which shows the helicopter's bank. Static
 * request methods only set flags, and these are applied on the next update tick.
 */
public final class SideMeter extends EffectBase {
    /** Name the main window keeps the panel's size and place under. */
    private static final String PANEL = "RudderPanel";
    /** Width-to-height ratio of RudderPanel. */
    private static final float ASPECT = 10.0f;
    /** 300 x 30 HUD units, stored as width * height in width units (see AspectPanel.fitToAspect). */
    private static final float DEFAULT_AREA = 9000.0f;
    private static final float DEFAULT_X = 362.0f;
    private static final float DEFAULT_Y = 680.0f;

    private static RudderPanel sidePanel = null;
    private MainWindow vehicle;
    private static volatile boolean requestShow = false;
    private static volatile boolean requestHide = false;
    private static volatile boolean requestToggle = false;
    private static volatile float requestedScale = 0.0f;
    private HUD hud = null;
    private static SideMeter instance = null;

    private SideMeter() {
    }

    public final void setVehicle(MainWindow vehicle) {
        this.vehicle = vehicle;
    }

    public final void setHud( HUD hud ) {
        this.hud = hud;
    }

    public static synchronized SideMeter getInstance() {
        if (instance == null) {
            instance = new SideMeter();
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

            if (sidePanel == null) {
                requestShow = true;
            } else {
                requestHide = true;
            }
        }

        if (requestShow) {
            if (sidePanel == null) {
                // The panel keeps its ratio: the stored area gives the width, and the height is
                // converted to look a tenth of it on screen.
                float width = FastMath.sqrt(vehicle.getPanelArea(PANEL, DEFAULT_AREA) * ASPECT);
                float height = hud.getCoordinatesConverter().getEqualHeight(width) / ASPECT;

                // Until the view has a size the height is 0: the show waits for a later tick.
                if (height > 0.0f) {
                    sidePanel = new RudderPanel(hud, vehicle, this, width, height);
                    PilotEntry.getInstance().addPanel(sidePanel, vehicle.getPanelX(PANEL, DEFAULT_X), vehicle.getPanelY(PANEL, DEFAULT_Y));
                }
            }

            if (sidePanel != null) {
                requestShow = false;
            }
        }

        // Refits the shown panel; the panel reports its new size to the main window.
        if (requestedScale > 0.0f) {
            if (sidePanel != null) {
                sidePanel.fitToAspect(requestedScale);
            }

            requestedScale = 0.0f;
        }

        // Runs after the show step, so a hide pending in the same tick removes a panel just
        // created.
        if (requestHide) {
            requestHide = false;

            if (sidePanel != null) {
                PilotEntry.getInstance().removePanel(sidePanel);
            }

            sidePanel = null;
        }

        AudioSystem2 world = vehicle == null ? null : vehicle.getWorld();

        if (sidePanel != null && world != null) {
            // Bank: the body's X axis (its left side) rises in a bank to the right, and the
            // body's Y axis stays up when level. A bank to the right reads to the right.
            RigidBody body = world.getAircraft().getBody();
            sidePanel.setAngle(-body.getRotation().get(1, 0), body.getRotation().get(1, 1));
        }
    }

    public final static void show() {
        requestShow = true;
    }

    public final static void hide() {
        requestHide = true;
    }

    public final static void toggle() {
        requestToggle = true;
    }

    /**
     * Scales the shown panel by factor (e.g. 1.1 enlarges, 0.9 shrinks) on the next tick.
     */
    public final static void scale(float factor) {
        requestedScale = factor;
    }

    public final static boolean isShown() {
        return sidePanel != null;
    }
}

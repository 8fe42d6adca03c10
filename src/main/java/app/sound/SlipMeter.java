package app.sound;

import app.heli.core.main.MainWindow;
import app.heli.engine.sim.RigidBody;
import app.heli.engine.system.AudioSystem2;

import app.hud.HeadingPanel;

import org.openmali.FastMath;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.ui.hud.HUD;

/**
 * Singleton that manages the HeadingPanel slip meter, which shows the sideslip of the
 * helicopter's flight through the air against its heading. Static request methods only set
 * flags, and these are applied on the next update tick.
 */
public final class SlipMeter extends EffectBase {
    /** Name the main window keeps the panel's size and place under. */
    private static final String PANEL = "HeadingPanel";
    /** Width-to-height ratio of HeadingPanel. */
    private static final float ASPECT = 10.0f;
    /** 300 x 30 HUD units, stored as width * height in width units (see AspectPanel.fitToAspect). */
    private static final float DEFAULT_AREA = 9000.0f;
    private static final float DEFAULT_X = 362.0f;
    private static final float DEFAULT_Y = 720.0f;

    private static HeadingPanel slipPanel = null;
    private MainWindow vehicle;
    private static volatile boolean requestShow = false;
    private static volatile boolean requestHide = false;
    private static volatile boolean requestToggle = false;
    private static volatile float requestedScale = 0.0f;
    private HUD hud = null;
    private static SlipMeter instance = null;
    private final Vector3f wind = new Vector3f();
    private final Vector3f air = new Vector3f();

    private SlipMeter() {
    }

    public final void setVehicle(MainWindow vehicle) {
        this.vehicle = vehicle;
    }

    public final void setHud( HUD hud ) {
        this.hud = hud;
    }

    public static synchronized SlipMeter getInstance() {
        if (instance == null) {
            instance = new SlipMeter();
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

            if (slipPanel == null) {
                requestShow = true;
            } else {
                requestHide = true;
            }
        }

        if (requestShow) {
            if (slipPanel == null) {
                // The panel keeps its ratio: the stored area gives the width, and the height is
                // converted to look a tenth of it on screen.
                float width = FastMath.sqrt(vehicle.getPanelArea(PANEL, DEFAULT_AREA) * ASPECT);
                float height = hud.getCoordinatesConverter().getEqualHeight(width) / ASPECT;

                // Until the view has a size the height is 0: the show waits for a later tick.
                if (height > 0.0f) {
                    slipPanel = new HeadingPanel(hud, vehicle, this, width, height);
                    PilotEntry.getInstance().addPanel(slipPanel, vehicle.getPanelX(PANEL, DEFAULT_X), vehicle.getPanelY(PANEL, DEFAULT_Y));
                }
            }

            if (slipPanel != null) {
                requestShow = false;
            }
        }

        // Refits the shown panel; the panel reports its new size to the main window.
        if (requestedScale > 0.0f) {
            if (slipPanel != null) {
                slipPanel.fitToAspect(requestedScale);
            }

            requestedScale = 0.0f;
        }

        // Runs after the show step, so a hide pending in the same tick removes a panel just
        // created.
        if (requestHide) {
            requestHide = false;

            if (slipPanel != null) {
                PilotEntry.getInstance().removePanel(slipPanel);
            }

            slipPanel = null;
        }

        AudioSystem2 world = vehicle == null ? null : vehicle.getWorld();

        if (slipPanel != null && world != null) {
            // Sideslip: the angle of the flight through the air (velocity less wind) against the
            // nose (+Z) in the body frame, whose +X is the left side. Drifting to the right reads
            // to the right. Scaled by 0.02, the panel's dead band holds the meter at 0 below an
            // air speed of 0.5 m/s, where the angle means nothing.
            RigidBody body = world.getAircraft().getBody();
            WindController.getInstance().getVelocity(wind);
            air.sub(body.getVelocity(), wind);
            body.inverseRotate(air, air);
            slipPanel.setAngle(0.02f * air.getZ(), -0.02f * air.getX());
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
        return slipPanel != null;
    }
}

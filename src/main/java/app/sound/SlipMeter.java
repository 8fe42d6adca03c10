package app.sound;

import app.heli.core.main.MainWindow;
import app.heli.engine.sim.RigidBody;
import app.heli.engine.system.World;

import app.hud.HeadingPanel;

import org.openmali.vecmath2.Vector3f;
import org.xith3d.ui.hud.HUD;

/**
 * Singleton that manages the HeadingPanel slip meter, which shows the sideslip of the
 * helicopter's flight through the air against its heading. Static request methods only set
 * flags, and these are applied on the next update tick.
 */
public final class SlipMeter extends PanelController<HeadingPanel> {
    /** Name the main window keeps the panel's size and place under. */
    private static final String PANEL = "HeadingPanel";
    /** Width-to-height ratio of HeadingPanel. */
    private static final float ASPECT = 10.0f;
    /** 300 x 30 HUD units, stored as width * height in width units (see AspectPanel.fitToAspect). */
    private static final float DEFAULT_AREA = 9000.0f;
    private static final float DEFAULT_X = 362.0f;
    private static final float DEFAULT_Y = 720.0f;

    private static SlipMeter instance = null;
    private final Vector3f wind = new Vector3f();
    private final Vector3f air = new Vector3f();

    private SlipMeter() {
        super(PANEL, ASPECT, DEFAULT_AREA, DEFAULT_X, DEFAULT_Y);
    }

    public static synchronized SlipMeter getInstance() {
        if (instance == null) {
            instance = new SlipMeter();
        }

        return instance;
    }

    protected final HeadingPanel createPanel(HUD hud, MainWindow mainWindow, float width, float height) {
        return new HeadingPanel(hud, mainWindow, this, width, height);
    }

    protected final void feed(HeadingPanel slipPanel, World world) {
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

    public final static void show() {
        getInstance().requestShow = true;
    }

    public final static void hide() {
        getInstance().requestHide = true;
    }

    public final static void toggle() {
        getInstance().requestToggle = true;
    }

    /**
     * Scales the shown panel by factor (e.g. 1.1 enlarges, 0.9 shrinks) on the next tick.
     */
    public final static void scale(float factor) {
        getInstance().requestedScale = factor;
    }

    public final static boolean isShown() {
        return getInstance().panel != null;
    }
}

package app.sound;

import app.heli.core.main.MainWindow;
import app.heli.engine.sim.RigidBody;
import app.heli.engine.system.World;

import app.hud.GaugePanel;

import org.openmali.FastMath;
import org.openmali.vecmath2.Vector3f;
import org.xith3d.ui.hud.HUD;

/**
 * Singleton that manages the GaugePanel stall meter, which shows the helicopter's air speed
 * and height (its reserves against a stall) and its sink rate. Static request methods only set
 * flags, and these are applied on the next update tick.
 */
public final class StallMeter extends PanelController<GaugePanel> {
    /** Name the main window keeps the panel's size and place under. */
    private static final String PANEL = "GaugePanel";
    /** Width-to-height ratio of GaugePanel. */
    private static final float ASPECT = 0.25f;
    /** 60 x 240 HUD units, stored as width * height in width units (see AspectPanel.fitToAspect). */
    private static final float DEFAULT_AREA = 14400.0f;
    private static final float DEFAULT_X = 944.0f;
    private static final float DEFAULT_Y = 264.0f;
    /** Air speed in m/s, height in m and sink rate in m/s that fill the bars. */
    private static final float SPEED_RANGE = 15.0f;
    private static final float HEIGHT_RANGE = 20.0f;
    private static final float SINK_RANGE = 5.0f;

    private static StallMeter instance = null;
    private final Vector3f wind = new Vector3f();
    private final Vector3f air = new Vector3f();

    private StallMeter() {
        super(PANEL, ASPECT, DEFAULT_AREA, DEFAULT_X, DEFAULT_Y);
    }

    public static synchronized StallMeter getInstance() {
        if (instance == null) {
            instance = new StallMeter();
        }

        return instance;
    }

    protected final GaugePanel createPanel(HUD hud, MainWindow mainWindow, float width, float height) {
        return new GaugePanel(hud, mainWindow, this, width, height);
    }

    protected final void feed(GaugePanel stallPanel, World world) {
        // Red: horizontal speed through the air (velocity less wind); green: height above the
        // ground at 0; indicator: sink rate, the helicopter settling into its own downwash.
        RigidBody body = world.getAircraft().getBody();
        WindController.getInstance().getVelocity(wind);
        air.sub(body.getVelocity(), wind);
        float speed = FastMath.sqrt(air.getX() * air.getX() + air.getZ() * air.getZ());
        float height = Math.max(body.getPosition().getY(), 0.0f);
        float sink = Math.max(-body.getVelocity().getY(), 0.0f);
        stallPanel.setLevels(speed / SPEED_RANGE, height / HEIGHT_RANGE, sink / SINK_RANGE);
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

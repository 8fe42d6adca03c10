package app.sound;

import app.heli.core.main.MainWindow;
import app.heli.engine.sim.RigidBody;
import app.heli.engine.system.World;

import app.hud.RudderPanel;

import org.xith3d.ui.hud.HUD;

/**
 * Singleton that manages the RudderPanel side meter, which shows the helicopter's bank. Static
 * request methods only set flags, and these are applied on the next update tick.
 */
public final class SideMeter extends PanelController<RudderPanel> {
    /** Name the main window keeps the panel's size and place under. */
    private static final String PANEL = "RudderPanel";
    /** Width-to-height ratio of RudderPanel. */
    private static final float ASPECT = 10.0f;
    /** 300 x 30 HUD units, stored as width * height in width units (see AspectPanel.fitToAspect). */
    private static final float DEFAULT_AREA = 9000.0f;
    private static final float DEFAULT_X = 362.0f;
    private static final float DEFAULT_Y = 680.0f;

    private static SideMeter instance = null;

    private SideMeter() {
        super(PANEL, ASPECT, DEFAULT_AREA, DEFAULT_X, DEFAULT_Y);
    }

    public static synchronized SideMeter getInstance() {
        if (instance == null) {
            instance = new SideMeter();
        }

        return instance;
    }

    protected final RudderPanel createPanel(HUD hud, MainWindow mainWindow, float width, float height) {
        return new RudderPanel(hud, mainWindow, this, width, height);
    }

    protected final void feed(RudderPanel sidePanel, World world) {
        // Bank: the body's X axis (its left side) rises in a bank to the right, and the
        // body's Y axis stays up when level. A bank to the right reads to the right.
        RigidBody body = world.getAircraft().getBody();
        sidePanel.setAngle(-body.getRotation().get(1, 0), body.getRotation().get(1, 1));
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

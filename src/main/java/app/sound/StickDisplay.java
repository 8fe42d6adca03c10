package app.sound;

import app.heli.core.main.MainWindow;
import app.heli.engine.system.World;

import app.hud.StickPanel;
import app.input.Transmitter;

import org.xith3d.ui.hud.HUD;

/**
 * Singleton that manages the StickPanel stick display, which shows the transmitter's sticks.
 * Request methods only set flags, and these are applied on the next update tick.
 */
public final class StickDisplay extends PanelController<StickPanel> {
    /** Name the main window keeps the panel's size and place under. */
    private static final String PANEL = "StickPanel";
    /** Width-to-height ratio of StickPanel. */
    private static final float ASPECT = 2.0f;
    /** 240 x 120 HUD units, stored as width * height in width units (see AspectPanel.fitToAspect). */
    private static final float DEFAULT_AREA = 28800.0f;
    private static final float DEFAULT_X = 20.0f;
    private static final float DEFAULT_Y = 628.0f;

    private volatile boolean requestReload = false;
    private static StickDisplay instance = null;

    private StickDisplay() {
        super(PANEL, ASPECT, DEFAULT_AREA, DEFAULT_X, DEFAULT_Y);
    }

    public static synchronized StickDisplay getInstance() {
        if (instance == null) {
            instance = new StickDisplay();
        }

        return instance;
    }

    protected final StickPanel createPanel(HUD hud, MainWindow mainWindow, float width, float height) {
        // A new panel reads sticks.xml itself.
        StickPanel stickPanel = new StickPanel(hud, mainWindow, this, width, height);
        requestReload = false;
        return stickPanel;
    }

    protected final void afterShow() {
        if (requestReload) {
            requestReload = false;

            if (panel != null) {
                panel.reload();
            }
        }
    }

    protected final void feed(StickPanel stickPanel, World world) {
        // Channels -1..1 as -100..100: collective pitch, yaw, nick and roll.
        Transmitter transmitter = world.getTransmitter();
        stickPanel.setAxes(Math.round(transmitter.getPitch() * 100f), Math.round(transmitter.getYaw() * 100f),
                Math.round(transmitter.getNick() * 100f), Math.round(transmitter.getRoll() * 100f));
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
        return panel != null;
    }

    /**
     * Makes the shown panel read sticks.xml again on the next tick, after the stick setup wrote
     * it.
     */
    public final static void reloadSettings() {
        getInstance().requestReload = true;
    }
}

package app.sound;

import app.heli.core.main.MainWindow;
import app.heli.engine.system.World;

import app.hud.AspectPanel;

import org.openmali.FastMath;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.ui.hud.HUD;

/**
 * Base of the singletons that manage one AspectPanel HUD meter. Request methods only set flags,
 * and these are applied on the next update tick.
 */
public abstract class PanelController<P extends AspectPanel> extends HudController {
    /** Name the main window keeps the panel's size and place under. */
    private final String panelName;
    /** Width-to-height ratio of the panel. */
    private final float aspect;
    /** Stored as width * height in width units (see AspectPanel.fitToAspect). */
    private final float defaultArea;
    private final float defaultX;
    private final float defaultY;

    protected P panel = null;
    private MainWindow mainWindow;
    protected volatile boolean requestShow = false;
    protected volatile boolean requestHide = false;
    protected volatile boolean requestToggle = false;
    protected volatile float requestedScale = 0.0f;
    private HUD hud = null;

    protected PanelController(String panelName, float aspect, float defaultArea, float defaultX, float defaultY) {
        this.panelName = panelName;
        this.aspect = aspect;
        this.defaultArea = defaultArea;
        this.defaultX = defaultX;
        this.defaultY = defaultY;
    }

    public final void setMainWindow(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public final void setHud( HUD hud ) {
        this.hud = hud;
    }

    public final boolean isPersistent() {
        return true;
    }

    /** Builds the panel, as new XPanel(hud, mainWindow, this, width, height). */
    protected abstract P createPanel(HUD hud, MainWindow mainWindow, float width, float height);

    /** Runs between the show and the scale steps of update. */
    protected void afterShow() {
    }

    /** Feeds the shown panel from the world, once per update tick. */
    protected abstract void feed(P panel, World world);

    public final void update(long elapsedTime, long timeSinceStart, TimingMode timingMode) {
        if (requestToggle) {
            requestToggle = false;

            if (panel == null) {
                requestShow = true;
            } else {
                requestHide = true;
            }
        }

        if (requestShow) {
            if (panel == null) {
                // The panel keeps its ratio: the stored area gives the width, and the height is
                // converted to look 1 / aspect of it on screen.
                float width = FastMath.sqrt(mainWindow.getPanelArea(panelName, defaultArea) * aspect);
                float height = hud.getCoordinatesConverter().getEqualHeight(width) / aspect;

                // Until the view has a size the height is 0: the show waits for a later tick.
                if (height > 0.0f) {
                    panel = createPanel(hud, mainWindow, width, height);
                    PanelHost.getInstance().addPanel(panel, mainWindow.getPanelX(panelName, defaultX), mainWindow.getPanelY(panelName, defaultY));
                }
            }

            if (panel != null) {
                requestShow = false;
            }
        }

        afterShow();

        // Refits the shown panel; the panel reports its new size to the main window.
        if (requestedScale > 0.0f) {
            if (panel != null) {
                panel.fitToAspect(requestedScale);
            }

            requestedScale = 0.0f;
        }

        // Runs after the show step, so a hide pending in the same tick removes a panel just
        // created.
        if (requestHide) {
            requestHide = false;

            if (panel != null) {
                PanelHost.getInstance().removePanel(panel);
            }

            panel = null;
        }

        World world = mainWindow == null ? null : mainWindow.getWorld();

        if (panel != null && world != null) {
            feed(panel, world);
        }
    }
}

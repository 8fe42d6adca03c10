/*
 * Shows, hides, rescales and refreshes an ArrowPanel overlay as a single instance driven by update
 * ticks. The static request methods only set static flags or counters; update applies them in a
 * fixed order: delayed show, rescale, brief refit countdown, hide, toggle, then refresh. The main
 * window, view state and HUD must be set before a show comes due, because update reads them then.
 */
package app.sound;

import app.heli.core.main.MainWindow;
import app.game.core.main.ViewState;

import app.hud.ArrowPanel;

import org.openmali.FastMath;
import org.xith3d.loop.UpdatingThread.TimingMode;
import org.xith3d.ui.hud.HUD;

public final class WindMeter extends HudController {
    private static ArrowPanel overlayPanel = null;
    private MainWindow mainWindow;
    private ViewState viewState = null;
    /**
     * Ticks left until the panel is shown; 0 means no show is pending.
     */
    private static int panelShowDelay = 0;
    private static boolean requestHide = false;
    private static boolean requestToggle = false;
    private static int waitCounter = 0;
    private static float requestedScale = 0.0f;
    private HUD hud = null;
    private static WindMeter instance = null;

    private WindMeter() {
    }

    public final void setMainWindow(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public final void setViewState(ViewState viewState) {
        this.viewState = viewState;
    }

    public final void setHud( HUD hud ) {
        this.hud = hud;
    }

    public static WindMeter getInstance() {
        if (instance == null) {
            instance = new WindMeter();
        }

        return instance;
    }

    public final boolean isPersistent() {
        return true;
    }

    public final void update(long elapsedTime, long timeSinceStart, TimingMode timingMode) {
        if (panelShowDelay > 0) {
            // Pre-decrement, so a delay of 1 shows on the next update and 2 on the one after.
            if (--panelShowDelay == 0) {
                if (overlayPanel == null) {
                    // The panel is square in HUD units: its width is the square root of the
                    // overlay area, e.g. 0.04 gives 0.2, and the height is converted to match.
                    float area = mainWindow.getOverlayArea();
                    float size = FastMath.sqrt(area);
                    float height = hud.getCoordinatesConverter().getEqualHeight(size);

                    overlayPanel = new ArrowPanel(hud, mainWindow, this, size, height);
                    PanelHost.getInstance().addPanel(overlayPanel, mainWindow.getOverlayX(), mainWindow.getOverlayY());
                }

                viewState.setOverlayActive(true);
            }
        }

        // The refit panel is dropped by the hide step later in this same tick and a new one is
        // created on the next tick.
        if (requestedScale > 0.0f) {
            if (overlayPanel != null) {
                overlayPanel.fitToAspect(requestedScale);
                requestHide = true;
                panelShowDelay = 1;
            }

            requestedScale = 0.0f;
        }

        // After five updates the panel is refit to 1.0 and recreated the same way as for a
        // rescale.
        if (waitCounter > 0) {
            --waitCounter;

            if (waitCounter == 0) {
                if (overlayPanel != null) {
                    overlayPanel.fitToAspect(1.0f);
                    requestHide = true;
                    panelShowDelay = 1;
                }
            }
        }

        // Runs after the show step, so a show and a hide due in one tick leave no panel.
        if (requestHide) {
            if (overlayPanel != null) {
                PanelHost.getInstance().removePanel(overlayPanel);
            }

            overlayPanel = null;
            requestHide = false;
            viewState.setOverlayActive(false);
        }

        // Runs after the hide step, so a hide and a toggle in one tick end with a show scheduled.
        if (requestToggle) {
            if (overlayPanel == null) {
                // With no panel, a toggle schedules a show in two ticks; with a panel, it only
                // removes it.
                panelShowDelay = 2;
            } else {
                PanelHost.getInstance().removePanel(overlayPanel);
                overlayPanel = null;
                viewState.setOverlayActive(false);
            }

            requestToggle = false;
        }

        if (overlayPanel != null) {
            overlayPanel.refresh();
        }
    }

    public final static void requestHide() {
        requestHide = true;
    }

    public final static void showSoon() {
        panelShowDelay = 1;
    }

    public final static void showWithDelay(int delay) {
        panelShowDelay = delay;
    }

    public final static void toggle() {
        requestToggle = true;
    }

    public final static void scale(float factor) {
        requestedScale = factor;
    }

    public final static void flashBriefly() {
        waitCounter = 5;
    }

    /**
     * True from the tick the panel is created until the tick it is removed.
     */
    public final static boolean isOverlayShown() {
        if (overlayPanel != null) {
            return true;
        }

        return false;
    }
}

package app.sound;

import org.xith3d.ui.hud.HUD;
import org.xith3d.ui.hud.base.Widget;

/**
 * Singleton host of the HUD panels: the meter controllers add their panels to the HUD through it
 * and remove them again. The HUD is set once by the main window before any panel is shown.
 */
public final class PanelHost {
    private static PanelHost instance = null;
    private HUD hud = null;

    private PanelHost() {
    }

    public static synchronized PanelHost getInstance() {
        if (instance == null) {
            instance = new PanelHost();
        }

        return instance;
    }

    public final void setHud(HUD hud) {
        this.hud = hud;
    }

    /**
     * Places the panel at (x, y), its top left corner in HUD units, and shows it on the HUD.
     */
    public final void addPanel(Widget panel, float x, float y) {
        panel.setLocation(x, y);
        hud.addWidget(panel);
    }

    /**
     * Takes the panel off the HUD; a panel not shown is ignored.
     */
    public final void removePanel(Widget panel) {
        hud.removeWidget(panel);
    }
}

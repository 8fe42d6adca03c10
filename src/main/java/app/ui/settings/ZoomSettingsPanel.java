/*
 * Arranges six zoom-related panels in a grid of two columns and three rows: view angle and FPV in
 * row 0, auto-zoom and object zoom in row 1, and horizontal and vertical smoothing in row 2. The
 * fields are package-private so that code in this package can reach the sub-panels directly. The
 * titles of the two smoothing panels come from the parent dialog's messages bundle.
 */
package app.ui.settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Panel for smoothing and limiting zoom operations.
 *
 */
final class ZoomSettingsPanel extends JPanel
{
    ZoomSmoothingPanel horizontalZoomPanel;

    ZoomSmoothingPanel verticalZoomPanel;

    ZoomViewAnglePanel viewAnglePanel;

    FpvPanel fpvPanel;

    AutoZoomPanel zoomAutoPanel;

    ObjectZoomPanel objectZoomPanel;



    ZoomSettingsPanel(CameraConfigDialog parent)
    {
        setLayout(new GridBagLayout());

        horizontalZoomPanel = new ZoomSmoothingPanel(parent.messages.getString("zoomHorizontal"));
        verticalZoomPanel = new ZoomSmoothingPanel(parent.messages.getString("zoomVertical"));

        viewAnglePanel = new ZoomViewAnglePanel();
        fpvPanel = new FpvPanel();
        zoomAutoPanel = new AutoZoomPanel();
        objectZoomPanel = new ObjectZoomPanel();

        add(viewAnglePanel, gridConstraints(0, 0));
        add(fpvPanel, gridConstraints(1, 0));
        add(zoomAutoPanel, gridConstraints(0, 1));
        add(objectZoomPanel, gridConstraints(1, 1));
        add(horizontalZoomPanel, gridConstraints(0, 2));
        add(verticalZoomPanel, gridConstraints(1, 2));
    }


    /**
     * Returns grid bag constraints for the given settings.
     */
    static GridBagConstraints gridConstraints(int x, int y)
    {
        final GridBagConstraints tmp = new GridBagConstraints();
        tmp.gridx = x;
        tmp.gridy = y;
        tmp.anchor = GridBagConstraints.LINE_START;
        tmp.insets = new Insets(5, 2, 5, 2);
        // Unlike the constraints inside the sub-panels, fill BOTH stretches each sub-panel to its
        // whole cell, so panels in one column share the same width.
        tmp.fill = GridBagConstraints.BOTH;
        return tmp;
    }
}

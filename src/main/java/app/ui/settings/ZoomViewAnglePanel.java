/*
 * Builds the titled view-angle panel with three label and text-field rows: the default angle, its
 * minimum and its maximum. Labels go in column 0 and fields in column 1. The fields are protected
 * and are only created here; this class neither fills in nor parses their text, so reading and
 * writing the values is left to other code in the package.
 */
package app.ui.settings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.i18n.LocaleManager;

public final class ZoomViewAnglePanel extends JPanel
{
    private ResourceBundle bundle;

    private JLabel defaultAngleLabel;

    protected JTextField defaultAngleField;

    private JLabel minDefaultAngleLabel;

    private JLabel maxDefaultAngleLabel;

    protected JTextField minDefaultAngleField;

    protected JTextField maxDefaultAngleField;



    /**
     * Creates a new zoom view angle pane.
     */
    ZoomViewAnglePanel()
    {
        bundle = LocaleManager.getInstance().getBundle();
        setBorder(BorderFactory.createTitledBorder(bundle.getString("zoomViewAngle")));
        setLayout(new GridBagLayout());

        defaultAngleLabel = new JLabel(bundle.getString("zoomDefaultAngle"));

        defaultAngleField = new JTextField();
        // This matches the 60x20 fields of ZoomSmoothingPanel. Without a fixed size, an empty
        // field with no column count would collapse to a sliver under these no-fill constraints.
        defaultAngleField.setPreferredSize(new Dimension(60, 20));
        add(defaultAngleLabel, gridConstraints(0, 0));
        add(defaultAngleField, gridConstraints(1, 0));

        // The minimum and maximum rows are built the same way as the default-angle row and sit in
        // rows 1 and 2.
        minDefaultAngleLabel = new JLabel(bundle.getString("zoomMinDefaultAngle"));
        maxDefaultAngleLabel = new JLabel(bundle.getString("zoomMaxDefaultAngle"));

        minDefaultAngleField = new JTextField();
        minDefaultAngleField.setPreferredSize(new Dimension(60, 20));
        add(minDefaultAngleLabel, gridConstraints(0, 1));
        add(minDefaultAngleField, gridConstraints(1, 1));

        maxDefaultAngleField = new JTextField();
        maxDefaultAngleField.setPreferredSize(new Dimension(60, 20));
        add(maxDefaultAngleLabel, gridConstraints(0, 2));
        add(maxDefaultAngleField, gridConstraints(1, 2));
    }


    /**
     * Returns grid bag constraints for the given settings.
     */
    private static GridBagConstraints gridConstraints(int x, int y)
    {
        // These are the same constraints as in ZoomSmoothingPanel: each component keeps its
        // preferred size and aligns to the leading edge of its cell.
        final GridBagConstraints tmp = new GridBagConstraints();
        tmp.gridx = x;
        tmp.gridy = y;
        tmp.anchor = GridBagConstraints.LINE_START;
        tmp.insets = new Insets(5, 2, 5, 2);
        return tmp;
    }
}

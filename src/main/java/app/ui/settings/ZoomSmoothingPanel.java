/*
 * Builds one titled panel with four settings rows: a soft camera checkbox and text fields for
 * maximum angular velocity, time constant and inner area. The border title is passed in, so one
 * class can serve several panels with different titles, while the row labels come from the locale
 * bundle. The controls are protected and are only created here; this class neither fills in nor
 * parses the field text.
 */
package app.ui.settings;

import app.i18n.LocaleManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ZoomSmoothingPanel extends JPanel
{
    private ResourceBundle bundle;

    /**
     * The title is used only for the border, which is set once in the constructor.
     */
    private String title;
    private JLabel softCameraLabel;

    private JLabel maxAngularVelocityLabel;

    private JLabel timeConstantLabel;

    private JLabel innerAreaLabel;

    protected JCheckBox softCameraCheck;

    protected JTextField maxAngularVelocityField;

    protected JTextField timeConstantField;

    protected JTextField innerAreaField;


    /**
     * Creates a new zoom pane.
     */
    ZoomSmoothingPanel(String title)
    {
        this.title = title;
        bundle = LocaleManager.getInstance().getBundle();
        setBorder(BorderFactory.createTitledBorder(this.title));
        setLayout(new GridBagLayout());

        softCameraLabel = new JLabel(bundle.getString("zoomSoftCameraMode"));
        maxAngularVelocityLabel = new JLabel(bundle.getString("zoomMaximalAngularVelocity"));
        timeConstantLabel = new JLabel(bundle.getString("zoomTimeConstant"));
        innerAreaLabel = new JLabel(bundle.getString("zoomInnerArea"));

        softCameraCheck = new JCheckBox();
        maxAngularVelocityField = new JTextField();
        // A JTextField created without a column count has almost no preferred width. The grid
        // constraints add no fill, so this 60x20 size is the size the field gets.
        maxAngularVelocityField.setPreferredSize(new Dimension(60, 20));
        timeConstantField = new JTextField();
        timeConstantField.setPreferredSize(new Dimension(60, 20));
        innerAreaField = new JTextField();
        innerAreaField.setPreferredSize(new Dimension(60, 20));

        add(softCameraLabel, gridConstraints(0, 0));
        add(softCameraCheck, gridConstraints(1, 0));
        add(maxAngularVelocityLabel, gridConstraints(0, 1));
        add(maxAngularVelocityField, gridConstraints(1, 1));
        add(timeConstantLabel, gridConstraints(0, 2));
        add(timeConstantField, gridConstraints(1, 2));
        add(innerAreaLabel, gridConstraints(0, 3));
        add(innerAreaField, gridConstraints(1, 3));
    }

    /**
     * Returns grid bag constraints for the given settings.
     */
    private static GridBagConstraints gridConstraints(int x, int y)
    {
        // There is no fill and no weight, so each control keeps its preferred size, and
        // GridBagLayout centres the whole grid within the panel. LINE_START aligns each component
        // to the leading edge of its column.
        final GridBagConstraints tmp = new GridBagConstraints();
        tmp.gridx = x;
        tmp.gridy = y;
        tmp.anchor = GridBagConstraints.LINE_START;
        tmp.insets = new Insets(5, 2, 5, 2);
        return tmp;
    }


}

/*
 * Builds a titled panel of four label and control rows for automatic object zoom: an on/off
 * checkbox, a zoom factor slider, a reference distance combo box and an inner zoom checkbox. Each
 * change of the slider calls back stateChanged, which rewrites the factor label with the slider
 * position divided by 20. The reference distance goes in and out as metres through setDistance and
 * getDistance, which translate between a float and the fixed list of "N m" combo entries. The two
 * checkboxes and the slider are protected, so classes in the same package can reach them.
 */
package app.ui.settings;

import app.i18n.LocaleManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Zoom onscreen objects panel.
 *
 */
public final class ObjectZoomPanel extends JPanel implements ChangeListener
{
    /**
     * Fetched once when the panel is built; the constructor's labels and every label rewrite in
     * stateChanged use this same bundle.
     */
    private ResourceBundle bundle = LocaleManager.getInstance().getBundle();

    private JLabel autoZoomOnOffLabel;
    private JLabel autoZoomFactorLabel;
    private JLabel refDistanceLabel;
    private JLabel innerLabel;


    protected JCheckBox autoZoomBox;
    protected JSlider zoomFactorSlider;
    private JComboBox refDistanceCombo;
    protected JCheckBox innerZoomBox;


    /**
     * Creates a new zoom panel.
     */
    ObjectZoomPanel()
    {
        setBorder(BorderFactory.createTitledBorder(bundle.getString("objectZoomAutoZoom")));
        setLayout(new GridBagLayout());

        autoZoomOnOffLabel = new JLabel(bundle.getString("objectZoomAZOnOff"));
        // Until the slider first fires a change, the label shows only this text and the trailing
        // space, with no factor value after it.
        autoZoomFactorLabel = new JLabel(bundle.getString("zoomAZFactor") + " ");
        refDistanceLabel = new JLabel(bundle.getString("zoomRefDist"));
        innerLabel = new JLabel(bundle.getString("zoomInner"));


        autoZoomBox = new JCheckBox();

        innerZoomBox = new JCheckBox();

        zoomFactorSlider = new JSlider();
        // With a range of 0 to 20, one tick per step and snapping, the slider has 21 whole-number
        // positions, and stateChanged divides by 20, so the shown factor runs from 0.0 to 1.0 in
        // steps of 0.05.
        zoomFactorSlider.setMaximum(20);
        zoomFactorSlider.setMinimum(0);
        zoomFactorSlider.setMajorTickSpacing(1);
        zoomFactorSlider.setPaintTicks(true);
        zoomFactorSlider.setFocusable(true);
        zoomFactorSlider.setPreferredSize(new Dimension(100, 30));
        zoomFactorSlider.addChangeListener(this);
        zoomFactorSlider.setSnapToTicks(true);

        refDistanceCombo = new JComboBox();
        refDistanceCombo.setPreferredSize(new Dimension(100, 30));
        // Every entry must end in a space and "m", because getDistance strips the last two
        // characters and parses the rest as an integer. The switch in setDistance must list the
        // same numbers in the same order.
        String[] choices = { "5 m", "6 m", "7 m", "8 m", "9 m", "10 m", "15 m",
                "20 m", "25 m", "30 m", "40 m", "50 m", "75 m", "100 m" };

        DefaultComboBoxModel model = new DefaultComboBoxModel(choices);

        refDistanceCombo.setModel(model);


        // Labels go in column 0 and the matching control in column 1, one row per setting.
        add(autoZoomOnOffLabel, gridConstraints(0, 0));
        add(autoZoomBox, gridConstraints(1, 0));
        add(autoZoomFactorLabel, gridConstraints(0, 1));
        add(zoomFactorSlider, gridConstraints(1, 1));
        add(refDistanceLabel, gridConstraints(0, 2));
        add(refDistanceCombo, gridConstraints(1, 2));
        add(innerLabel, gridConstraints(0, 3));
        add(innerZoomBox, gridConstraints(1, 3));
    }


    /**
     * Returns grid bag constraints for the given settings.
     */
    private static GridBagConstraints gridConstraints(int x, int y)
    {
        // A new object is built on each call so that no two components share constraints. There is
        // no fill and no weight, so each component keeps its preferred size, and LINE_START aligns
        // it to the leading edge of its cell.
        final GridBagConstraints tmp = new GridBagConstraints();
        tmp.gridx = x;
        tmp.gridy = y;
        tmp.anchor = GridBagConstraints.LINE_START;
        tmp.insets = new Insets(5, 2, 5, 2);
        return tmp;
    }


    /**
     * Updates the zoom factor label when slider changes.
     */
    public final void stateChanged(ChangeEvent e)
    {
        // The value is read as a float so that the division by 20f is done in floating point; for
        // example, position 7 shows 0.35.
        float val = zoomFactorSlider.getValue();
        autoZoomFactorLabel.setText(bundle.getString("zoomAZFactor") + " " + val / 20f);
    }

    /**
     * Returns the reference distance in meter in the combo box.
     */
    public final float getDistance()
    {
        // Takes the selected entry, for example "15 m", drops the last two characters to get "15"
        // and parses that. Every entry is a whole number, so an integer parse is enough, and the
        // int widens to the returned float.
        String fStr = (String) refDistanceCombo.getSelectedItem();
        fStr = fStr.substring(0, fStr.length() - 2);
        return Integer.parseInt(fStr);
    }


    /**
     * Sets the reference distance in meter.
     */
    public final void setDistance(float dist)
    {
        // Rounds to the nearest int and selects the entry with that number; for example, 14.6
        // rounds to 15 and selects index 6. A value not in the list matches no case, so index
        // stays 0 and "5 m" is selected.
        int index = 0;
        switch (Math.round(dist))
        {
            case 5:
                index = 0;
                break;

            case 6:
                index = 1;
                break;

            case 7:
                index = 2;
                break;

            case 8:
                index = 3;
                break;

            case 9:
                index = 4;
                break;

            case 10:
                index = 5;
                break;
                
            case 15:
                index = 6;
                break;
                
            case 20:
                index = 7;
                break;
                
            case 25:
                index = 8;
                break;
                
            case 30:
                index = 9;
                break;
                
            case 40:
                index = 10;
                break;
                
            case 50:
                index = 11;
                break;

            case 75:
                index = 12;
                break;

            case 100:
                index = 13;
                break;
        }
        refDistanceCombo.setSelectedIndex(index);

    }

}

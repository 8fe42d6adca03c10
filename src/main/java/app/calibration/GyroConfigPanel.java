/*
 * Shows the gain and hhGain values as two label and text-field pairs; the setters write a float's
 * text form into a field and the getters parse it back.
 */
package app.calibration;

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

public final class GyroConfigPanel extends JPanel {

    private ResourceBundle bundle = LocaleManager.getInstance().getBundle();

    // labels
    private JLabel gainLabel;
    private JLabel hhGainLabel;

    // textfields
    private JTextField gainField;
    private JTextField hhGainField;

    GyroConfigPanel() {
        this.setBorder(BorderFactory.createTitledBorder(bundle.getString("GyroConfig")));
        this.setLayout(new GridBagLayout());
        this.gainLabel = new JLabel(bundle.getString("GyroGain"));
        this.hhGainLabel = new JLabel(bundle.getString("GyroHHGain"));

        this.gainField = new JTextField();
        this.gainField.setPreferredSize(new Dimension(60,20));
        this.hhGainField = new JTextField();
        this.hhGainField.setPreferredSize(new Dimension(60,20));
        this.add(this.gainLabel, gridConstraints(0,0));
        this.add(this.gainField, gridConstraints(1,0));
        this.add(this.hhGainLabel, gridConstraints(0,1));
        this.add(this.hhGainField, gridConstraints(1,1));
    }

    /**
     * Only position, anchor and insets are set, with no fill or weight, so each text field keeps
     * its 60x20 preferred size.
     */
    private static GridBagConstraints gridConstraints(int i, int j) {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = i;
        c.gridy = j;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(5, 2, 5, 2);
        return c;
    }

    public final void setGain(float gain) {
        // The text is Java's float form: 5 becomes "5.0", which getGain reads back as 5.0.
        this.gainField.setText(""+gain);
    }


    public final void setHhGain(float hhGain) {
        this.hhGainField.setText(""+hhGain);
    }

    public final float getGain() {
        float gain;
        // Any failure, such as empty or non-numeric text, prints a message and yields 10.0 instead
        // of throwing; "abc" gives 10.0.
        try {
             gain = Float.valueOf(this.gainField.getText());
        } catch (Exception e) {
            System.out.println("Can't convert gain value");
            gain = 10.0f;
        }
        return gain;
    }

    public final float getHhGain() {
        float hhGain;
        try {
             // Same fallback as getGain: text that cannot be parsed yields 10.0.
             hhGain = Float.valueOf(this.hhGainField.getText());
        } catch (Exception e) {
            System.out.println("Can't convert HH-Gain value");
            hhGain = 10.0f;
        }
        return hhGain;
    }
}

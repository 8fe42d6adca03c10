/*
 * Edits expo, dual rate and dead band for one stick with three sliders and shows the resulting
 * curve in an ExpoCurvePanel. A slider move goes through stateChanged into its field and then
 * refresh, which pushes all three fields back to the sliders, reads them again and updates labels
 * and curve. setValues enters the same path from code, so the three int fields, the sliders, the
 * labels and the curve stay in step.
 */
package app.calibration;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class ExpoRatePanel extends JPanel implements ChangeListener {


    private JSlider expoSlider;
    private JSlider dualRateSlider;
    private JSlider deadBandSlider;
    private JLabel expoLabel;
    private JLabel dualRateLabel;
    private JLabel deadBandLabel;
    private ExpoCurvePanel curvePanel;
    private String title;

    /**
     * Percent values; the starting 0, 100 and 0 give a straight line from corner (-100, -100) to
     * (100, 100).
     */
    int expo = 0;
    int dualRate = 100;
    int deadBand = 0;

    public ExpoRatePanel(String title) {
        super(new GridBagLayout());
        this.title = title;
        this.setBorder(BorderFactory.createTitledBorder(this.title));

        this.curvePanel = new ExpoCurvePanel();
        this.add(this.curvePanel, gridConstraints(1, 0));
        // A fixed 130-pixel square, since ExpoCurvePanel computes its scale once on the first
        // paint.
        this.curvePanel.setPreferredSize(new Dimension(130, 130));
        this.curvePanel.setMinimumSize(new Dimension(130, 130));
        this.curvePanel.setMaximumSize(new Dimension(130, 130));
        // refresh cannot run yet because the sliders do not exist, so the curve gets the initial
        // values directly.
        this.curvePanel.setValues(this.expo, this.dualRate, this.deadBand);

        JPanel container = new JPanel();
        container.setLayout(new GridBagLayout());

        this.expoLabel = new JLabel("Expo: " + this.expo + "%");
        final String fontName = this.expoLabel.getFont().getName();
        final Font smallFont = new Font(fontName, Font.BOLD, 11);
        this.expoLabel.setFont(smallFont);
        container.add(this.expoLabel, gridConstraints(0, 0));

        this.expoSlider = new JSlider();
        this.expoSlider.setMaximum(100);
        this.expoSlider.setMinimum(-100);
        this.expoSlider.setMajorTickSpacing(50);
        this.expoSlider.setMinorTickSpacing(10);
        this.expoSlider.setPaintTicks(true);
        this.expoSlider.setFocusable(true);
        this.expoSlider.addChangeListener(this);
        container.add(this.expoSlider, gridConstraints(0, 1));
        this.expoSlider.setPreferredSize(new Dimension(200, 26));

        this.dualRateLabel = new JLabel("Dual rate: " + this.dualRate + "%");
        this.dualRateLabel.setFont(smallFont);
        container.add(this.dualRateLabel, gridConstraints(0, 2));

        this.dualRateSlider = new JSlider();
        this.dualRateSlider.setMaximum(125);
        this.dualRateSlider.setMinimum(25);
        this.dualRateSlider.setMajorTickSpacing(25);
        this.dualRateSlider.setMinorTickSpacing(5);
        this.dualRateSlider.setPaintTicks(true);
        this.dualRateSlider.addChangeListener(this);
        this.dualRateSlider.setFocusable(true);
        container.add(this.dualRateSlider, gridConstraints(0, 3));
        this.dualRateSlider.setPreferredSize(new Dimension(200, 26));

        this.deadBandLabel = new JLabel("Dead band: " + this.deadBand + "%");
        this.deadBandLabel.setFont(smallFont);
        container.add(this.deadBandLabel, gridConstraints(0, 4));

        this.deadBandSlider = new JSlider();
        this.deadBandSlider.setMaximum(30);
        this.deadBandSlider.setMinimum(0);
        this.deadBandSlider.setMajorTickSpacing(10);
        this.deadBandSlider.setMinorTickSpacing(5);
        this.deadBandSlider.setPaintTicks(true);
        // The listener is added after the range is set: lowering the maximum to 30 moves the
        // slider's default value 50 down to 30, and that move would otherwise reach stateChanged.
        this.deadBandSlider.addChangeListener(this);
        this.deadBandSlider.setFocusable(true);
        container.add(this.deadBandSlider, gridConstraints(0, 5));
        this.deadBandSlider.setPreferredSize(new Dimension(200, 26));

        this.add(container, gridConstraints(0, 0));

        // Moves each slider from its default to the value held in its field.
        this.refresh();
    }

    public final void stateChanged(ChangeEvent changeEvent) {
        // All three sliders share this listener; only the field of the slider that fired takes its
        // value.
        JSlider slider = (JSlider) changeEvent.getSource();
        if (slider == this.expoSlider) {
            this.expo = this.expoSlider.getValue();
        }
        if (slider == this.dualRateSlider) {
            this.dualRate = this.dualRateSlider.getValue();
        }
        if (slider == this.deadBandSlider) {
            this.deadBand = this.deadBandSlider.getValue();
        }
        this.refresh();
    }

    /**
     * Values outside a slider's range are clamped by the slider model, and refresh reads the
     * clamped value back. For example, dualRate 150 becomes 125 in the field, the label and the
     * preview.
     */
    public final void setValues(int expo, int dualRate, int deadBand) {
        this.expo = expo;
        this.dualRate = dualRate;
        this.deadBand = deadBand;
        this.refresh();
    }

    /**
     * Setting a slider to a new value fires stateChanged, which re-enters refresh; that nested run
     * only replaces the field of the slider that fired with that slider's own value, so the other
     * requested values survive and the calls settle.
     */
    private void refresh() {
        this.dualRateSlider.setValue(this.dualRate);
        this.expoSlider.setValue(this.expo);
        this.deadBandSlider.setValue(this.deadBand);
        // a slider already at its limit fires no event for a value beyond it
        this.dualRate = this.dualRateSlider.getValue();
        this.expo = this.expoSlider.getValue();
        this.deadBand = this.deadBandSlider.getValue();
        this.expoLabel.setText("Expo: " + this.expo + "%");
        this.dualRateLabel.setText("Dual rate: " + this.dualRate + "%");
        this.deadBandLabel.setText("Dead band: " + this.deadBand + "%");
        this.curvePanel.setValues(this.expo, this.dualRate, this.deadBand);
    }

    private static GridBagConstraints gridConstraints(int col, int row) {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = col;
        c.gridy = row;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(5, 2, 5, 2);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.LINE_START;
        return c;
    }

}

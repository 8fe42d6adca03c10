/*
 * Live preview of one calibrated stick channel: a thread started by the constructor reads the
 * transmitter axis at the channel's index every 10 ms. It applies the channel's center and scales
 * through AxisMath.scaleValue and flips the sign when the invert box is ticked. The result is
 * shown as a whole percentage on a progress bar and a label, setChannel swaps the channel while
 * the loop runs, and requestStop ends it.
 */
package app.calibration;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import app.input.Transmitter;
import app.input.AxisMath;

final class ChannelMonitorThread extends Thread {
    private int delayMs;
    private volatile boolean stopRequested;
    private Transmitter transmitter;
    private JCheckBox invertBox;
    private JProgressBar bar;
    private StickAxis channel;
    private JLabel valueLabel;

    public ChannelMonitorThread(Transmitter transmitter, StickAxis initial, JProgressBar bar, JLabel valueLabel, JCheckBox invertBox, int i) {
        this.transmitter = transmitter;
        this.channel = initial;
        this.bar = bar;
        this.valueLabel = valueLabel;
        this.invertBox = invertBox;
        this.delayMs = 10;
        this.stopRequested = false;
        // The range matches the percentage written in run: a scaled value of 0.5 shows 50, or -50
        // with the invert box ticked.
        this.bar.setMaximum(100);
        this.bar.setMinimum(-100);
        // start comes last so the loop begins with every field already set.
        this.start();
    }

    public final void requestStop(boolean b) {
        this.stopRequested = true;
    }

    public final void setChannel(StickAxis stick) {
        // The invert box is set from stick.isInverted() whenever the channel changes.
        this.invertBox.setSelected(stick.isInverted());
        this.channel = stick;
    }

    public final StickAxis getChannel() {
        return this.channel;
    }


    @Override
    public final void run() {

        while (!this.stopRequested) {
            // Index, calibration and invert state are read again on each pass, so a new channel or
            // a toggled check box shows within one cycle.
            float polledValue = this.transmitter.getAxis(this.channel.getIndex()).getPollData();
            float positiveScale = this.channel.getPositiveScale();
            float negativeScale = this.channel.getNegativeScale();
            float centerPosition = this.channel.getCenter();
            final int invert;
            if (this.invertBox.isSelected()) {
                invert = -1;
            } else {
                invert = 1;
            }

            float value = invert * AxisMath.scaleValue(polledValue, positiveScale, negativeScale, centerPosition);
            this.bar.setValue((int) (100.0f * value));
            this.valueLabel.setText(""+(int)(100.0f*value));
            try {
                Thread.sleep(this.delayMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

package app.calibration;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import app.input.Transmitter;
import app.input.SwitchBinding;
import net.java.games.input.Component;

/**
 * Every 50 ms, turns a label red when its input's live state differs from its checkbox, and black
 * when they agree.
 */
final class InputMonitorThread extends Thread {
    private JLabel[] labels;
    private JCheckBox[] checkBoxes;
    private Transmitter model;
    private volatile boolean stopRequested;
    private Vector extraInputs;
    private int offset;

    /**
     * The thread starts itself, so every field must be set before start().
     */
    public InputMonitorThread(Transmitter model, JLabel[] labels, JCheckBox[] checkBoxes, Vector extraInputs, int radioGroupOffset) {
        this.model = model;
        this.labels = labels;
        this.checkBoxes = checkBoxes;
        this.offset = radioGroupOffset;
        this.extraInputs = extraInputs;
        this.stopRequested = false;
        start();
    }

    /**
     * The argument is not used; any call requests a stop.
     */
    public final void requestStop(boolean b) {
        this.stopRequested = true;
    }

    @Override
    public final void run() {
        Component[] components = this.model.getButtons();
        while (!this.stopRequested) {
            this.model.refresh();

            for (int i = 0; i < components.length; i++) {
                // XOR gives red for "active but unchecked" or "idle but checked". labels and
                // checkBoxes need at least components.length entries.
                if (components[i].getPollData() != 0.0f ^ this.checkBoxes[i].isSelected()) {
                    this.labels[i].setForeground(Color.RED);
                } else {
                    this.labels[i].setForeground(Color.BLACK);
                }
            }

            for (int i = 0; i < this.extraInputs.size(); ++i) {
                // Extra inputs use the slots from offset onwards.
                if (((SwitchBinding) this.extraInputs.get(i)).isActive(this.model) ^ this.checkBoxes[i + this.offset].isSelected()) {
                    this.labels[i + this.offset].setForeground(Color.RED);
                } else {
                    this.labels[i + this.offset].setForeground(Color.BLACK);
                }
            }

            try {
                Thread.sleep(50L);
            } catch (InterruptedException e) {
            }
        }
    }
}

/*
 * Thread, started by its constructor, that every 50 ms refreshes the transmitter and colors one
 * label per button and per switch binding. A label is black when the live state agrees with the
 * matching check box and red when it does not. Buttons use the label and box slots from 0, switch
 * bindings the slots from firstSwitch, and requestStop ends the loop.
 */
package app.calibration;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

import app.input.Transmitter;
import app.input.SwitchBinding;
import net.java.games.input.Component;

final class InputMonitorThread extends Thread {
    private JLabel[] labels;
    private JCheckBox[] checkBoxes;
    private Transmitter transmitter;
    private volatile boolean stopRequested;
    private Vector switches;
    private int offset;

    public InputMonitorThread(Transmitter transmitter, JLabel[] labels, JCheckBox[] checkBoxes, Vector switches, int firstSwitch) {
        this.transmitter = transmitter;
        this.labels = labels;
        this.checkBoxes = checkBoxes;
        this.offset = firstSwitch;
        this.switches = switches;
        this.stopRequested = false;
        start();
    }

    public final void requestStop(boolean b) {
        this.stopRequested = true;
    }

    @Override
    public final void run() {
        Component[] buttons = this.transmitter.getButtons();
        while (!this.stopRequested) {
            // The refresh comes before the reads, so each pass compares current states.
            this.transmitter.refresh();

            for (int i = 0; i < buttons.length; i++) {
                // XOR gives red for "active but unchecked" or "idle but checked". labels and
                // checkBoxes need at least buttons.length entries.
                if (buttons[i].getPollData() != 0.0f ^ this.checkBoxes[i].isSelected()) {
                    this.labels[i].setForeground(Color.RED);
                } else {
                    this.labels[i].setForeground(Color.BLACK);
                }
            }

            for (int i = 0; i < this.switches.size(); ++i) {
                // Switches use the slots from offset onwards.
                if (((SwitchBinding) this.switches.get(i)).isActive(this.transmitter) ^ this.checkBoxes[i + this.offset].isSelected()) {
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

package app.calibration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Points the monitor at the channel picked in the combo.
 */
final class ComboSelectionListener implements ActionListener {
    private ChannelMonitorThread target;
    private StickAxis[] axes;
    private JComboBox combo;

    public ComboSelectionListener(StickAxis[] axes, JComboBox combo, ChannelMonitorThread target) {
        this.combo = combo;
        this.target = target;
        this.axes = axes;
    }

    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() instanceof JComboBox) {
            // Combo item order must match axes. With no selection the index is -1 and the
            // array access throws.
            int selected = this.combo.getSelectedIndex();
            this.target.setChannel(this.axes[selected]);
        }
    }
}

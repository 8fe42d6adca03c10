/*
 * Lets the user pick one of several local network addresses in a modal dialog, along with a
 * checkbox whose state the caller reads through isDefaultDevice. The constructor stores the
 * addresses and builds the layout, which ends by showing the dialog; since it is modal,
 * construction blocks until OK or Cancel disposes it. The caller then reads isConfirmed and
 * getSelectedIndex, where the index points into the same array passed in because the combo entries
 * are added in array order.
 */
package app.net.session;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.InetAddress;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.i18n.LocaleManager;

/**
 * DeviceSelectionDialog.java
 *
 * Allow the user to select the IP address of the network
 * interface to use if there are more than one.
 */

public final class DeviceSelectionDialog extends JDialog implements ActionListener, WindowListener {
    /**
     * Set only by OK; Cancel or closing the window leaves it false.
     */
    private boolean confirmed;
    /**
     * Copied from the combo only on OK, so after Cancel it stays 0.
     */
    private int selectedIndex;
    private Component owner;
    private ResourceBundle bundle;
    private JLabel ipLabel;
    private JComboBox deviceCombo;
    private JCheckBox useDefaultCheck;
    private JLabel defaultLabel;
    private JButton cancelButton;
    private JButton okButton;
    private InetAddress[] addresses;

    /**
     * Construct a DeviceSelectionDialog.
     */
    public DeviceSelectionDialog(Frame owner, InetAddress[] addresses) {
        super(owner);

        this.confirmed = false;
        this.selectedIndex = 0;
        this.owner = owner;
        this.addresses = addresses;
        bundle = LocaleManager.getInstance().getBundle();
        buildLayout();
    }

    /**
     * Build the layout of the dialog.
     */
    private void buildLayout() {
        // Being modal makes the setVisible call at the end block the constructor until the dialog
        // is disposed or hidden.
        setModal(true);
        JPanel centerPanel = new JPanel();
        centerPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("deviceSelectionWindow")));
        centerPanel.setLayout(new GridBagLayout());
        ipLabel = new JLabel();
        deviceCombo = new JComboBox();
        cancelButton = new JButton();
        okButton = new JButton();

        getContentPane().setLayout(new GridBagLayout());
        setTitle(bundle.getString("deviceSelectionTitle"));
        addWindowListener(this);

        // Without an owner the position is left at its default. Otherwise it centers on the owner:
        // owner at (0, 0) with preferred size 600x400 and dialog preferred size 200x100 gives
        // (200, 150).
        if (owner != null) {
            Point point = owner.getLocation();
            Dimension dimension = owner.getPreferredSize();

            setLocation(point.x + dimension.width / 2 - getPreferredSize().width / 2,
                    point.y + dimension.height / 2 - getPreferredSize().height / 2);
        }

        ipLabel.setText(bundle.getString("IPtext"));
        centerPanel.add(ipLabel, constraints(0, 0));

        deviceCombo.setModel(new DefaultComboBoxModel());
        // Entry i shows the text form of addresses[i], which keeps combo indexes and array indexes
        // equal.
        for (int i = 0; i < addresses.length; i++) {
            deviceCombo.addItem(addresses[i].getHostAddress());
        }
        // Needs at least one address, because Swing rejects selecting index 0 in an empty combo.
        deviceCombo.setSelectedIndex(0);

        centerPanel.add(deviceCombo, constraints(1, 0));
        getContentPane().add(centerPanel, constraints(0, 0));

        JPanel defaultPanel = new JPanel();
        defaultPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        useDefaultCheck = new JCheckBox();
        defaultLabel = new JLabel(bundle.getString("useAsStandardDevice"));
        defaultPanel.add(useDefaultCheck);
        defaultPanel.add(defaultLabel);

        getContentPane().add(defaultPanel, constraints(0, 1));

        JPanel buttonPanel = new JPanel();
        okButton.setText(bundle.getString("buttonOK"));
        okButton.addActionListener(this);
        okButton.setMinimumSize(new Dimension(140, 23));
        okButton.setPreferredSize(new Dimension(140, 23));
        buttonPanel.add(okButton);
        cancelButton.setText(bundle.getString("buttonCancel"));
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        cancelButton.setMinimumSize(new Dimension(140, 23));
        cancelButton.setPreferredSize(new Dimension(140, 23));

        getContentPane().add(buttonPanel, constraints(0, 2));

        getRootPane().setDefaultButton(okButton);
        pack();
        // Blocks here until the dialog is closed, then control returns to whoever called the
        // constructor.
        setVisible(true);
    }

    public final boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Reads the checkbox live, so it reports its state even when the dialog was cancelled.
     */
    public final boolean isDefaultDevice() {
        return useDefaultCheck.isSelected();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }


    public final void actionPerformed(ActionEvent event) {
        if (event.getSource() == this.okButton) {
            this.confirmed = true;
            // The choice is captured before dispose so the getters stay valid after the window is
            // gone.
            this.selectedIndex = this.deviceCombo.getSelectedIndex();
            dispose();
            return;
        }
        if (event.getSource() == this.cancelButton) {
            this.confirmed = false;
            dispose();
            return;
        }
    }

    /**
     * Builds a fresh constraint per cell so settings never carry over between components: equal
     * weights, 5-pixel top and bottom and 2-pixel side insets, horizontal fill and left alignment.
     */
    private static GridBagConstraints constraints(int x, int y) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = x;
        constraints.gridy = y;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.insets = new Insets(5, 2, 5, 2);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;

        return constraints;
    }

    /**
     * The window callbacks do nothing; the dialog's result depends only on the two buttons.
     */
    public final void windowActivated(WindowEvent event) {
    }

    public final void windowClosed(WindowEvent event) {
    }

    public final void windowClosing(WindowEvent event) {
    }

    public final void windowDeactivated(WindowEvent event) {
    }

    public final void windowDeiconified(WindowEvent event) {
    }

    public final void windowIconified(WindowEvent event) {
    }

    public final void windowOpened(WindowEvent event) {
    }

}

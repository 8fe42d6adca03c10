/*
 * Builds a modal yes/no dialog that shows a localized message, centers itself on its parent and
 * records which button closed it. The constructor lays out the text pane and both buttons but does
 * not show the dialog, so the caller shows it and, once it returns, reads isConfirmed.
 */
package app.net.session;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JPanel;

import app.i18n.LocaleManager;

/**
 * ConfirmDialog.java
 *
 * Dialog to ask if user is sure.
 */
public final class ConfirmDialog extends JDialog implements ActionListener {
    /**
     * Starts false and becomes true only when OK is pressed, so closing the window any other way
     * reads as a refusal.
     */
    private boolean confirmed;
    private java.awt.Component parent;
    private ResourceBundle bundle;
    private javax.swing.JTextPane textPane;
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.text.StyledDocument document;

    ConfirmDialog(java.awt.Frame parent) {
        super(parent);

        this.confirmed = false;
        this.parent = parent;
        bundle = LocaleManager.getInstance().getBundle();

        textPane = new javax.swing.JTextPane();
        textPane.setPreferredSize(new java.awt.Dimension(160, 90));
        document = textPane.getStyledDocument();
        // If the text cannot be inserted the exception is ignored and the pane stays empty; the
        // dialog still works.
        try {
            document.insertString(0, bundle.getString("modeCorrect"), null);
        } catch (Exception e) {
        }
        setModal(true);

        cancelButton = new javax.swing.JButton(bundle.getString("buttonCancel"));
        cancelButton.setPreferredSize(new java.awt.Dimension(140, 23));
        cancelButton.addActionListener(this);

        okButton = new javax.swing.JButton(bundle.getString("buttonOK"));
        okButton.setPreferredSize(new java.awt.Dimension(140, 23));
        okButton.addActionListener(this);

        JPanel bottomPanel = new JPanel();
        getContentPane().add(textPane, "Center");
        bottomPanel.add(okButton, BorderLayout.SOUTH);
        bottomPanel.add(cancelButton, BorderLayout.SOUTH);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        setTitle(bundle.getString("confirmWindow"));

        // Centers on the parent from its location and preferred size, so parent must be non-null.
        // Example: parent at (100, 100) with preferred size 800x600 and dialog preferred size
        // 400x300 gives (100 + 400 - 200, 100 + 300 - 150) = (300, 250).
        java.awt.Point point = this.parent.getLocation();
        java.awt.Dimension dimension = this.parent.getPreferredSize();

        setLocation(point.x + dimension.width / 2 - getPreferredSize().width / 2, point.y + dimension.height / 2
                - getPreferredSize().height / 2);

        pack();
    }

    public final void actionPerformed(java.awt.event.ActionEvent event) {
        if (event.getSource() == okButton) {
            this.confirmed = true;
            dispose();
        } else if (event.getSource() == cancelButton) {
            this.confirmed = false;
            dispose();
        }
    }

    public final boolean isConfirmed() {
        return confirmed;
    }
}

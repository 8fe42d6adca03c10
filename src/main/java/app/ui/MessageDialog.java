/*
 * Shows a message label with one OK button in a dialog placed over its owner. The constructor
 * builds, sizes, centres and shows it, and OK disposes it.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Message with an OK button. The constructor shows it; callers discard the object.
 */
public final class MessageDialog extends JDialog implements ActionListener
{
	public MessageDialog(JDialog owner, String message)
	{
		this(owner, message, true);
	}

	public MessageDialog(JDialog owner, String message, boolean modal)
	{
		super(owner, modal);
		JLabel label = new JLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		getContentPane().add(label, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(owner);
		// For a modal dialog this call blocks until OK disposes it, so the constructor returns
		// only after the message is dismissed.
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		dispose();
	}
}

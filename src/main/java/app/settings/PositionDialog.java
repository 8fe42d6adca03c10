/*
 * Asks for an x, y, z position for a named object in a modal dialog and passes the result to an
 * EntrySink. The constructor builds, centers and shows the dialog. Because the dialog is modal,
 * the constructor returns only after the dialog is disposed. OK parses the three fields and, when
 * all are numbers, adds one entry with the name, kind and position. Cancel or the window close box
 * empties the sink instead.
 */
package app.settings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.i18n.LocaleManager;
import app.model.EntrySink;
import app.ui.ErrorDialog;

public final class PositionDialog extends JDialog implements ActionListener, WindowListener {
	private JTextField xField;
	private JTextField yField;
	private JTextField zField;
	private JLabel xLabel;
	private JLabel yLabel;
	private JLabel zLabel;
	private JPanel fieldsPanel;
	private JPanel buttonPanel;
	private JButton okButton;
	private JButton cancelButton;
	private Component parent;
	private EntrySink sink;
	private String itemName;
	private String itemKind;
	private ResourceBundle bundle;

	public PositionDialog(Frame parentFrame, EntrySink sink, String objectName, String objectType) {
		super(parentFrame);
		parent = parentFrame;
		this.sink = sink;
		itemName = objectName;
		itemKind = objectType;
		bundle = LocaleManager.getInstance().getBundle();
		setAlwaysOnTop(true);

		xField = new JTextField();
		xLabel = new JLabel();
		yField = new JTextField();
		yLabel = new JLabel();
		zField = new JTextField();
		zLabel = new JLabel();
		okButton = new JButton();
		cancelButton = new JButton();

		setModal(true);
		getContentPane().setLayout(new BorderLayout());
		setTitle(bundle.getString("utilityConfiguration"));
		addWindowListener(this);

		xField.setText("0");
		xField.setPreferredSize(new Dimension(60, 23));
		xField.setMinimumSize(new Dimension(60, 20));
		yField.setText("0");
		yField.setPreferredSize(new Dimension(60, 23));
		yField.setMinimumSize(new Dimension(60, 23));
		zField.setText("-5");
		zField.setPreferredSize(new Dimension(60, 23));
		zField.setMinimumSize(new Dimension(60, 23));

		xLabel.setText("x: ");
		yLabel.setText("y: ");
		zLabel.setText("z: ");

		xLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		yLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		zLabel.setHorizontalAlignment(SwingConstants.RIGHT);

		fieldsPanel = new JPanel();
		fieldsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("position")));
		// The two-column grid fills row by row in the order of the add calls, giving x, y and z
		// rows.
		fieldsPanel.setLayout(new GridLayout(3, 2));
		fieldsPanel.add(xLabel);
		fieldsPanel.add(xField);
		fieldsPanel.add(yLabel);
		fieldsPanel.add(yField);
		fieldsPanel.add(zLabel);
		fieldsPanel.add(zField);

		buttonPanel = new JPanel();
		okButton.setText(bundle.getString("buttonOK"));
		okButton.addActionListener(this);
		okButton.setPreferredSize(new Dimension(140, 23));
		okButton.setMinimumSize(new Dimension(140, 23));
		cancelButton.setText(bundle.getString("buttonCancel"));
		cancelButton.addActionListener(this);
		cancelButton.setPreferredSize(new Dimension(140, 23));
		cancelButton.setMinimumSize(new Dimension(140, 23));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().add(fieldsPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Pressing Enter in any field triggers OK, which runs the same parse-and-submit path as a
		// click.
		getRootPane().setDefaultButton(okButton);

		Point parentLocation = parent.getLocation();
		Dimension parentSize = parent.getPreferredSize();
		setLocationRelativeTo(parent);
		// Centers on the parent by preferred sizes. A parent at (100, 50) preferring 800 by 600
		// and a dialog preferring 200 by 150 gives (100 + 400 - 100, 50 + 300 - 75) = (400, 275).
		// This position replaces the one set just above.
		int xPos = parentLocation.x + parentSize.width / 2 - getPreferredSize().width / 2;
		int yPos = parentLocation.y + parentSize.height / 2 - getPreferredSize().height / 2;
		setLocation(xPos, yPos);
		pack();
		// Blocks here until dispose, because the dialog is modal; the listener methods run
		// meanwhile on the event thread.
		setVisible(true);
	}

	private float[] readPosition() {
		// Fields are parsed in order. On the first failure an error dialog is shown and no
		// position is returned.
		float x = 0.0f, y = 0.0f, z = -5.0f;
		// With "1.5", "abc" and "2", x parses, y throws, and the partial values are discarded.
		try {
			x = Float.parseFloat(xField.getText());
			y = Float.parseFloat(yField.getText());
			z = Float.parseFloat(zField.getText());
		} catch (Exception ex) {
			new ErrorDialog(parent, "this is not a valid position");
			return null;
		}
		return new float[] { x, y, z };
	}

	private void cancel() {
		// Shared by the Cancel button and the window close box, so both empty the sink before
		// closing.
		sink.clear();
		dispose();
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton) {
			float[] pos = readPosition();
			// Without a valid position the dialog stays open for another try.
			if (pos == null) {
				return;
			}
			// Disposing only after adding means the constructor, blocked in setVisible, returns
			// with the sink already updated.
			sink.addEntry(itemName, itemKind, pos);
			dispose();
		} else if (event.getSource() == cancelButton) {
			cancel();
		}
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing the window counts as a cancel.
		cancel();
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}
}

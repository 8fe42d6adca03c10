/*
 * Walks the user through four prompts in order: pitch, roll, nick and yaw. Each is answered by
 * clicking one of eight checkboxes, each standing for a direction on the left or right stick.
 * actionPerformed records the clicked box for the current step in selectedIndices, disables that
 * box and its opposite, and advances showStep. After the fourth answer only Finish and Cancel
 * remain usable. Finish turns each recorded box into a stick axis index through getStickIndex and
 * a direction flag through isInverted, saves them and calls StickDisplay.reloadSettings.
 */
package app.calibration;

import app.heli.config.StickDisplaySettings;
import app.i18n.LocaleManager;
import app.sound.StickDisplay;
import app.util.AppPaths;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Modal dialog that asks for one stick direction per step for pitch, roll, nick and yaw, then
 * writes the resulting axis and inversion choices to sticks.xml in the config directory.
 */
public final class StickConfigDialog extends JDialog
		implements ActionListener, WindowListener {

	private ResourceBundle bundle;

	private JLabel topLabel;

	private JLabel bottomLabel;

	private JButton cancelButton;

	private JButton finishButton;

	/**
	 * Eight direction boxes, 0 to 3 on the left stick and 4 to 7 on the right. Box j and box j+2
	 * (for j of 0, 1, 4 and 5) are opposite ends of the same axis.
	 */
	private JCheckBox[] stickCheckBoxes;

	/**
	 * Index of the current prompt: 0 to 3 for pitch, roll, nick and yaw, and 4 once all four are
	 * answered.
	 */
	private int step;

	/**
	 * Checkbox index chosen at each step, indexed by step; getStickIndex and isInverted read it
	 * only after step reaches 4.
	 */
	private int[] selectedIndices;

	private Frame parent;

	public StickConfigDialog(Frame frame) {
		super(frame);
		this.parent = frame;
		this.bundle = LocaleManager.getInstance().getBundle();
		this.selectedIndices = new int[4];
		initComponents();
	}

	private void initComponents() {
		setModal(true);
		getContentPane().setLayout(new GridBagLayout());

		JPanel helpText = new JPanel();
		helpText.setLayout(new GridBagLayout());

		this.topLabel = new JLabel(bundle.getString("longStringStick"));
		this.topLabel.setHorizontalAlignment(SwingConstants.LEFT);

		this.bottomLabel = new JLabel(bundle.getString("longStringStick"));

		helpText.add(this.topLabel, gridConstraints(0, 0));
		helpText.add(this.bottomLabel, gridConstraints(0, 1));
		getContentPane().add(helpText, gridConstraints(0, 0));

		this.stickCheckBoxes = new JCheckBox[8];
		for (int i = 0; i < 8; i++) {
			this.stickCheckBoxes[i] = new JCheckBox();
		}

		JPanel radioGrids = new JPanel();

		JPanel leftStick = new JPanel();
		leftStick.setBorder(BorderFactory
				.createTitledBorder(bundle.getString("leftStick")));
		leftStick.setLayout(new GridBagLayout());
		// Boxes sit on a 3x3 grid: 0 at bottom centre, 1 at right, 2 at top and 3 at left. The
		// right stick repeats this layout for boxes 4 to 7.
		leftStick.add(this.stickCheckBoxes[0], gridConstraints(1, 2));
		leftStick.add(this.stickCheckBoxes[1], gridConstraints(2, 1));
		leftStick.add(this.stickCheckBoxes[2], gridConstraints(1, 0));
		leftStick.add(this.stickCheckBoxes[3], gridConstraints(0, 1));
		radioGrids.add(leftStick);

		JPanel rightStick = new JPanel();
		rightStick.setBorder(BorderFactory
				.createTitledBorder(bundle.getString("rightStick")));
		rightStick.setLayout(new GridBagLayout());
		rightStick.add(this.stickCheckBoxes[4], gridConstraints(1, 2));
		rightStick.add(this.stickCheckBoxes[5], gridConstraints(2, 1));
		rightStick.add(this.stickCheckBoxes[6], gridConstraints(1, 0));
		rightStick.add(this.stickCheckBoxes[7], gridConstraints(0, 1));
		radioGrids.add(rightStick);

		getContentPane().add(radioGrids, gridConstraints(0, 1));

		for (int j = 0; j < 8; j++) {
			this.stickCheckBoxes[j].addActionListener(this);
		}

		this.cancelButton = new JButton();
		this.cancelButton.addActionListener(this);

		this.finishButton = new JButton();
		this.finishButton.addActionListener(this);

		setTitle(bundle.getString("stickDisplayConfiguration"));
		addWindowListener(this);

		String fontName = this.topLabel.getFont().getName();
		Font font = new Font(fontName, Font.BOLD, 11);
		this.topLabel.setFont(font);
		this.topLabel.setText(bundle.getString("longStringStick"));

		this.bottomLabel.setFont(font);
		this.bottomLabel.setText(bundle.getString("longStringStick"));

		JPanel buttons = new JPanel();

		this.finishButton.setText(bundle.getString("buttonFinish"));
		this.finishButton.setPreferredSize(new Dimension(140, 23));
		this.finishButton.setEnabled(false);
		buttons.add(this.finishButton);

		this.cancelButton.setText(bundle.getString("buttonCancel"));
		this.cancelButton.setPreferredSize(new Dimension(140, 23));
		buttons.add(this.cancelButton);

		getContentPane().add(buttons, gridConstraints(0, 2));
		// Enter triggers Finish, which becomes enabled only at step 4.
		getRootPane().setDefaultButton(this.finishButton);

		// Centres the dialog over the parent using preferred sizes, replacing the position chosen
		// by setLocationRelativeTo. A parent at (100,100) sized 800x600 with a 400x300 dialog
		// gives (300,250).
		Point parentLocation = this.parent.getLocation();
		Dimension parentDimension = this.parent.getPreferredSize();
		setLocationRelativeTo(this.parent);
		setLocation(parentLocation.x + parentDimension.width / 2
				- getPreferredSize().width / 2, parentLocation.y
				+ parentDimension.height / 2 - getPreferredSize().height / 2);

		pack();

		this.step = 0;
		showStep(this.step);
	}

	/**
	 * Step 0 fills both labels, and steps 1 to 3 change only the bottom one, so the heading from
	 * step 0 stays. Step 4 locks every box and hands focus to Finish.
	 */
	private void showStep(int step) {
		switch (step) {
		case 0:
			this.topLabel.setText(bundle.getString("checkTheStickPositionFor"));
			this.bottomLabel.setText(bundle
					.getString("positiveCollectivePitch"));
			break;
		case 1:
			this.bottomLabel.setText(bundle.getString("rollToTheRight"));
			break;
		case 2:
			this.bottomLabel.setText(bundle.getString("minimalNick"));
			break;
		case 3:
			this.bottomLabel.setText(bundle.getString("yawLeft"));
			break;
		case 4:
			for (int i = 0; i < 8; i++) {
				this.stickCheckBoxes[i].setEnabled(false);
			}

			this.topLabel.setText(bundle.getString("configurationFinished"));
			this.bottomLabel.setText(bundle.getString("pressFinish"));
			this.finishButton.setEnabled(true);
			this.finishButton.requestFocus();
		}
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		boolean chosen = false;
		if (event.getSource() == this.cancelButton) {
			dispose();
		} else if (event.getSource() == this.finishButton) {
			StickDisplaySettings stick = new StickDisplaySettings(
					AppPaths.getConfigDirectory() + "sticks.xml", false);

			// Prompt order fixes this mapping: selectedIndices 0 is pitch, 1 is roll, 2 is nick
			// and 3 is yaw.
			int i = this.getStickIndex(0);
			stick.setPitch(i, this.isInverted(0));

			i = this.getStickIndex(1);
			stick.setRoll(i, this.isInverted(1));

			i = this.getStickIndex(2);
			stick.setNick(i, this.isInverted(2));

			i = this.getStickIndex(3);
			stick.setYaw(i, this.isInverted(3));

			stick.updateTags();
			// The settings file is written only here; Cancel and window closing leave it
			// untouched.
			stick.save();

			this.dispose();

			StickDisplay.getInstance();
			StickDisplay.reloadSettings();
			dispose();
		} else if (this.step < 4) {
			// Only checkbox events before step 4 get here. A source that matches no box leaves
			// chosen false, so the step does not move.
			for (int j = 0; j < 8; j++) {
				if (!event.getSource().equals(this.stickCheckBoxes[j])) {
					continue;
				}

				// Disabling the clicked box and its partner on the same axis lets each of the four
				// axis pairs be picked once. The four prompts therefore end up with four distinct
				// stick indices.
				this.stickCheckBoxes[j].setEnabled(false);
				this.selectedIndices[this.step] = j;
				chosen = true;
				if (j == 0 || j == 1 || j == 4 || j == 5) {
					this.stickCheckBoxes[j + 2].setEnabled(false);
				}

				if (j == 2 || j == 3 || j == 6 || j == 7) {
					this.stickCheckBoxes[j - 2].setEnabled(false);
				}
				break;
			}
		}

		if (chosen) {
			this.step++;
			showStep(this.step);
		}
	}

	/**
	 * Folds a direction box into its axis pair index: boxes 0 and 2 give 0, 1 and 3 give 1, 4 and
	 * 6 give 2, and 5 and 7 give 3. For example, a yaw answer of box 7 yields axis 3.
	 */
	private int getStickIndex(int function) {
		switch (this.selectedIndices[function]) {
		case 0:
		case 2:
			return 0;
		case 1:
		case 3:
			return 1;
		case 4:
		case 6:
			return 2;
		case 5:
		case 7:
			return 3;
		}

		// Reached only for a stored index outside 0 to 7, which the checkbox handler never stores.
		System.out.println("Internal errer.");
		return -1;
	}

	/**
	 * Bottom and right boxes (0, 1, 4, 5) count as not inverted; top and left boxes (2, 3, 6, 7)
	 * count as inverted.
	 */
	private boolean isInverted(int function) {
		switch (this.selectedIndices[function]) {
		case 0:
		case 1:
		case 4:
		case 5:
			return false;
		case 2:
		case 3:
		case 6:
		case 7:
			return true;
		}

		System.out.println("Internal error.");
		return false;
	}

	/**
	 * Places a component in cell (x, y) with equal weights, horizontal fill, leading-edge
	 * anchoring and 5/2 pixel insets.
	 */
	private static GridBagConstraints gridConstraints(int x, int y) {
		GridBagConstraints gridbag = new GridBagConstraints();
		gridbag.gridx = x;
		gridbag.gridy = y;
		gridbag.weightx = 1.0D;
		gridbag.weighty = 1.0D;
		gridbag.insets = new Insets(5, 2, 5, 2);
		gridbag.fill = GridBagConstraints.HORIZONTAL;
		gridbag.anchor = GridBagConstraints.LINE_START;
		return gridbag;
	}

	@Override
	public final void windowOpened(WindowEvent paramWindowEvent) {
		
	}

	/**
	 * Closing the window acts like Cancel: the dialog is disposed without saving.
	 */
	@Override
	public final void windowClosing(WindowEvent paramWindowEvent) {
		dispose();
	}

	@Override
	public final void windowClosed(WindowEvent paramWindowEvent) {
		
	}

	@Override
	public final void windowIconified(WindowEvent paramWindowEvent) {
		
	}

	@Override
	public final void windowDeiconified(WindowEvent paramWindowEvent) {
		
	}

	@Override
	public final void windowActivated(WindowEvent paramWindowEvent) {
		
	}

	@Override
	public final void windowDeactivated(WindowEvent paramWindowEvent) {
		
	}
	
}

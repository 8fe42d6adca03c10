/*
 * Builds a modal dialog that collects a name and a comment for saving a flight, a scene or stick
 * curves. For flights and scenes it first tallies the world's helicopter and utility objects by
 * kind and shows the counts in a grid; for stick curves that grid is left out. The constructor
 * only lays out and positions the dialog, and the caller must make it visible. Once that modal
 * call returns, getName, getFileName and getComment report what was entered. The typed name is
 * stored only when OK is pressed, so Cancel or closing the window leaves it null.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import app.i18n.LocaleManager;
import app.scene.Aircraft;
import app.heli.engine.system.World;

public final class SaveDialog extends JDialog implements ActionListener, WindowListener {
	private JLabel helicopterLabel;
	private JLabel helicopterCountLabel;
	private JLabel boxLabel;
	private JLabel boxCountLabel;
	private JLabel pylonLabel;
	private JLabel pylonCountLabel;
	private JLabel heliportLabel;
	private JLabel heliportCountLabel;
	private JLabel activeHeliportLabel;
	private JLabel activeHeliportCountLabel;
	private JLabel dynamicBoxLabel;
	private JLabel dynamicBoxCountLabel;
	private JLabel dynamicBallLabel;
	private JLabel dynamicBallCountLabel;
	private JPanel countsPanel;
	private JPanel namePanel;
	private JPanel commentPanel;
	private JPanel buttonPanel;
	private JScrollPane commentScroll;
	private JTextField nameField;
	private JTextArea commentArea;
	private JButton okButton;
	private JButton cancelButton;
	/**
	 * Filled by countObjects. They stay 0 for stick curves, where nothing is counted.
	 */
	private int helicopterCount, boxCount, pylonCount, heliportCount, activeHeliportCount, dynamicBallCount, dynamicBoxCount;
	/**
	 * Set only by OK; it stays null after Cancel or closing the window.
	 */
	private String name = null;
	private World world;
	private Component parent;
	private SaveType type;
	private ResourceBundle bundle;

	public SaveDialog(Frame parentFrame, World world, SaveType saveType) {
		super(parentFrame);
		this.world = world;
		parent = parentFrame;
		type = saveType;
		bundle = LocaleManager.getInstance().getBundle();
		// Must run after world and type are set and before the count labels are filled, because
		// those labels read the counts.
		countObjects();

		helicopterLabel = new JLabel();
		boxLabel = new JLabel();
		pylonLabel = new JLabel();
		heliportLabel = new JLabel();
		dynamicBoxLabel = new JLabel();
		dynamicBallLabel = new JLabel();
		activeHeliportLabel = new JLabel();
		helicopterCountLabel = new JLabel();
		boxCountLabel = new JLabel();
		pylonCountLabel = new JLabel();
		heliportCountLabel = new JLabel();
		dynamicBoxCountLabel = new JLabel();
		dynamicBallCountLabel = new JLabel();
		activeHeliportCountLabel = new JLabel();
		nameField = new JTextField();
		commentArea = new JTextArea();
		commentScroll = new JScrollPane(commentArea);
		commentArea.setEditable(true);
		cancelButton = new JButton();
		okButton = new JButton();

		getContentPane().setLayout(new BorderLayout());
		String titleText;
		if (type == SaveType.FLIGHT) {
			titleText = bundle.getString("saveFlight");
		} else if (type == SaveType.SCENE) {
			titleText = bundle.getString("saveScene");
		} else {
			titleText = bundle.getString("saveStickCurves");
		}

		// For stick curves the labels are created but never added, so the center region stays
		// empty and only the bottom panel shows.
		if (type != SaveType.STICK_CURVE) {
			helicopterLabel.setText(bundle.getString("helicopters") + ":");
			boxLabel.setText(bundle.getString("boxes") + ":");
			dynamicBoxLabel.setText(bundle.getString("dynamicBoxes") + ":");
			dynamicBallLabel.setText(bundle.getString("dynamicBalls") + ":");
			pylonLabel.setText(bundle.getString("pylons") + ":");
			heliportLabel.setText(bundle.getString("heliports") + ":");
			activeHeliportLabel.setText(bundle.getString("activeHeliports") + ":");
			helicopterCountLabel.setText(helicopterCount + "");
			boxCountLabel.setText(boxCount + "");
			dynamicBoxCountLabel.setText(dynamicBoxCount + "");
			dynamicBallCountLabel.setText(dynamicBallCount + "");
			pylonCountLabel.setText(pylonCount + "");
			heliportCountLabel.setText(heliportCount + "");
			activeHeliportCountLabel.setText(activeHeliportCount + "");

			countsPanel = new JPanel();
			countsPanel.setBorder(BorderFactory.createTitledBorder(titleText + " " + bundle.getString("with")));
			// Seven rows of label and count pairs; the order of the add calls sets the row order.
			countsPanel.setLayout(new GridLayout(7, 2));
			countsPanel.add(helicopterLabel);
			countsPanel.add(helicopterCountLabel);
			countsPanel.add(boxLabel);
			countsPanel.add(boxCountLabel);
			countsPanel.add(dynamicBoxLabel);
			countsPanel.add(dynamicBoxCountLabel);
			countsPanel.add(dynamicBallLabel);
			countsPanel.add(dynamicBallCountLabel);
			countsPanel.add(pylonLabel);
			countsPanel.add(pylonCountLabel);
			countsPanel.add(heliportLabel);
			countsPanel.add(heliportCountLabel);
			countsPanel.add(activeHeliportLabel);
			countsPanel.add(activeHeliportCountLabel);
			getContentPane().add(countsPanel, BorderLayout.CENTER);
		}

		namePanel = new JPanel();
		namePanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("selectName")));
		nameField.setPreferredSize(new Dimension(200, 23));
		nameField.setMinimumSize(new Dimension(200, 23));
		namePanel.add(nameField);

		commentPanel = new JPanel();
		commentPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("comment")));
		// The comment wraps at word boundaries and always shows its vertical bar, so long text
		// scrolls down rather than sideways.
		commentArea.setLineWrap(true);
		commentArea.setWrapStyleWord(true);
		commentScroll.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		commentScroll.setPreferredSize(new Dimension(200, 70));
		commentScroll.setMinimumSize(new Dimension(200, 70));
		commentPanel.add(commentScroll);

		buttonPanel = new JPanel();
		cancelButton.setText(bundle.getString("buttonCancel"));
		cancelButton.addActionListener(this);
		cancelButton.setPreferredSize(new Dimension(140, 23));
		cancelButton.setMinimumSize(new Dimension(140, 23));
		okButton.setText(bundle.getString("buttonOK"));
		okButton.addActionListener(this);
		okButton.setPreferredSize(new Dimension(140, 23));
		okButton.setMinimumSize(new Dimension(140, 23));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// Name, comment and buttons are stacked in one panel placed south. They stay together
		// below the counts grid, or stand alone when the grid is absent.
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.add(namePanel, BorderLayout.NORTH);
		bottomPanel.add(commentPanel, BorderLayout.CENTER);
		bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		setTitle(titleText);
		addWindowListener(this);
		setModal(true);
		Point parentLocation = parent.getLocation();
		Dimension parentSize = parent.getPreferredSize();
		// Centering uses preferred sizes before pack. A parent at (0, 0) preferring 1000 by 700
		// and a dialog preferring 300 by 400 lands at (500 - 150, 350 - 200) = (350, 150).
		int centeredX = parentLocation.x + parentSize.width / 2 - getPreferredSize().width / 2;
		int centeredY = parentLocation.y + parentSize.height / 2 - getPreferredSize().height / 2;
		setLocation(centeredX, centeredY);
		// Pressing Enter in the name field presses OK.
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	/**
	 * Tallies the world's utilities by type string. Only FLIGHT and SCENE count anything. For
	 * STICK_CURVE the counts panel is never built.
	 */
	private void countObjects() {
		// helicopterCount is not reset here, because both counted branches below assign it.
		boxCount = 0;
		pylonCount = 0;
		heliportCount = 0;
		activeHeliportCount = 0;
		dynamicBoxCount = 0;
		dynamicBallCount = 0;

		Vector utilities = world.getUtilities();

		if (type == SaveType.FLIGHT || type == SaveType.SCENE) {
			if (type == SaveType.FLIGHT) {
				// A flight always carries one helicopter; a scene counts one only when the world
				// has a helicopter.
				helicopterCount = 1;
			} else {
				if (world.getAircraft() != null) {
					helicopterCount = 1;
				} else {
					helicopterCount = 0;
				}
			}

			for (int i = 0; i < utilities.size(); i++) {
				// The Vector is raw, so each element is cast to Aircraft, and its type string
				// picks the counter.
				Aircraft util = (Aircraft) utilities.get(i);
				// Type strings match exactly and case-sensitively. Any other type is not counted,
				// so the grid can total fewer than the utilities present.
				if (util.getType().equals("Heliport")) {
					heliportCount++;
				} else if (util.getType().equals("Box")) {
					boxCount++;
				} else if (util.getType().equals("Pylon")) {
					pylonCount++;
				} else if (util.getType().equals("ActiveHeliport")) {
					activeHeliportCount++;
				} else if (util.getType().equals("DynamicBall")) {
					dynamicBallCount++;
				} else if (util.getType().equals("DynamicBox")) {
					dynamicBoxCount++;
				}
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == okButton) {
			// The raw text is kept; trimming and character replacement happen only in getFileName.
			name = nameField.getText();
			dispose();
		} else if (event.getSource() == cancelButton) {
			dispose();
		}
	}

	/**
	 * Overrides Component.getName, so it returns the typed name instead of any component name on
	 * the dialog; it is null until OK is pressed.
	 */
	@Override
	public final String getName() {
		return name;
	}

	/**
	 * The name typed, trimmed and with each character no file name may hold replaced by "_"; null
	 * when the dialog was cancelled or the name left empty.
	 */
	public final String getFileName() {
		// For example, "  my:scene?  " trims to "my:scene?" and becomes "my_scene_", while "   "
		// gives null.
		return name == null || name.trim().length() == 0 ? null : name.trim().replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * Read straight from the text area, so it holds whatever was typed even after Cancel or
	 * closing; only the name shows whether OK was pressed.
	 */
	public final String getComment() {
		return commentArea.getText();
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

	/**
	 * Nothing is needed here, because name is already null unless OK set it.
	 */
	@Override
	public void windowClosing(WindowEvent e) {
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

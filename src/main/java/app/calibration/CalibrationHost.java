package app.calibration;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;

import app.heli.engine.system.World;
import app.i18n.LocaleManager;
import app.input.Transmitter;
import app.input.SwitchBinding;
import app.settings.ModelSelector;
import app.settings.SaveDialog;
import app.settings.SaveType;
import app.util.AppPaths;
import app.vehicle.HelicopterModel;
import net.java.games.input.Component;

/**
 * The controller settings: each channel's axis, direction and live value, the device's buttons and
 * flight-state switches (red while on), and per flight state the pitch and throttle curves, the
 * expo, dual rate and dead band of roll, nick and yaw and the gyro's gains. The automatic
 * configuration detects the channels; stick curve sets are saved and loaded. OK stores it all in
 * the controller's settings and hands it to the transmitter and the helicopter; Cancel and closing
 * change nothing.
 */
public final class CalibrationHost extends JDialog implements ActionListener
{
	/** The bundle keys of the channels, in the transmitter's order. */
	private static final String[] CHANNELS = { "channelPitch", "channelRoll", "channelNick", "channelYaw" };

	/** The bundle keys of the flight states, in the mapper's order. */
	private static final String[] STATES = { "flightStateNormal", "flightStateIdleUp", "flightStateHold" };

	private final ResourceBundle bundle = LocaleManager.getInstance().getBundle();
	private final Frame owner;
	private final World world;
	private final Transmitter transmitter;
	private final HelicopterModel helicopter;

	/** One per axis of the device, in its order, as the combos list them. */
	private final StickAxis[] axes;
	private final JComboBox[] combos = new JComboBox[4];
	private final JCheckBox[] invertBoxes = new JCheckBox[4];
	private final ChannelMonitorThread[] monitors = new ChannelMonitorThread[4];
	private final InputMonitorThread switchMonitor;
	private final RefreshThread refresher;

	final CurvePanel[] pitchPanels = new CurvePanel[3];
	final CurvePanel[] throttlePanels = new CurvePanel[3];
	/** Per flight state the roll, nick and yaw panel. */
	final ExpoRatePanel[][] expoPanels = new ExpoRatePanel[3][3];
	final GyroConfigPanel[] gyroPanels = new GyroConfigPanel[3];

	private final JButton autoButton;
	private final JButton saveButton;
	private final JButton loadButton;
	private final JButton okButton;
	private final JButton cancelButton;

	public CalibrationHost(Frame owner, World world)
	{
		super(owner, true);
		this.owner = owner;
		this.world = world;
		this.transmitter = world.getTransmitter();
		this.helicopter = world.getAircraft();
		setTitle(bundle.getString("controllerSetup"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Each axis is calibrated as the channel that reads it, else with center 0 and scales 1.
		Component[] components = transmitter.getAxes();
		this.axes = new StickAxis[components.length];
		for (int i = 0; i < components.length; i++)
		{
			this.axes[i] = new StickAxis(components[i].getName(), i);
			this.axes[i].setPositiveScale(1.0f);
			this.axes[i].setNegativeScale(1.0f);
		}
		JPanel channelPanel = new JPanel(new GridBagLayout());
		channelPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("channels")));
		for (int c = 0; c < 4; c++)
		{
			StickAxis channel = transmitter.getChannel(c);
			StickAxis axis = this.axes[channel == null ? 0 : channel.getIndex()];
			if (channel != null)
			{
				axis.setCenter(channel.getCenter());
				axis.setPositiveScale(channel.getPositiveScale());
				axis.setNegativeScale(channel.getNegativeScale());
				axis.setInverted(transmitter.isInverted(c));
			}
			this.combos[c] = new JComboBox(this.axes);
			this.combos[c].setSelectedItem(axis);
			this.invertBoxes[c] = new JCheckBox(bundle.getString("inverted"), transmitter.isInverted(c));
			JProgressBar bar = new JProgressBar();
			JLabel value = new JLabel("0");
			this.monitors[c] = new ChannelMonitorThread(transmitter, axis, bar, value, this.invertBoxes[c], c);
			this.combos[c].addActionListener(new ComboSelectionListener(this.axes, this.combos[c], this.monitors[c]));
			channelPanel.add(new JLabel(bundle.getString(CHANNELS[c])), gridConstraints(0, c));
			channelPanel.add(this.combos[c], gridConstraints(1, c));
			channelPanel.add(this.invertBoxes[c], gridConstraints(2, c));
			channelPanel.add(bar, gridConstraints(3, c));
			channelPanel.add(value, gridConstraints(4, c));
		}

		// The buttons, then the flight-state switches; a checkbox left clear makes its label red
		// while its input is on.
		Component[] buttons = transmitter.getButtons();
		Vector<SwitchBinding> switches = transmitter.getSwitches();
		JLabel[] labels = new JLabel[buttons.length + switches.size()];
		JCheckBox[] clear = new JCheckBox[labels.length];
		JPanel switchPanel = new JPanel(new GridLayout(0, 1));
		switchPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("switches")));
		for (int i = 0; i < labels.length; i++)
		{
			labels[i] = new JLabel(i < buttons.length ? buttons[i].getName()
					: bundle.getString(i - buttons.length == Transmitter.HOLD_SWITCH ? "flightStateHold" : "flightStateIdleUp"));
			clear[i] = new JCheckBox();
			switchPanel.add(labels[i]);
		}
		this.switchMonitor = new InputMonitorThread(transmitter, labels, clear, switches, buttons.length);
		this.refresher = new RefreshThread(transmitter);
		this.refresher.start();

		JTabbedPane statePane = new JTabbedPane();
		for (int s = 0; s < 3; s++)
		{
			JPanel statePanel = new JPanel(new GridLayout(2, 3));
			this.pitchPanels[s] = new CurvePanel(bundle.getString("pitchCurve"), 100, -1.0f, false);
			// The throttle in percent of the motor's top speed.
			this.throttlePanels[s] = new CurvePanel(bundle.getString("throttleCurve"), 100, 100.0f, false);
			this.gyroPanels[s] = new GyroConfigPanel();
			this.gyroPanels[s].setGain(helicopter.getGyroGains()[s]);
			this.gyroPanels[s].setHhGain(helicopter.getGyroHoldGains()[s]);
			statePanel.add(this.pitchPanels[s]);
			statePanel.add(this.throttlePanels[s]);
			statePanel.add(this.gyroPanels[s]);
			for (int c = 0; c < 3; c++)
			{
				this.expoPanels[s][c] = new ExpoRatePanel(bundle.getString(CHANNELS[c + 1]));
				statePanel.add(this.expoPanels[s][c]);
			}
			statePane.addTab(bundle.getString(STATES[s]), statePanel);
		}
		showCurves(new ControllerSettings());

		JPanel buttonPanel = new JPanel();
		this.autoButton = addButton(buttonPanel, "autoConfiguration");
		this.saveButton = addButton(buttonPanel, "saveStickCurves");
		this.loadButton = addButton(buttonPanel, "loadStickCurves");
		this.okButton = addButton(buttonPanel, "buttonOK");
		this.cancelButton = addButton(buttonPanel, "buttonCancel");

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(channelPanel, BorderLayout.CENTER);
		topPanel.add(switchPanel, BorderLayout.EAST);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(statePane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(this.okButton);
		pack();
		setLocationRelativeTo(owner);
	}

	private JButton addButton(JPanel panel, String key)
	{
		JButton button = new JButton(bundle.getString(key));
		button.addActionListener(this);
		panel.add(button);
		return button;
	}

	public final void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == this.autoButton)
		{
			new AutoConfigDialog(this, this.transmitter, this.axes);
		}
		else if (event.getSource() == this.saveButton)
		{
			saveCurves();
		}
		else if (event.getSource() == this.loadButton)
		{
			String file = ModelSelector.select(this.owner, ModelSelector.CURVES);
			if (file != null)
			{
				showCurves(new ControllerSettings(file));
			}
		}
		else if (event.getSource() == this.okButton)
		{
			store();
			dispose();
		}
		else if (event.getSource() == this.cancelButton)
		{
			dispose();
		}
	}

	/**
	 * Shows the channels the automatic configuration detected, in channel order, each with the
	 * direction it was moved in; a channel it did not detect keeps its axis.
	 */
	final void applyResults(StickAxis... detected)
	{
		for (int c = 0; c < detected.length; c++)
		{
			if (detected[c] != null)
			{
				this.combos[c].setSelectedItem(detected[c]);
			}
		}
	}

	/**
	 * Stops polling and monitoring, then closes.
	 */
	@Override
	public final void dispose()
	{
		for (ChannelMonitorThread monitor : this.monitors)
		{
			monitor.requestStop(true);
		}
		this.switchMonitor.requestStop(true);
		this.refresher.stopped = true;
		super.dispose();
	}

	/**
	 * Shows the curves and expo rates of the file, else those the helicopter flies with.
	 */
	private void showCurves(ControllerSettings file)
	{
		int[][] pitch = file.getCurves("PitchCurve", helicopter.getMapper().getPitchCurves());
		int[][] throttle = file.getCurves("ThrottleCurve", helicopter.getMapper().getThrottleCurves());
		int[][] expoRates = file.getExpoRates(helicopter.getMapper());
		for (int s = 0; s < 3; s++)
		{
			this.pitchPanels[s].setValues(pitch[s]);
			this.throttlePanels[s].setValues(throttle[s]);
			for (int c = 0; c < 3; c++)
			{
				this.expoPanels[s][c].setValues(expoRates[3 * c][s], expoRates[3 * c + 1][s], expoRates[3 * c + 2][s]);
			}
		}
	}

	/**
	 * Writes the curves and expo rates shown into the file.
	 */
	private void writeCurves(ControllerSettings file)
	{
		for (int s = 0; s < 3; s++)
		{
			file.setInts("PitchCurve" + s, this.pitchPanels[s].values);
			file.setInts("ThrottleCurve" + s, this.throttlePanels[s].values);
		}
		for (int c = 0; c < 3; c++)
		{
			int[][] expoRates = new int[3][3];
			for (int s = 0; s < 3; s++)
			{
				expoRates[0][s] = this.expoPanels[s][c].expo;
				expoRates[1][s] = this.expoPanels[s][c].dualRate;
				expoRates[2][s] = this.expoPanels[s][c].deadBand;
			}
			for (int i = 0; i < 3; i++)
			{
				file.setInts(ControllerSettings.EXPO_RATES[3 * c + i], expoRates[i]);
			}
		}
	}

	/**
	 * Asks a name and a comment and writes the curves and expo rates shown as a stick curve set of that
	 * name.
	 */
	private void saveCurves()
	{
		SaveDialog dialog = new SaveDialog(this.owner, this.world, SaveType.STICK_CURVE);
		dialog.setVisible(true);
		if (dialog.getFileName() != null)
		{
			ControllerSettings file = new ControllerSettings(AppPaths.getCurvesDirectory() + dialog.getFileName() + ".xml");
			file.setString("Version", LocalDate.now().toString());
			file.setString("Comment", dialog.getComment());
			writeCurves(file);
			file.save();
		}
	}

	/**
	 * Stores the controller, the channels, the curves, expo rates and gyro gains shown and hands them to
	 * the transmitter and the helicopter.
	 */
	private void store()
	{
		ControllerSettings settings = new ControllerSettings();
		settings.setString("Controller", this.transmitter.getController().getName());
		for (int c = 0; c < 4; c++)
		{
			StickAxis axis = this.monitors[c].getChannel();
			settings.setFloats("Channel" + c, new float[] { axis.getIndex(), axis.getCenter(), axis.getPositiveScale(),
					axis.getNegativeScale(), this.invertBoxes[c].isSelected() ? 1.0f : 0.0f });
		}
		writeCurves(settings);
		float[] gains = new float[3];
		float[] holdGains = new float[3];
		for (int s = 0; s < 3; s++)
		{
			gains[s] = this.gyroPanels[s].getGain();
			holdGains[s] = this.gyroPanels[s].getHhGain();
		}
		settings.setFloats("GyroGain", gains);
		settings.setFloats("GyroHeadingHoldGain", holdGains);
		settings.save();
		settings.applyTo(this.transmitter);
		settings.applyTo(this.helicopter);
	}

	private static GridBagConstraints gridConstraints(int col, int row)
	{
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = col;
		c.gridy = row;
		c.insets = new Insets(5, 2, 5, 2);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.LINE_START;
		return c;
	}
}

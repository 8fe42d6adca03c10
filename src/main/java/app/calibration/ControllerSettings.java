package app.calibration;

import java.awt.Frame;
import java.util.Arrays;
import java.util.LinkedHashMap;

import app.heli.config.ControllerSelectDialog;
import app.heli.config.ProjectFile;
import app.input.Transmitter;
import app.util.AppPaths;
import app.vehicle.HelicopterModel;
import app.vehicle.tire.InputAxisMapper;
import net.java.games.input.Controller;

/**
 * The controller's settings, config/controller.xml under the base folder: the standard controller,
 * the controller the channels were set up on with each channel's axis, calibration and direction,
 * and per flight state (normal, idle-up, hold) the pitch and throttle curves, the expo, dual rate
 * and dead band of roll, nick and yaw, and the gyro's gains. A stick curve set is a file of the
 * same curve tags. What a file does not hold stays as the device and the model file give it.
 */
public final class ControllerSettings extends ProjectFile
{
	/**
	 * The tags of InputAxisMapper's nine expo rates, in its order, each one value per flight state.
	 */
	static final String[] EXPO_RATES = { "RollExpo", "RollDualRate", "RollDeadBand", "NickExpo", "NickDualRate",
			"NickDeadBand", "YawExpo", "YawDualRate", "YawDeadBand" };

	public ControllerSettings()
	{
		this(AppPaths.getConfigDirectory() + "controller.xml");
	}

	ControllerSettings(String file)
	{
		super(file);
	}

	/**
	 * A transmitter over the controller chosen among the connected ones, with the channels stored
	 * for it.
	 */
	public static Transmitter openTransmitter(Frame owner, boolean ask)
	{
		ControllerSettings settings = new ControllerSettings();
		Transmitter transmitter = new Transmitter(settings.chooseController(owner, Transmitter.listControllers(), ask));
		settings.applyTo(transmitter);
		return transmitter;
	}

	/**
	 * The standard controller if it is among these, else the only one, else (and always with ask)
	 * the one the user picks; a pick to use as standard is stored.
	 */
	Controller chooseController(Frame owner, Controller[] controllers, boolean ask)
	{
		String standard = getString("StandardController", false, "");
		LinkedHashMap<String, Controller> named = new LinkedHashMap<String, Controller>();
		for (Controller controller : controllers)
		{
			if (!ask && controller.getName().equals(standard))
			{
				return controller;
			}
			named.put(controller.getName(), controller);
		}
		if (!ask && controllers.length == 1)
		{
			return controllers[0];
		}
		ControllerSelectDialog dialog = new ControllerSelectDialog(owner, named);
		dialog.setVisible(true);
		if (dialog.isStandardController())
		{
			setString("StandardController", dialog.getSelectedControllerName());
			save();
		}
		return dialog.getSelectedController();
	}

	/**
	 * Sets the transmitter's channels as stored, if they were stored for its controller: each
	 * "Channel0" to "Channel3" holds the axis index, center, positive and negative scale and 1
	 * for inverted.
	 */
	void applyTo(Transmitter transmitter)
	{
		if (!transmitter.getController().getName().equals(getString("Controller", false, "")))
		{
			return;
		}
		for (int channel = 0; channel < 4 && hasTag("Channel" + channel); channel++)
		{
			float[] stored = getFloatArray("Channel" + channel, ",", false);
			if (stored.length == 5 && stored[0] >= 0 && stored[0] < transmitter.getAxes().length)
			{
				StickAxis axis = new StickAxis(transmitter.getAxis((int) stored[0]).getName(), (int) stored[0]);
				axis.setCenter(stored[1]);
				axis.setPositiveScale(stored[2]);
				axis.setNegativeScale(stored[3]);
				transmitter.setChannel(channel, axis, stored[4] != 0f);
			}
		}
	}

	/**
	 * Hands the curves, expo rates and gyro gains held here to the helicopter's mapper and gyro.
	 */
	public void applyTo(HelicopterModel helicopter)
	{
		InputAxisMapper mapper = helicopter.getMapper();
		int[][] expoRates = getExpoRates(mapper);
		mapper.loadConfig(expoRates[0], expoRates[1], expoRates[2], expoRates[3], expoRates[4], expoRates[5],
				expoRates[6], expoRates[7], expoRates[8],
				getCurves("PitchCurve", mapper.getPitchCurves()), getCurves("ThrottleCurve", mapper.getThrottleCurves()));
		helicopter.setGyroGains(getFloats("GyroGain", helicopter.getGyroGains()),
				getFloats("GyroHeadingHoldGain", helicopter.getGyroHoldGains()));
	}

	/**
	 * Per flight state the five points of the curve tag + state, else of curves.
	 */
	int[][] getCurves(String tag, int[][] curves)
	{
		int[][] read = new int[3][];
		for (int state = 0; state < 3; state++)
		{
			read[state] = getInts(tag + state, curves[state]);
		}
		return read;
	}

	/**
	 * The nine expo rates held here, else the mapper's.
	 */
	int[][] getExpoRates(InputAxisMapper mapper)
	{
		int[][] expoRates = { mapper.getRollExpo(), mapper.getRollDualRate(), mapper.getRollDeadBand(), mapper.getNickExpo(),
				mapper.getNickDualRate(), mapper.getNickDeadBand(), mapper.getYawExpo(), mapper.getYawDualRate(),
				mapper.getYawDeadBand() };
		for (int i = 0; i < expoRates.length; i++)
		{
			expoRates[i] = getInts(EXPO_RATES[i], expoRates[i]);
		}
		return expoRates;
	}

	int[] getInts(String tag, int[] values)
	{
		return hasTag(tag) ? getIntArray(tag, ",") : values;
	}

	float[] getFloats(String tag, float[] values)
	{
		return hasTag(tag) ? getFloatArray(tag, ",", false) : values;
	}

	void setInts(String tag, int[] values)
	{
		setString(tag, Arrays.toString(values).replaceAll("[\\[\\] ]", ""));
	}

	void setFloats(String tag, float[] values)
	{
		setString(tag, Arrays.toString(values).replaceAll("[\\[\\] ]", ""));
	}
}

/* Stand-in for an RC transmitter on a USB interface, a device these machines lack: a JInput
 * controller whose axes and switches a test or a run sets (not any library's or device's code). */
package transmitter;

import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

import net.java.games.input.AbstractComponent;
import net.java.games.input.AbstractController;
import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.Event;
import net.java.games.input.Rumbler;

/**
 * A virtual transmitter: a JInput stick with the axes x, y, z, rx, ry, rz and slider and the
 * buttons 0 to 3, each reading -1..1 (buttons 0 or 1). A test sets them with setValue. A run names
 * a properties file with the system property transmitter.file, keyed by the components' identifier
 * names, for example "z=-1.0" or "0=1"; each poll reads the file again and applies it when its
 * content has changed.
 */
public final class VirtualTransmitter extends AbstractController
{
	/** The system property that names the file of axis and button values. */
	private static final String FILE_PROPERTY = "transmitter.file";

	private static VirtualTransmitter instance;

	/** The file content last applied, null before the first read. */
	private byte[] fileContent;

	private boolean fileWarned;

	private VirtualTransmitter()
	{
		super("Virtual transmitter", new Component[] {
				new Input("X Axis", Component.Identifier.Axis.X),
				new Input("Y Axis", Component.Identifier.Axis.Y),
				new Input("Z Axis", Component.Identifier.Axis.Z),
				new Input("X Rotation", Component.Identifier.Axis.RX),
				new Input("Y Rotation", Component.Identifier.Axis.RY),
				new Input("Z Rotation", Component.Identifier.Axis.RZ),
				new Input("Slider", Component.Identifier.Axis.SLIDER),
				new Input("Button 0", Component.Identifier.Button._0),
				new Input("Button 1", Component.Identifier.Button._1),
				new Input("Button 2", Component.Identifier.Button._2),
				new Input("Button 3", Component.Identifier.Button._3) },
				new Controller[0], new Rumbler[0]);
		readFile();
	}

	/**
	 * The one virtual transmitter of this program; its file, if any, is read on creation.
	 */
	public static synchronized VirtualTransmitter getInstance()
	{
		if (instance == null)
		{
			instance = new VirtualTransmitter();
		}
		return instance;
	}

	@Override
	public Type getType()
	{
		return Type.STICK;
	}

	/**
	 * Sets the component at this index of getComponents(), clamped to -1..1.
	 */
	public void setValue(int index, float value)
	{
		((Input)getComponents()[index]).set(value);
	}

	/**
	 * Sets the component with this identifier, clamped to -1..1.
	 */
	public void setValue(Component.Identifier identifier, float value)
	{
		Component component = getComponent(identifier);
		if (component == null)
		{
			throw new IllegalArgumentException("No component " + identifier);
		}
		((Input)component).set(value);
	}

	@Override
	protected void pollDevice()
	{
		readFile();
	}

	@Override
	protected boolean getNextDeviceEvent(Event event)
	{
		return false;
	}

	/**
	 * Applies the file named by transmitter.file when its content differs from the last applied.
	 * Keys name components; unknown keys and unreadable values are reported and skipped.
	 */
	private synchronized void readFile()
	{
		String name = System.getProperty(FILE_PROPERTY);
		if (name == null)
		{
			return;
		}
		byte[] content;
		try
		{
			content = Files.readAllBytes(Paths.get(name));
		}
		catch (IOException e)
		{
			if (!fileWarned)
			{
				System.err.println("Virtual transmitter: cannot read " + name + ": " + e);
				fileWarned = true;
			}
			return;
		}
		fileWarned = false;
		if (Arrays.equals(content, fileContent))
		{
			return;
		}
		fileContent = content;
		Properties values = new Properties();
		try
		{
			values.load(new StringReader(new String(content, "ISO-8859-1")));
		}
		catch (IOException e)
		{
			System.err.println("Virtual transmitter: " + name + ": " + e);
			return;
		}
		for (String key : values.stringPropertyNames())
		{
			Input input = find(key.trim());
			try
			{
				if (input == null)
				{
					throw new IllegalArgumentException("no component");
				}
				input.set(Float.parseFloat(values.getProperty(key).trim()));
			}
			catch (IllegalArgumentException e)
			{
				System.err.println("Virtual transmitter: " + name + ": " + key + "=" + values.getProperty(key) + " skipped (" + e.getMessage() + ")");
			}
		}
	}

	/**
	 * The component whose identifier has this name, ignoring case, or null.
	 */
	private Input find(String name)
	{
		for (Component component : getComponents())
		{
			if (component.getIdentifier().getName().equalsIgnoreCase(name))
			{
				return (Input)component;
			}
		}
		return null;
	}

	/**
	 * One axis or button, reading the value last set.
	 */
	private static final class Input extends AbstractComponent
	{
		private volatile float value;

		Input(String name, Component.Identifier identifier)
		{
			super(name, identifier);
		}

		void set(float v)
		{
			value = Math.max(-1.0f, Math.min(1.0f, v));
		}

		@Override
		protected float poll()
		{
			return value;
		}

		@Override
		public boolean isRelative()
		{
			return false;
		}

		@Override
		public boolean isAnalog()
		{
			return getIdentifier() instanceof Component.Identifier.Axis;
		}
	}
}

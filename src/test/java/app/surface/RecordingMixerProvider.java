package app.surface;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A sound output for the tests, as these machines have no sound card: its lines take what is
 * played at its real rate and keep it, with their gain.
 */
public final class RecordingMixerProvider extends MixerProvider
{
	private static final Mixer.Info INFO = new Mixer.Info("Recording", "HELIX tests", "Keeps what is played", "1")
	{
	};

	/** What the first line each thread closed was given. */
	public static final Map<Thread, byte[]> firstPass = new ConcurrentHashMap<Thread, byte[]>();

	/** What the open line has been given so far, and its gain control; null before a line opens. */
	public static volatile ByteArrayOutputStream playing;
	public static volatile FloatControl gain;

	/**
	 * Makes this the output of the lines that sound is played on.
	 */
	public static void use()
	{
		System.setProperty(SourceDataLine.class.getName(), RecordingMixerProvider.class.getName());
	}

	@Override
	public Mixer.Info[] getMixerInfo()
	{
		return new Mixer.Info[] { INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info)
	{
		final Line.Info lineInfo = new DataLine.Info(SourceDataLine.class, null);
		return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class<?>[] { Mixer.class }, (proxy, method, args) -> {
			switch (method.getName())
			{
			case "getMixerInfo":
				return INFO;
			case "isLineSupported":
				return ((Line.Info) args[0]).getLineClass() == SourceDataLine.class;
			case "getMaxLines":
				return AudioSystem.NOT_SPECIFIED;
			case "getSourceLineInfo":
				return args == null ? new Line.Info[] { lineInfo } : new Line.Info[0];
			case "getTargetLineInfo":
				return new Line.Info[0];
			case "getLine":
				return line();
			default:
				return fallback(proxy, method.getName(), method.getReturnType(), args);
			}
		});
	}

	private static SourceDataLine line()
	{
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final FloatControl control = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB")
		{
		};
		final AudioFormat[] format = new AudioFormat[1];
		return (SourceDataLine) Proxy.newProxyInstance(SourceDataLine.class.getClassLoader(), new Class<?>[] { SourceDataLine.class },
				(proxy, method, args) -> {
					switch (method.getName())
					{
					case "open":
						format[0] = (AudioFormat) args[0];
						gain = control;
						playing = bytes;
						return null;
					case "getControl":
						return control;
					case "write":
						final int length = (Integer) args[2];
						bytes.write((byte[]) args[0], (Integer) args[1], length);
						Thread.sleep(length * 1000L / (long) (format[0].getFrameRate() * format[0].getFrameSize()));
						return length;
					case "close":
						firstPass.putIfAbsent(Thread.currentThread(), bytes.toByteArray());
						return null;
					default:
						return fallback(proxy, method.getName(), method.getReturnType(), args);
					}
				});
	}

	/**
	 * What a method the tests do not watch returns: nothing, 0 or false.
	 */
	private static Object fallback(Object proxy, String name, Class<?> type, Object[] args)
	{
		if (name.equals("equals"))
		{
			return proxy == args[0];
		}
		if (name.equals("hashCode"))
		{
			return System.identityHashCode(proxy);
		}
		if (name.equals("toString"))
		{
			return INFO.getName();
		}
		return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
	}
}

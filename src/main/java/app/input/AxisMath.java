package app.input;

/**
 * Turns a raw axis reading into a stick position from its calibration: the center and one scale
 * factor for each side of it.
 */
public final class AxisMath
{
	private AxisMath()
	{
	}

	/**
	 * The reading's distance from the center times the scale of its side, unclamped. For example,
	 * 0.6 with center 0.1 and positive scale 1.25 gives 0.625; a scale of 0 gives 0 on its side.
	 */
	public static float scaleValue(float value, float positiveScale, float negativeScale, float center)
	{
		float offset = value - center;
		if (offset >= 0.0f)
		{
			return offset * positiveScale;
		}
		return offset * negativeScale;
	}

	/**
	 * scaleValue clamped to -1..1.
	 */
	public static float normalize(float value, float positiveScale, float negativeScale, float center)
	{
		return Math.max(-1.0f, Math.min(1.0f, scaleValue(value, positiveScale, negativeScale, center)));
	}
}

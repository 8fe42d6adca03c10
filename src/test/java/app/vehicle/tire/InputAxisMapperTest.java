/*
 * Checks that a collective below the first point of the pitch curve maps to the lowest end of the
 * range, -1, and is written to the transmitter's pitch.
 */
package app.vehicle.tire;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.input.Transmitter;

class InputAxisMapperTest
{
	@Test
	void inputBelowTheCurveMapsBackToTheLowestStick()
	{
		int[] curve = { 10, 20, 30, 40, 50 };
		int[][] curves = { curve, curve, curve };
		int[] percent = { 100, 100, 100 };
		float[] range = { -1f, 1f };
		InputAxisMapper mapper = new InputAxisMapper(1f, range, range, range, range, 1f, curves, curves,
				percent, percent, percent, percent, percent, percent, percent, percent, percent, 0.01f);
		Transmitter transmitter = new Transmitter();
		// The mapper writes its results into this transmitter, which the assertion reads back.
		mapper.setTransmitter(transmitter);
		mapper.setUseTrainingPitch(true);

		// The input manager's collective is 0, below the curve's first point 0.1.
		mapper.update(false);

		assertEquals(-1f, transmitter.getPitch(), 1e-6f);
	}
}

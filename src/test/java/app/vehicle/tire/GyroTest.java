/*
 * Checks that setProfiles replaces the constructor's tail gain: a tail profile of 3 and a third
 * input of 2 give 6 instead of 2.
 */
package app.vehicle.tire;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GyroTest
{
	@Test
	void newTailProfilesSetTheTailGain()
	{
		float[] limits = { -10f, 10f };
		Gyro gyro = new Gyro(0f, 0f, 0f, limits, 0f, 0f, 0f, limits, new float[] { 1f, 1f, 1f },
				new float[] { 0f, 0f, 0f }, 1f, limits, 1f);
		gyro.setProfiles(new float[] { 3f, 3f, 3f }, new float[] { 0f, 0f, 0f });
		gyro.setInputs(0f, 0f, 2f);

		assertEquals(6f, gyro.computeTail(0f, 0), 1e-6f);
	}
}

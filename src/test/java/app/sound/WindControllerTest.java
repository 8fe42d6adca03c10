/*
 * Exercises the shared WindController singleton with turbulence only: a mean speed of 0, a
 * turbulent speed of 2 and updates 0.02 s apart. After each test the controller is given freshly
 * read settings, so the turbulence set here does not carry over.
 */
package app.sound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Vector3f;

import app.heli.config.WindSettings;

class WindControllerTest
{
	private final WindController wind = WindController.getInstance();
	private final Vector3f velocity = new Vector3f();

	@AfterEach
	void restore()
	{
		wind.apply(new WindSettings());
	}

	private WindSettings turbulence(String timeConstant)
	{
		WindSettings settings = new WindSettings();
		settings.setString("WindActive", "true");
		settings.setString("WindSpeed", "0");
		settings.setString("TurbulentWindSpeed", "2");
		settings.setString("TurbulentTimeConstant", timeConstant);
		return settings;
	}

	@Test
	void turbulenceSpreadsTheWindByTheTurbulentSpeed()
	{
		// With a time constant of 0, the root mean square of the x component over 4000 steps is
		// expected to lie within 0.15 of the turbulent speed, 2.
		wind.apply(turbulence("0"));
		double squares = 0;
		for (int i = 0; i < 4000; i++)
		{
			wind.update(0.02f);
			wind.getVelocity(velocity);
			squares += velocity.getX() * velocity.getX();
		}
		assertEquals(2.0, Math.sqrt(squares / 4000), 0.15);
	}

	@Test
	void turbulenceChangesOverItsTimeConstantAndStopsWithTheWind()
	{
		WindSettings settings = turbulence("100");
		wind.apply(settings);
		wind.update(0.02f);
		wind.getVelocity(velocity);
		float before = velocity.getX();
		wind.update(0.02f);
		wind.getVelocity(velocity);
		// With a time constant of 100, two samples 0.02 s apart must differ by less than 0.2.
		assertTrue(Math.abs(velocity.getX() - before) < 0.2f);

		settings.setString("WindActive", "false");
		// Applying settings with the wind off must zero the velocity at once, without any update
		// in between.
		wind.apply(settings);
		wind.getVelocity(velocity);
		assertEquals(0f, velocity.getX(), 1e-9f);
		assertEquals(0f, velocity.getZ(), 1e-9f);
	}
}

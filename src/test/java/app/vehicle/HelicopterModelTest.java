package app.vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import app.input.Actuator;
import app.physics.bodies.Renderer;
import app.util.AppPaths;
import net.java.games.input.Component.Identifier.Axis;
import transmitter.VirtualTransmitter;

class HelicopterModelTest
{
	@Test
	void collectiveUpTakesOffAndCollectiveDownBringsItBackToRest()
	{
		Actuator actuator = new Actuator();
		HelicopterModel helicopter = new HelicopterModel(AppPaths.getModelsDirectory() + "Trainer/Trainer.xml", actuator);
		Renderer.getInstance().addBody(helicopter.getBody());
		try
		{
			float start = helicopter.getBody().getPosition().getY();
			fly(helicopter, actuator, 1f, 10f);
			assertTrue(helicopter.getBody().getPosition().getY() > start + 5f);

			fly(helicopter, actuator, -1f, 15f);
			assertEquals(start, helicopter.getBody().getPosition().getY(), 0.05f);
			assertEquals(0f, helicopter.getBody().getVelocity().getY(), 0.05f);
		}
		finally
		{
			Renderer.getInstance().removeBody(helicopter.getBody());
		}
	}

	private static void fly(HelicopterModel helicopter, Actuator actuator, float collective, float seconds)
	{
		VirtualTransmitter.getInstance().setValue(Axis.Z, collective);
		for (int i = 0; i < seconds / 0.02f; i++)
		{
			actuator.refresh();
			helicopter.update(0.02f);
			Renderer.getInstance().step(0.02f);
		}
	}
}

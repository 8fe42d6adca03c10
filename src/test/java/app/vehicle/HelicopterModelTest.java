/*
 * Flies a helicopter built from the Trainer model file in the shared physics world with scripted
 * stick values, then checks climb and settle, a steady bank, sinking with button 0 set, and torque
 * beyond the end of a curve. Each test gets a fresh helicopter whose body is added before the test
 * and removed after it.
 */
package app.vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.input.Transmitter;
import app.physics.bodies.PhysicsWorld;
import app.util.AppPaths;
import app.vehicle.tire.ClutchModel;
import app.vehicle.tire.TorqueCurveActuator;
import net.java.games.input.Component.Identifier.Axis;
import net.java.games.input.Component.Identifier.Button;
import transmitter.VirtualTransmitter;

class HelicopterModelTest
{
	private final Transmitter transmitter = new Transmitter();
	private HelicopterModel helicopter;

	@BeforeEach
	void createHelicopter()
	{
		helicopter = new HelicopterModel(AppPaths.getModelsDirectory() + "Trainer/Trainer.xml", transmitter);
		PhysicsWorld.getInstance().addBody(helicopter.getBody());
	}

	@AfterEach
	void removeHelicopter()
	{
		// The virtual transmitter and physics world are shared singletons, so the roll axis and
		// button 0 are zeroed and the body is removed; fly sets the collective on every call.
		VirtualTransmitter.getInstance().setValue(Axis.X, 0f);
		VirtualTransmitter.getInstance().setValue(Button._0, 0f);
		PhysicsWorld.getInstance().removeBody(helicopter.getBody());
	}

	@Test
	void collectiveUpTakesOffAndCollectiveDownBringsItBackToRest()
	{
		float start = helicopter.getBody().getPosition().getY();
		fly(1f, 10f);
		assertTrue(helicopter.getBody().getPosition().getY() > start + 5f);

		fly(-1f, 15f);
		assertEquals(start, helicopter.getBody().getPosition().getY(), 0.05f);
		assertEquals(0f, helicopter.getBody().getVelocity().getY(), 0.05f);
	}

	@Test
	void steadyRollGivesASteadyBankWithoutSwings()
	{
		fly(1f, 6f);
		VirtualTransmitter.getInstance().setValue(Axis.X, 0.4f);
		float extreme = 0f;
		for (int i = 0; i < 150; i++)
		{
			fly(0.55f, 0.02f);
			// The body's up axis leans toward -X as it banks.
			float bank = helicopter.getBody().getRotation().get(0, 1);
			extreme = Math.min(extreme, bank);
			// The bank may never rise more than 0.05 above the deepest value reached so far, so
			// any swing back toward level fails.
			assertTrue(bank < extreme + 0.05f);
		}
		assertTrue(extreme < -0.2f);
	}

	@Test
	void fullCollectiveUnderThrottleHoldSinks()
	{
		fly(1f, 6f);
		float held = helicopter.getBody().getPosition().getY();
		VirtualTransmitter.getInstance().setValue(Button._0, 1f);
		fly(1f, 6f);
		assertTrue(helicopter.getBody().getPosition().getY() < held - 1f);
	}

	@Test
	void aboveTheirTorqueCurvesMotorAndClutchKeepTheLastTorque()
	{
		// 300 rpm is 31.4 rad/s: the torque rises from 1 to 2 on the way there and stays 2 beyond.
		float[] curve = { 0f, 1f, 300f, 2f };
		TorqueCurveActuator motor = new TorqueCurveActuator(curve.clone(), 0f, 1f, 1f, 0f, 0.1f);
		// 1000 is far past 31.4 rad/s, so the expected 100.2 is 100 plus the last torque 2 times
		// 0.1.
		assertEquals(100.2f, motor.step(100f, 1000f, 0f, 0f, false), 1e-3f);
		ClutchModel clutch = new ClutchModel(curve.clone(), 0f, 1f, 1f, 0f, 0f, 0.1f);
		assertEquals(150.2f, clutch.step(100f, 150f, 200f, 0f, 0f, false), 1e-3f);
	}

	private void fly(float collective, float seconds)
	{
		VirtualTransmitter.getInstance().setValue(Axis.Z, collective);
		// About seconds / 0.02 steps, e.g. 500 for 10 s; refresh comes before update so each step
		// uses the stick values just set.
		for (int i = 0; i < seconds / 0.02f; i++)
		{
			transmitter.refresh();
			helicopter.update(0.02f);
			PhysicsWorld.getInstance().step(0.02f);
		}
	}
}

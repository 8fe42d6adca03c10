/*
 * Drops a body from 2 m onto a ground plane for 300 steps of 0.01 s, three simulated seconds. It
 * must never dip below 0 and must end at rest on the plane. The body is removed in finally so the
 * shared instance keeps no extra body.
 */
package app.physics.bodies;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import app.heli.engine.sim.RigidBody;

class PhysicsWorldTest
{
	@Test
	void groundPlaneKeepsAFallingBodyAboveItUntilItRests()
	{
		PhysicsWorld world = PhysicsWorld.getInstance();
		world.beginScene();
		world.addPlane(0f, 1f, 0f, 0f, 1f, 1f);
		RigidBody body = new RigidBody(1f, 1f, 1f, 1f);
		body.setPosition(0f, 2f, 0f);
		world.addBody(body);
		try
		{
			for (int i = 0; i < 300; i++)
			{
				world.step(0.01f);
				assertTrue(body.getPosition().getY() >= 0f);
			}
			assertEquals(0f, body.getPosition().getY(), 0.01f);
			assertEquals(0f, body.getVelocity().getY(), 0.01f);
		}
		finally
		{
			world.removeBody(body);
		}
	}
}

/*
 * Checks that a rotor whose shaft lies along +Y, with air streaming past along +X, gives a finite
 * force with a negative X part.
 */
package app.vehicle.tire;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Vector3f;

import app.heli.engine.sim.RigidBody;

class RotorModelTest
{
	@Test
	void shaftAxisGivesAFiniteForceAgainstTheFlowAlongItsTangent()
	{
		RigidBody body = new RigidBody(1f, 1f, 1f, 1f);
		RotorModel rotor = new RotorModel(body, new float[] { 0f, 0.3f, 0f }, new float[] { 0f, 1f, 0f },
				1f, 0.6f, 0.1f, 1f, 1f, 1f, 0.6f, 1f, 1f, 100f, 1f, 1f, 0.5f, 0f);
		Vector3f force = new Vector3f();
		Vector3f moment = new Vector3f();

		// Air streams past the hub along +X.
		rotor.computeForces(0.1f, 100f, force, moment, new Vector3f(-1f, 0f, 0f), 0);

		// Finiteness is checked first because a NaN component would also fail the sign check below
		// without showing why.
		assertTrue(Float.isFinite(force.getX()) && Float.isFinite(force.getY()) && Float.isFinite(force.getZ()));
		assertTrue(force.getX() < 0f);
	}
}

package app.render.trail;

import org.openmali.FastMath;

import app.heli.engine.sim.RigidBody;

final class HorizontalDistance implements Factor
{
    HorizontalDistance(TrailEffect te)
    {
    }

    /**
     * Distance from the world origin in the x-z plane, divided by 50, so a body at (30, y, 40)
     * gives 1.0.
     */
    public final float compute(RigidBody rb)
    {
        // Extract the horizontal position, ie. ignore the 'y-axis'
        float hx = rb.getPosition().getX();
        float hz = rb.getPosition().getZ();

        // Get the horizontal distance from the center of the world.
        float hdist = FastMath.sqrt(hx * hx + hz * hz);

        // Scale it down.
        return hdist / 50.0f;
    }
}

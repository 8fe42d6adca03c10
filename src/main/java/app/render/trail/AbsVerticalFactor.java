/*
 * Rates a body by vertical speed regardless of direction; climbing or sinking at 5 gives 0.5.
 */
package app.render.trail;

import app.heli.engine.sim.RigidBody;

final class AbsVerticalFactor implements Factor
{
    AbsVerticalFactor(TrailEffect te)
    {
    }

    public final float compute(RigidBody rb)
    {
        return Math.abs(rb.getVelocity().getY()) / 10.0f;
    }
}

/*
 * Ignores the body and always returns 0.5, so every marker gets the same ratio.
 */
package app.render.trail;

import app.heli.engine.sim.RigidBody;

final class ConstantFactor implements Factor
{
    ConstantFactor(TrailEffect te)
    {
    }

    public final float compute(RigidBody rb)
    {
        return 0.5f;
    }
}

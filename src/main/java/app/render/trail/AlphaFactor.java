/*
 * Turns the body's aerodynamic alpha into a ratio around 0.5: alpha 0 gives 0.5, alpha 1 gives 1.
 */
package app.render.trail;

import app.heli.engine.sim.RigidBody;

final class AlphaFactor implements Factor
{
    AlphaFactor(TrailEffect te)
    {
    }

    public final float compute(RigidBody rb)
    {
        return 0.5f + 0.5f * rb.getAerodynamics().getAlpha();
    }
}

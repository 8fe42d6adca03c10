/*
 * Rates a body by height over 10, unclamped: y = 5 gives 0.5.
 */
package app.render.trail;

import app.heli.engine.sim.RigidBody;

final class HeightFactor implements Factor
{
    HeightFactor( TrailEffect te )
    {

    }
    
    public final float compute( RigidBody rb )
    {
        return rb.getPosition().getY() / 10f;
    }
}

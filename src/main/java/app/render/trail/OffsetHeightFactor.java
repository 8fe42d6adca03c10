/*
 * Returns 0.5 plus height over 10: y = 0 gives 0.5, y = 5 gives 1.0.
 */
package app.render.trail;

import app.heli.engine.sim.RigidBody;

/**
 * Height factor shifted up by 0.5.
 */
final class OffsetHeightFactor implements Factor
{
    OffsetHeightFactor( TrailEffect te )
    {

    }

    public final float compute( RigidBody rb )
    {
        return 0.5f + rb.getPosition().getY() / 10f;
    }
}

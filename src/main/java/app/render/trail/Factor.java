/*
 * Contract for turning a body's current state into the ratio a ColorMapper turns into a color.
 */
package app.render.trail;

import app.heli.engine.sim.RigidBody;

interface Factor
{
    float compute(RigidBody rb);
}

package app.physics.bodies;

import app.physics.events.PhysicsEvent;

/**
 * Told by a rope when its end meets or leaves an anchor; the listener ties or unties the end.
 */
public interface RopeListener
{
	/**
	 * The rope's free end met an anchor of the body.
	 */
	void attach(Rope rope, RopeAttachable body);

	/**
	 * The rope's end leaves the body it is tied to, which is gone. The calls that follow give the
	 * place where it was tied and tell that the body is done.
	 */
	void detach(Rope rope, RopeAttachable body);

	void updatePosition(PhysicsEvent event);

	void decrementPending();
}

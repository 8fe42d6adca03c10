package app.sound;

import java.util.Vector;

import app.physics.bodies.PhysicsBody;
import app.physics.bodies.Steppable;
import app.scene.Aircraft;

/**
 * The list of {@link Steppable}s stepped each frame: ropes, and the bodies of attached objects
 * that have per-frame work of their own.
 */
public final class SteppableList {

	private static SteppableList instance;

	private final Vector<Steppable> steppables = new Vector<Steppable>();

	private SteppableList() {
	}

	public static synchronized SteppableList getInstance() {
		if (instance == null) {
			instance = new SteppableList();
		}
		return instance;
	}

	/**
	 * Adds s; one already in the list is not added twice.
	 */
	public void add(Steppable s) {
		synchronized (steppables) {
			if (!steppables.contains(s)) {
				steppables.add(s);
			}
		}
	}

	public void remove(Steppable s) {
		steppables.remove(s);
	}

	/**
	 * Adds an attached object's body if it has per-frame work (is a Steppable); other bodies need
	 * none and are left out.
	 */
	public void register(PhysicsBody body) {
		if (body instanceof Steppable) {
			add((Steppable) body);
		}
	}

	/**
	 * Removes the body of an object that leaves the scene.
	 */
	public void unregister(Aircraft aircraft) {
		if (aircraft.getBody() instanceof Steppable) {
			remove((Steppable) aircraft.getBody());
		}
	}

	/**
	 * Empties the list for a fresh start.
	 */
	public void restart() {
		steppables.clear();
	}

	/**
	 * Steps each Steppable by dt seconds, in the order they were added.
	 */
	public void step(float dt) {
		for (Steppable s : steppables.toArray(new Steppable[0])) {
			s.step(dt);
		}
	}
}

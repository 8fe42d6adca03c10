package app.sound;

/**
 * A sound of a simulated object, updated each frame. {@link app.scene.Aircraft#getSounds()}
 * lists an object's sounds.
 */
public abstract class SoundBase {

	/**
	 * Brings the sound up to date with its object; called once a frame.
	 */
	public abstract void update();

	/**
	 * Stops the sound and frees what it holds.
	 */
	public abstract void dispose();

	/**
	 * Stops the sound when its object leaves the scene. By default this disposes of it.
	 */
	public void stop() {
		dispose();
	}
}

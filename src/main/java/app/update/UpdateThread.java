/*
 * Runs an Installer's installSelected on its own thread once started.
 */
package app.update;

final class UpdateThread extends Thread  {
	
	private Installer owner;
	
	UpdateThread (Installer owner)  {
		this.owner = owner;
	}
	
	public final void run ()  {
			owner.installSelected();
	}

}

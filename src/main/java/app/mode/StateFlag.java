/*
 * Holds a single shared on/off flag that starts false and changes only through setActive.
 */
package app.mode;

import java.util.ArrayList;

public final class StateFlag {
	
	private boolean active;
	private ArrayList listeners;
	private static StateFlag instance = null;
	
	public static StateFlag getInstance() {
		if(instance == null) {
			instance = new StateFlag();
		}
		return instance;	
	}
	
	public StateFlag() {
		this.listeners = new ArrayList();
		this.active = false;
	}
      
	
	public final void setActive(final boolean active) {
		// Only a real change of value gets past this check; setting the current value again does
		// nothing.
		if (this.active != active) {
			this.active = active;
			
			for (final Object l : this.listeners) {
				// listeners are not notified
			}
		}
	}
}

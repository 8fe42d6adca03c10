/*
 * Holds one current mode, which starts at DEFAULT, and calls each registered listener with the new
 * value when a setter changes it. setMode and resetIf skip notification when the mode would stay
 * the same. The shared instance is created lazily, but the public constructor also allows separate
 * managers with their own listener lists.
 */
package app.mode;

import java.util.ArrayList;

	public final class ModeManager {
		private static ModeManager instance = null;
	    private ArrayList listeners;
	    private Mode mode;
	
	    public static ModeManager getInstance() {
	    	if(instance == null) {
	    		instance = new ModeManager();
	    	}
	    	return instance;
	    }
	    public ModeManager() {
	        this.listeners = new ArrayList();
	        this.mode = Mode.DEFAULT;
	    }
	
	    public final void addListener(final ModeListener listener) {
	        // Duplicates are detected with equals, so a listener added twice is still notified
	        // only once.
	        if (!this.listeners.contains(listener)) {
	            this.listeners.add(listener);
	        }
	    }
	
	    private void notifyListeners() {
	        // Listeners run in registration order on the caller's thread. The cast holds because
	        // addListener is the only place that adds to the list.
	        for (final ModeListener l : (ArrayList<ModeListener>) this.listeners) {
	            l.onModeChanged(this.mode);
	        }
	    }
	
	    /**
	     * Resets to DEFAULT when the current mode differs from the argument. For example, mode
	     * ONLINE_CLIENT with resetUnless(VIDEO) becomes DEFAULT. If the mode is already DEFAULT
	     * and the argument is anything else, listeners are told DEFAULT again even though nothing
	     * changed.
	     */
	    public final void resetUnless(final Mode mode) {
	        if (this.mode != mode) {
	            this.mode = Mode.DEFAULT;
	            this.notifyListeners();
	        }
	    }
	
	    public final void setMode(final Mode mode) {
	        if (this.mode != mode) {
	            this.mode = mode;
	            this.notifyListeners();
	        }
	    }
	
	    public final void resetIf(final Mode mode) {
	        if (this.mode == mode) {
	            this.mode = Mode.DEFAULT;
	            this.notifyListeners();
	        }
	    }
	
	    public final void resetIfAny(final Mode mode, final Mode mode2) {
	        if (this.mode == mode || this.mode == mode2) {
	            this.mode = Mode.DEFAULT;
	            this.notifyListeners();
	        }
	    }
	
	    public final Mode getMode() {
	        return this.mode;
	    }
}

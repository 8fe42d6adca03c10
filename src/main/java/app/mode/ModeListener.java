/*
 * Callback that ModeManager invokes with the new mode after each change to it.
 */
package app.mode;

public interface ModeListener {

    public void onModeChanged(Mode currentMode);
}

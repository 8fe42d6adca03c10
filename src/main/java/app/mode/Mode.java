/*
 * Lists the modes ModeManager can hold, with DEFAULT as its start and reset value.
 */
package app.mode;

public enum Mode {

    DEFAULT,
    ONLINE_SERVER,
    ONLINE_CLIENT,
    VIDEO,
    TRAINING_WITH_OBJECTS
    
}

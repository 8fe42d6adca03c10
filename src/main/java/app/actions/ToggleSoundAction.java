/*
 * Action that calls the application's toggleSound whatever the mode is.
 */
package app.actions;

public final class ToggleSoundAction extends Action {
  public ToggleSoundAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleSound";
  }

  @Override
  public final void execute(int mode) {
    application.toggleSound();
  }
}

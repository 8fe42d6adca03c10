/*
 * Action that calls the application's toggleStatusDisplay whatever the mode is.
 */
package app.actions;

public final class ToggleStatusDisplayAction extends Action {
  public ToggleStatusDisplayAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleStatusDisplay";
  }

  @Override
  public final void execute(int mode) {
    application.toggleStatusDisplay();
  }
}

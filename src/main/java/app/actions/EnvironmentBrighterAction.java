/*
 * Action that calls brighten on the application's environment with 1 for mode 0 and with 5 for any
 * other mode.
 */
package app.actions;

public final class EnvironmentBrighterAction extends Action {
  public EnvironmentBrighterAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "environmentBrighter";
  }

  @Override
  public final void execute(int mode) {
    if (mode == 0)
      application.getEnvironment().brighten(1);
    else
      application.getEnvironment().brighten(5);
  }
}

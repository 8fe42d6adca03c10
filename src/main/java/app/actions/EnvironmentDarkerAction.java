package app.actions;

public final class EnvironmentDarkerAction extends Action {
  public EnvironmentDarkerAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "environmentDarker";
  }

  /**
   * Mode 0 darkens by one step, and any other mode by five.
   */
  @Override
  public final void execute(int mode) {
    if (mode == 0)
      application.getEnvironment().brighten(-1);
    else
      application.getEnvironment().brighten(-5);
  }
}

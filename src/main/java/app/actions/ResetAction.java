package app.actions;

public final class ResetAction extends Action {
  public ResetAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "reset";
  }

  /**
   * Mode is ignored; the application resets the simulation.
   */
  @Override
  public final void execute(int mode) {
    application.reset();
  }
}

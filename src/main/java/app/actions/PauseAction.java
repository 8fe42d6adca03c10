package app.actions;

public final class PauseAction extends Action {
  public PauseAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "pause";
  }

  /**
   * Mode is ignored; the application pauses or resumes the simulation.
   */
  @Override
  public final void execute(int mode) {
    application.togglePause();
  }
}

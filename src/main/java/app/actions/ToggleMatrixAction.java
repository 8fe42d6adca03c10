package app.actions;

public final class ToggleMatrixAction extends Action {
  public ToggleMatrixAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleMatrix";
  }

  /**
   * Mode is ignored; toggleWireframe is always called with false.
   */
  @Override
  public final void execute(int mode) {
    application.toggleWireframe(false);
  }
}

package app.actions;

public final class RestorePosAction extends Action {
  public RestorePosAction() {
    super(true, true);
  }

  /**
   * Capitalized like StorePos; indexOfAction matches names exactly.
   */
  @Override
  public final String getName() {
    return "RestorePos";
  }

  @Override
  public final void execute(int mode) {
    application.restorePosition();
  }
}

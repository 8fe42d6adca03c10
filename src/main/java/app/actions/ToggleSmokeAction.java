package app.actions;

public final class ToggleSmokeAction extends Action {
  public ToggleSmokeAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleSmoke";
  }

  /**
   * Mode is ignored; the application turns smoke on or off.
   */
  @Override
  public final void execute(int mode) {
    application.toggleSmoke();
  }
}

package app.actions;

public final class ToggleSkyAction extends Action {
  public ToggleSkyAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleSky";
  }

  /**
   * Mode is ignored; the application turns the sky on or off.
   */
  @Override
  public final void execute(int mode) {
    application.toggleSky();
  }
}

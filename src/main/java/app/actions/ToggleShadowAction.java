package app.actions;

public final class ToggleShadowAction extends Action {
  public ToggleShadowAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleShadow";
  }

  /**
   * Mode is ignored; the application turns shadows on or off.
   */
  @Override
  public final void execute(int mode) {
    application.toggleShadow();
  }
}

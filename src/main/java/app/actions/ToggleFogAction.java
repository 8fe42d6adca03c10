package app.actions;

public final class ToggleFogAction extends Action {
  public ToggleFogAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleFog";
  }

  /**
   * Mode is ignored; the application turns fog on or off.
   */
  @Override
  public final void execute(int mode) {
    application.toggleFog();
  }
}

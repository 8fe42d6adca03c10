package app.actions;

public final class ControllerSetupAction extends Action {
  public ControllerSetupAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "controllerSetup";
  }

  /**
   * Mode is ignored; the application opens the controller setup.
   */
  @Override
  public final void execute(int mode) {
    application.showControllerSetup();
  }
}

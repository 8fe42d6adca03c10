package app.actions;

public final class SimulationSetupAction extends Action {
  public SimulationSetupAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "simulationSetup";
  }

  /**
   * Mode is ignored; the application opens the simulation setup.
   */
  @Override
  public final void execute(int mode) {
    application.showSimulationSetup();
  }
}

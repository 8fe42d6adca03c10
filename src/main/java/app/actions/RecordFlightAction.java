package app.actions;

public final class RecordFlightAction extends Action {
  public RecordFlightAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "recordFlight";
  }

  /**
   * Mode is ignored; the application starts or stops recording the flight.
   */
  @Override
  public final void execute(int mode) {
    application.recordFlight();
  }
}

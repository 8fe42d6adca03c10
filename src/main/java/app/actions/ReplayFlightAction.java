package app.actions;

public final class ReplayFlightAction extends Action {
  public ReplayFlightAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "replayFlight";
  }

  /**
   * Mode is ignored; the application replays a recorded flight.
   */
  @Override
  public final void execute(int mode) {
    application.replayFlight();
  }
}

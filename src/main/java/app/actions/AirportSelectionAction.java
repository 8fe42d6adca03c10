/*
 * Action that ignores its mode and asks the shared SelectionManager to show the airport selection.
 */
package app.actions;

import app.selection.SelectionManager;

public final class AirportSelectionAction extends Action {
  public AirportSelectionAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "airportSelection";
  }

  @Override
  public final void execute(int mode) {
    SelectionManager.getInstance().showAirportSelection();
  }
}

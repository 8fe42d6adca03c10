/*
 * Action that ignores its mode and asks the shared SelectionManager to toggle the flightpath.
 */
package app.actions;

import app.selection.SelectionManager;

public final class ToggleFlightpathAction extends Action {
  public ToggleFlightpathAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "toggleFlightpath";
  }

  @Override
  public final void execute(int mode) {
    SelectionManager.getInstance().toggleFlightpath();
  }
}

package app.actions;

import app.selection.SelectionManager;

public final class ShowFlightpathAction extends Action {
  public ShowFlightpathAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "showFlightpath";
  }

  /**
   * Mode is ignored; this always sets visibility to true instead of toggling.
   */
  @Override
  public final void execute(int mode) {
    SelectionManager.getInstance().setFlightpathVisible(true);
  }
}

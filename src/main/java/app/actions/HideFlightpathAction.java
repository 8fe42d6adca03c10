/*
 * Action that passes false to SelectionManager's setFlightpathVisible for every mode, so it is a
 * fixed request rather than a toggle.
 */
package app.actions;

import app.selection.SelectionManager;

public final class HideFlightpathAction extends Action {
  public HideFlightpathAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "hideFlightpath";
  }

  @Override
  public final void execute(int mode) {
    SelectionManager.getInstance().setFlightpathVisible(false);
  }
}

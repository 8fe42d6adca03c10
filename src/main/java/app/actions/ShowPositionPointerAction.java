/*
 * Action that passes true to SelectionManager's setPositionPointerVisible for every mode, so it is
 * a fixed request rather than a toggle.
 */
package app.actions;

import app.selection.SelectionManager;

public final class ShowPositionPointerAction extends Action {
  public ShowPositionPointerAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "showPositionPointer";
  }

  @Override
  public final void execute(int mode) {
    SelectionManager.getInstance().setPositionPointerVisible(true);
  }
}

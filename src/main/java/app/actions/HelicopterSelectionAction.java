/*
 * Action that ignores its mode and asks the shared SelectionManager to show the helicopter
 * selection.
 */
package app.actions;

import app.selection.SelectionManager;

public final class HelicopterSelectionAction extends Action {
  public HelicopterSelectionAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "helicopterSelection";
  }

  @Override
  public final void execute(int mode) {
    SelectionManager.getInstance().showHelicopterSelection();
  }
}

/*
 * Action that ignores its mode and asks the shared SelectionManager to show the utility selection.
 */
package app.actions;

import app.selection.SelectionManager;

public final class UtilitySelectionAction extends Action {
  public UtilitySelectionAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "utilitySelection";
  }

  @Override
  public final void execute(int mode) {
    SelectionManager.getInstance().showUtilitySelection();
  }
}

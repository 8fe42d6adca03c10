package app.actions;

import app.selection.SelectionManager;

public final class TogglePositionPointerAction extends Action {
  public TogglePositionPointerAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "togglePositionPointer";
  }

  /**
   * Mode is ignored; toggles position pointer visibility through the shared manager.
   */
  @Override
  public final void execute(int mode) {
    SelectionManager.getInstance().togglePositionPointer();
  }
}

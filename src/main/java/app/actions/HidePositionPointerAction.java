package app.actions;

import app.selection.SelectionManager;

public final class HidePositionPointerAction extends Action {
  public HidePositionPointerAction() {
    super(false, true);
  }

  @Override
  public final String getName() {
    return "hidePositionPointer";
  }

  /**
   * Mode is ignored; this always hides the position pointer instead of toggling.
   */
  @Override
  public final void execute(int mode) {
    SelectionManager.getInstance().setPositionPointerVisible(false);
  }
}

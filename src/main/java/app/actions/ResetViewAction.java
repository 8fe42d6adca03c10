package app.actions;

import app.view.ViewManager;

public final class ResetViewAction extends Action {
  public ResetViewAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "resetView";
  }

  /**
   * Mode is ignored; the view manager returns to its default view.
   */
  @Override
  public final void execute(int mode) {
    ViewManager.getInstance().resetView();
  }
}

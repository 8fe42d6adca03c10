package app.actions;

import app.view.ViewManager;

public final class ResetZoomAction extends Action {
  public ResetZoomAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "resetZoom";
  }

  /**
   * Mode is ignored; the view manager returns to its default zoom.
   */
  @Override
  public final void execute(int mode) {
    ViewManager.getInstance().resetZoom();
  }
}

package app.actions;

import app.view.ViewManager;

public final class FollowModelAction extends Action {
  public FollowModelAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "followModel";
  }

  /**
   * Mode is ignored; the view manager makes the camera follow the model.
   */
  @Override
  public final void execute(int mode) {
    ViewManager.getInstance().followModel();
  }
}

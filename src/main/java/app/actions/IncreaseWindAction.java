package app.actions;

import app.sound.WindController;

public final class IncreaseWindAction extends Action {
  public IncreaseWindAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "increaseWind";
  }

  /**
   * Mode is ignored; the shared wind controller makes the wind stronger by one step.
   */
  @Override
  public final void execute(int mode) {
    WindController.getInstance().increaseWind();
  }
}

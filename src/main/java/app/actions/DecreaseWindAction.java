package app.actions;

import app.sound.WindController;

public final class DecreaseWindAction extends Action {
  public DecreaseWindAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "decreaseWind";
  }

  /**
   * Mode is ignored; the shared wind controller makes the wind weaker by one step.
   */
  @Override
  public final void execute(int mode) {
    WindController.getInstance().decreaseWind();
  }
}

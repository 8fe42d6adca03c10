/*
 * Action that calls AutoRotationController.getInstance with the application's aircraft and then
 * the static toggle; the mode is unused.
 */
package app.actions;

import app.vehicle.AutoRotationController;

public final class AutoRotationAction extends Action {
  public AutoRotationAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "autoRotation";
  }

  @Override
  public final void execute(int mode) {
    AutoRotationController.getInstance(application.getAircraft());
    AutoRotationController.toggle();
  }
}

/*
 * Action that ignores its mode and asks the shared ScreenshotTaker instance to take a screenshot.
 */
package app.actions;

import app.sound.ScreenshotTaker;

public final class ScreenshotAction extends Action {
  public ScreenshotAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "screenshot";
  }

  @Override
  public final void execute(int mode) {
    ScreenshotTaker.getInstance().takeScreenshot();
  }
}

/*
 * Action that passes its mode straight to ViewManager's toggleView, whereas many actions here
 * ignore the mode.
 */
package app.actions;

import app.view.ViewManager;

public final class ToggleViewAction extends Action {
  public ToggleViewAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "toggleView";
  }

  @Override
  public final void execute(int mode) {
    ViewManager.getInstance().toggleView(mode);
  }
}

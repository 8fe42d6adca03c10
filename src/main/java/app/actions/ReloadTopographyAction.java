/*
 * Action that rebuilds surfaces through SurfaceManager.buildSurfaces, passing null and the
 * application's environment; the mode is ignored.
 */
package app.actions;

import app.surface.SurfaceManager;

public final class ReloadTopographyAction extends Action {
  public ReloadTopographyAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "reloadTopography";
  }

  @Override
  public final void execute(int mode) {
    SurfaceManager.buildSurfaces(null, application.getEnvironment());
  }
}

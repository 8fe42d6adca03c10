/*
 * Action that calls the application's toggleTexture whatever the mode is.
 */
package app.actions;

public final class ToggleTextureAction extends Action {
  public ToggleTextureAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "toggleTexture";
  }

  @Override
  public final void execute(int mode) {
    application.toggleTexture();
  }
}

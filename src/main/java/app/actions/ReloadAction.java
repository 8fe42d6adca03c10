/*
 * Action that calls the application's reload whatever the mode is.
 */
package app.actions;

public final class ReloadAction extends Action {
  public ReloadAction() {
    super(true, true);
  }

  @Override
  public final String getName() {
    return "reload";
  }

  @Override
  public final void execute(int mode) {
    application.reload();
  }
}

package app.actions;

import app.i18n.LocaleManager;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public final class InfoAction extends Action {
  public InfoAction() {
    super(true, false);
  }

  @Override
  public final String getName() {
    return "info";
  }

  /**
   * Mode is ignored; shows the program's information in a modal box over the active window.
   */
  @Override
  public final void execute(int mode) {
    ResourceBundle bundle = LocaleManager.getInstance().getBundle();
    Window parent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    JOptionPane.showMessageDialog(parent, bundle.getString("infoText"),
        bundle.getString("infoTitle"), JOptionPane.INFORMATION_MESSAGE);
  }
}

package app.net.session;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose cells cannot be edited.
 */
public final class ReadOnlyTableModel extends DefaultTableModel {
  public ReadOnlyTableModel(Object[] header, int size) {
    super(header, size);
  }

  /**
   * Every cell reports not editable, so tables never open an editor.
   */
  @Override
  public final boolean isCellEditable(int row, int column) {
    return false;
  }
}

package app.settings;

import javax.swing.table.DefaultTableModel;

/**
 * Table model in which only the cells of column 2 are editable.
 */
final class EditableTableModel
	extends DefaultTableModel
{

	EditableTableModel(TagEditDialog dialog, Object[] columns, int rows)
	{
		super(columns, 0);
	}

	@Override
	public final boolean isCellEditable(int row, int column)
	{
		// Only the third column (index 2) accepts edits, and all other cells stay read-only in a
		// JTable.
		if (column == 2)
		{
			return true;
		}

		return false;
	}
}

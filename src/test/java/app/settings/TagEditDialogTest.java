/*
 * Edits a copy of the box's project file through the tag dialog and then reads the file back. The
 * dialog is opened from the event thread, a value is typed into the table's cell editor, and OK is
 * pressed. The saved file must hold the new value, keep an unedited value and keep the comment the
 * dialog never showed.
 */
package app.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.heli.config.ProjectFile;
import app.util.AppPaths;

class TagEditDialogTest
{
	@Test
	void savedValueIsInTheFileAndHiddenEntriesStay(@TempDir Path folder) throws Exception
	{
		// The copy in the JUnit temporary folder takes the save, so the shipped file is left as it
		// was.
		String file = Files.copy(Paths.get(AppPaths.getUtilsDirectory(), "Box", "Box.xml"), folder.resolve("Box.xml")).toString();
		String comment = new ProjectFile(file).getString("Comment", true, "");
		JFrame owner = new JFrame();
		try
		{
			TagEditDialog dialog = Dialogs.open(() -> new TagEditDialog(owner, file), TagEditDialog.class);
			JTable table = Dialogs.find(dialog.getContentPane(), JTable.class).get(0);
			// Version, Author and Comment are hidden: the rows are Type and Size.
			assertEquals("Size", table.getValueAt(1, 1));
			// Typed into the cell and saved without Enter.
			Dialogs.confirm(dialog, () -> {
				table.editCellAt(1, 2);
				((JTextField) table.getEditorComponent()).setText("2,1,2");
			});
		}
		finally
		{
			// Disposing the owner also disposes the windows it owns, so the dialog is closed even
			// if a check fails before OK.
			owner.dispose();
		}

		ProjectFile saved = new ProjectFile(file);
		assertEquals("2,1,2", saved.getString("Size", true, ""));
		assertEquals("Box", saved.getString("Type", true, ""));
		// The comment read before the edit is compared to the saved one, so a hidden entry must
		// survive the save unchanged.
		assertEquals(comment, saved.getString("Comment", true, ""));
	}
}

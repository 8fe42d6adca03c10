/*
 * Shows the entries of a settings file in an editable ID/Name/Value table and writes edited values
 * back into that file. The constructor calls load, which loads the file and calls buildUI. buildUI
 * adds one row for each displayed entry and then opens the modal dialog. The Save button commits
 * any cell still being edited and pairs each row with its entry by ID. It then sets the entry
 * element's text to the trimmed value, saves the document and closes. Cancel or closing the window
 * disposes the dialog without writing anything.
 */
package app.settings;

import app.heli.config.SettingEntry;
import app.heli.config.SettingsFile;
import app.i18n.LocaleManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public final class TagEditDialog extends JDialog implements ActionListener, WindowListener {
    private ResourceBundle messages;
    private JButton cancelButton;
	private JButton saveButton;
	private JTable table;
	private JScrollPane scrollPane;
	private Component parent;
	private SettingsFile document;
	/**
	 * Every entry of the file in file order, hidden ones included; Save walks this array rather
	 * than the table, so it must stay the array the rows were built from.
	 */
	private SettingEntry[] parameters;
	private DefaultTableModel tableModel;
	/**
	 * Array positions of entries whose isDisplayed is false; those entries get no table row, so
	 * Save never touches their values.
	 */
	private Vector hiddenIndexes;

	/**
	 * The order matters: the bundle and document must exist before buildUI, which reads both.
	 * Modality must also be set first, because buildUI ends by showing the dialog.
	 */
	private void load(String path) {
		messages = LocaleManager.getInstance().getBundle();
		document = new SettingsFile(path);
        hiddenIndexes = new Vector();
		setModal(true);
		buildUI();
	}

	public TagEditDialog(Frame parent, String path) {
		super(parent);
		this.parent = parent;
		load(path);
	}	
	
	public TagEditDialog(JDialog parent, String path) {
		super(parent);
		this.parent = parent;
		load(path);
	}

	private void buildUI() {
		// Create widgets
		scrollPane = new JScrollPane();
	    table = new JTable();
        saveButton = new JButton();
        cancelButton = new JButton();
		
	    // Layout window
		getContentPane().setLayout(new BorderLayout());		
		setTitle("Edit");
		
		// Add window listener
        addWindowListener(this);
        
        // Add table model
        tableModel = new EditableTableModel(this, new String[] {"ID", "Name", "Value"}, 0);
        table.setModel(tableModel);
		scrollPane.setViewportView(table);
		// Add table to GUI 
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		// ID, name, value element data
		String id, name, value;
		SettingEntry param;
		
		parameters = document.getEntries();
		for (int i = 0; i < parameters.length; i++) {
			param = parameters[i];
			// Extract the name
			name = param.getName();
						
			// A hidden entry is only recorded and skipped, so row numbers and array positions
			// differ from here on.
			if (!param.isDisplayed()) {
				hiddenIndexes.addElement(i);				
				continue;
			}
			
			// Extract the ID and value
			id = param.getIndex() + "";
			value = param.getValue();
			tableModel.addRow(new String[] {id, name, value});
		}		
		
		// Set preferred table column widths
		TableColumn column;
		column = table.getColumnModel().getColumn(0);
		column.setPreferredWidth(50);
		column = table.getColumnModel().getColumn(1);
		column.setPreferredWidth(750);
        column = table.getColumnModel().getColumn(2);
		column.setPreferredWidth(250);
		
	    // Create an empty panel for the Save/Cancel buttons
	    JPanel panel = new JPanel();
		FlowLayout flow = new FlowLayout(FlowLayout.TRAILING);
        panel.setLayout(flow);  
	       
        // Set up Cancel button
	    cancelButton.setText(messages.getString("buttonCancel"));
	    cancelButton.setMinimumSize(new Dimension(140, 23));
	    cancelButton.setPreferredSize(new Dimension(140, 23));	    
	    
	    // Create Save button
	    saveButton.setText(messages.getString("buttonSave"));	    
	    saveButton.addActionListener(this);
	    saveButton.setMinimumSize(new Dimension(140, 23));
	    saveButton.setPreferredSize(new Dimension(140, 23));
	    panel.add(saveButton);

	    // Create Cancel button
	    cancelButton.setText(messages.getString("buttonCancel"));
	    cancelButton.addActionListener(this);
	    cancelButton.setMinimumSize(new Dimension(140, 23));
	    cancelButton.setPreferredSize(new Dimension(140, 23));
	    panel.add(cancelButton);
	    
		// Add button pannel to bottom of GUI
		getContentPane().add(panel, BorderLayout.SOUTH);

		// Make save the default button
	    getRootPane().setDefaultButton(saveButton);
		
		// The dialog is centred on the parent's preferred size. For a parent at (100,100)
		// preferring 800x600 and a dialog preferring 400x300, this gives 100+400-200 = 300 and
		// 100+300-150 = 250.
		Point point = parent.getLocation();
		Dimension dim = parent.getPreferredSize();
		setLocationRelativeTo(parent);
		setLocation(point.x + dim.width / 2 - getPreferredSize().width / 2,
				    point.y + dim.height / 2 - getPreferredSize().height / 2);
		pack();
		// On a modal dialog this call blocks until dispose, so the constructor does not return
		// until the user has saved or cancelled.
		setVisible(true);
	}
	
	public final void actionPerformed(ActionEvent event) {
		if (event.getSource() == saveButton) {
			// A value still being typed goes into the table first.
			if (table.isEditing())
				table.getCellEditor().stopCellEditing();
			SettingEntry param;
			int row = 0;
			
			// Rows are consumed in order, and a row is taken only when its ID equals the counter
			// i. With entry indexes 0, 1 and 2 and entry 1 hidden, the rows hold IDs 0 and 2. At
			// i=0 row 0 matches; at i=1 row 1 (ID 2) waits; at i=2 it matches. Rows are therefore
			// written back only while their IDs ascend and stay below parameters.length.
			for (int i = 0; i < parameters.length; i++) {
				// No more entries to update
				if (row >= tableModel.getRowCount())
					break;
				
				int id = Integer.parseInt((String)tableModel.getValueAt(row, 0));
				if (id == i) {
					// Find the entry whose ID matches the row
					param = null;
					// The entry is looked up by getIndex rather than taken as parameters[i], so
					// the match still holds when indexes do not equal array positions.
					for (int j = 0; j < parameters.length; j++) {
						if (parameters[j].getIndex() == i) {
							param = parameters[j];
							break;
						}
					}
					
					// Get the value and trim it
					String value = ((String)tableModel.getValueAt(row, 2)).trim();
					
					// This only changes the in-memory element; nothing reaches disk until
					// document.save below.
					param.getElement().setTextContent(value);
					System.out.println("Changing " + param.getElement().getTagName() + " to " + param.getElement().getTextContent());
					row++;
				}
			}
			// Write out the data
			document.save();		
			dispose();
		} else if (event.getSource() == cancelButton) {
			dispose();
		}
	}

	public final void windowOpened(WindowEvent event) {
    }

    /**
     * Closing the window behaves like Cancel: the dialog is disposed and nothing is saved.
     */
    public final void windowClosing(WindowEvent event) {
		dispose();
	}

	public final void windowClosed(WindowEvent event) {
	}

	public final void windowIconified(WindowEvent event) {
	}

	public final void windowDeiconified(WindowEvent event) {
	}

	public final void windowActivated(WindowEvent event) {
	}
	
	public final void windowDeactivated(WindowEvent event) {
	}	
}

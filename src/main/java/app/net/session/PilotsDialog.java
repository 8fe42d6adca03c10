package app.net.session;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.scene.Aircraft;
import app.i18n.LocaleManager;
import app.render.AircraftListener;
import app.render.AircraftSelector;
import app.heli.engine.system.World;

/**
 * Modeless dialog for displaying and controlling remote pilots list. Used both
 * in client and server mode; in server can remove players from list, in client
 * disconnect from the session.
 */
public final class PilotsDialog extends JDialog implements
		AircraftListener, ActionListener, WindowListener, ListSelectionListener
{
	/** scroll pane for the pilots table */
	private JScrollPane scrollPane;

	/** table listing the pilots */
	private JTable table;

	/** model for the table */
	private ReadOnlyTableModel tableModel;
	
	/** button for disconnecting from the session */
	private JButton stopButton;

	/** button for removing a remote pilot */
	private JButton removeButton;

	/** button to close the window */
	private JButton closeButton;

	/** check box for showing open messages on changes */
	private JCheckBox showOnChangesBox;

	/** label for the check box */
	private JLabel showOnChangesLabel;
	
	/** reference to parent window */
	private Component parentWindow;

	/** resource bundle */
	private ResourceBundle messages;
	
	/** working in server mode? */
	private boolean serverMode;
	
	/** hash map associating row number with pilot ID */
	private HashMap rowToPilot;
	
	/**
	 * Only used to recognise the local aircraft in onAircraftSelected.
	 */
	private World world;

	/**
	 * Creates a new dialog with the specified title.
	 * If width or height is zero, the dialog will be displayed
	 * in the center of its parent window.
	 * @param parent frame to which the dialog belongs too
	 * @param server flag for server mode
	 * @param x the x- location
	 * @param y the y- location
	 * @param width the width
	 * @param height the height
	 * @param world the client's world
	 */
	public PilotsDialog(Frame parent, boolean server, int x, int y, int width,
			int height, World world)
	{
		super(parent);

		this.parentWindow = parent;
		this.serverMode = server;
		this.world = world;

		//
		// get resources
		//
		this.messages = LocaleManager.getInstance().getBundle();

		//
		// create map for remote pilots
		//
		this.rowToPilot = new HashMap();

		//
		// create table
		//
		tableModel = new ReadOnlyTableModel(new String[] {
				messages.getString("tableName"),
				messages.getString("tableHeli") }, 1);
		table = new JTable(tableModel);
		table.getColumnModel().getColumn(0).setPreferredWidth(180);
		table.getColumnModel().getColumn(1).setPreferredWidth(180);
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);

		//
		// create a scroll pane
		//
		scrollPane = new JScrollPane(table);
		scrollPane
				.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(new Dimension(500, 100));

		//
		// create buttons
		//
		closeButton = new JButton(messages.getString("buttonClose"));
		closeButton.setPreferredSize(new Dimension(140, 23));
		closeButton.addActionListener(this);

		// Only server mode has a remove button. In client mode it stays null and is never added to
		// the panel or touched. It starts disabled until a remote row is selected.
		if (serverMode)
		{
			stopButton = new JButton(messages.getString("stopServer"));
			removeButton = new JButton(messages.getString("removePlayer"));
			removeButton.setPreferredSize(new Dimension(140, 23));
			removeButton.addActionListener(this);
			removeButton.setEnabled(false);
		}
		else
		{
			stopButton = new JButton(messages.getString("buttonDisconnect"));
			removeButton = null;
		}
		// The stop button exists in both modes; only its label differs.
		stopButton.setPreferredSize(new Dimension(140, 23));
		stopButton.addActionListener(this);

		//
		// create "show on changes" checkbox
		//
		showOnChangesLabel = new JLabel(messages.getString("showOnChanges"));
		showOnChangesBox = new JCheckBox();
		showOnChangesBox.setSelected(true);

		//
		// show components
		//
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		JPanel panel = new JPanel();
		panel.add(showOnChangesLabel, BorderLayout.SOUTH);
		panel.add(showOnChangesBox, BorderLayout.SOUTH);
		panel.add(closeButton, BorderLayout.SOUTH);
		panel.add(stopButton, BorderLayout.SOUTH);
		if (serverMode)
			panel.add(removeButton, BorderLayout.SOUTH);

		getContentPane().add(panel, BorderLayout.SOUTH);

		//
		// set window title
		//
		this.setTitle(messages.getString("pilotsInformation"));

		//
		// add listener
		//
		this.addWindowListener(this);

		//
		// set window size
		//
		if (width != 0 && height != 0)
		{
			// Both values must be non-zero to use the explicit bounds; otherwise the dialog is
			// centred on the parent.
			this.setPreferredSize(new Dimension(width, height));
			this.setLocation(x, y);
			this.setSize(width, height);
		}
		else
		{
			// Centred using preferred sizes taken before pack(). A parent at (100,100) sized
			// 800x600 with a 500x150 dialog gives (350, 325).
			Point parentLoc = parentWindow.getLocation();
			Dimension parentSize = parentWindow.getPreferredSize();
			this.setLocation(parentLoc.x + parentSize.width / 2
					- this.getPreferredSize().width / 2, parentLoc.y
					+ parentSize.height / 2 - this.getPreferredSize().height
					/ 2);
		}

		//
		// update table data
		//
		refreshTable();

		// pack() sizes to the preferred size. In the explicit branch that was set to width x
		// height, so the given size is kept.
		pack();
		
		// register for aircraft selection changes
		AircraftSelector.getInstance().addListener(this);

	}

	public final void actionPerformed(ActionEvent ev)
	{
		if (ev.getSource() == closeButton)
		{
			dispose();
		}
		else if (ev.getSource() == stopButton)
		{
			// Ends the whole session in both server and client mode. The code string is passed as
			// it stands.
			SessionManager.getInstance().shutdown("MP22");
		}
		else if (ev.getSource() == removeButton)
		{
			// Row 0 is the local pilot and has no rowToPilot entry, so only remote rows can lead
			// to a removal.
			int row = table.getSelectedRow();
			if(row >= 0)
			{
				if(rowToPilot.containsKey(row))
				{
					// Negative IDs, such as the -1 entry, are never passed to removePlayer.
					short pilotID = (Short)rowToPilot.get(row);
					if(pilotID >= 0)
						SessionManager.getInstance().removePlayer(pilotID);
				}
			}
		}
	}

	/**
	 * refreshes dialog's table
	 */
	public final void refreshTable()
	{
		PlayerDescriptor me = SessionManager.getInstance().getLocalPlayer();
		HashMap players = SessionManager.getInstance().getPlayers();
		
		// One extra row for the local pilot at row 0. An unnamed pilot -1 is not listed, so three
		// map entries including an unnamed -1 give three rows.
		int size = players.size() + 1;
		
		// check for pilot -1
		if(players.containsKey((short)-1))
		{
			PilotEntry player = ((PilotEntry)players.get((short)-1));
			if(player.descriptor.getName().length() == 0)
				--size;
		}

		tableModel.setRowCount(size);
		tableModel.setValueAt(me.getName(), 0, 0);
		tableModel.setValueAt(me.getAircraftName(), 0, 1);

		//
		// add remaining pilots
		//
		int row = 1;
		// HashMap order is unspecified, so a pilot's row can change between refreshes. rowToPilot
		// is rewritten row by row to follow it.
		rowToPilot.clear();
		for(Iterator iterator = players.entrySet().iterator(); iterator.hasNext();)
		{
			Map.Entry mapElement = (Map.Entry)iterator.next();
			PilotEntry pilot = (PilotEntry)mapElement.getValue();

			PlayerDescriptor desc = pilot.descriptor;
			// Pilots without a name get no row and no rowToPilot entry.
			if (desc.getName().length() > 0)
			{
				tableModel.setValueAt(desc.getName(), row, 0);
				String aircraftTitle = desc.getAircraftName();
				if(pilot.notAvailable)
				{
					aircraftTitle += " (not available)";
				}
				tableModel.setValueAt(aircraftTitle, row, 1);
				
				// add pilot to row->pilotID map
				rowToPilot.put(row, desc.getId());
				++row;
			}
		}
		// no rows left over from pilots who have left or have no name
		tableModel.setRowCount(row);
	}

	public final void valueChanged(ListSelectionEvent arg0)
	{
		int selectedRow = table.getSelectedRow();
		if (selectedRow >= 0)
		{
			// Row 0 always selects the local aircraft; other rows go through the pilot ID.
			if(selectedRow == 0)
			{
				AircraftSelector.getInstance().selectOwnAircraft();
			}
			else
			{
				// get ID using row number
				if(rowToPilot.containsKey(selectedRow))
				{
					short pilotId = (Short)rowToPilot.get(selectedRow);
					AircraftSelector.getInstance().selectPilot(pilotId);
				}
			}
		}
		if(serverMode)
		{
			// Remove is enabled only for remote rows. Clearing the selection (-1) disables it.
			if(selectedRow >= 1)
				removeButton.setEnabled(true);
			else
				removeButton.setEnabled(false);
		}
	}

	/**
	 * Defaults to true; the checkbox is set selected in the constructor.
	 */
	public final boolean isShowOnChanges()
	{
		return this.showOnChangesBox.isSelected();
	}

//	*************************************************************************
//	WINDOW LISTENER
//	*************************************************************************

	public final void windowOpened(WindowEvent arg0)
	{
	}

	public final void windowClosing(WindowEvent arg0)
	{
	}

	public final void windowClosed(WindowEvent arg0)
	{
	}

	public final void windowIconified(WindowEvent arg0)
	{
	}

	public final void windowDeiconified(WindowEvent arg0)
	{
	}

	public final void windowActivated(WindowEvent arg0)
	{
	}

	public final void windowDeactivated(WindowEvent arg0)
	{
	}
	
	//	*************************************************************************
	//	AIRCRAFT LISTENER
	//	*************************************************************************

	public final void onAircraftSelected(Aircraft selectedAircraft)
	{
		int selectedRow = -1;
		
		// Compared by reference, not by equals.
		if(world.getAircraft() == selectedAircraft)
		{
			selectedRow = 0;
		}
		
		if(selectedRow < 0)
		{
			// get pilot ID
			short pilotID = -1;
			
			// search all pilots for aircraft object
			HashMap players = SessionManager.getInstance().getPlayers();
			for(Iterator itPlayers = players.entrySet().iterator(); itPlayers.hasNext();)
			{
				Map.Entry playerEntry = (Map.Entry)itPlayers.next();
				PilotEntry pilotEntry = (PilotEntry)playerEntry.getValue();
				if(pilotEntry.aircraft == selectedAircraft)
				{
					// Player map keys are Short, matching the (short)-1 lookups in refreshTable.
					pilotID = (Short)playerEntry.getKey();
					break;
				}
			}
			
			// search for PilotID in rowToPilot hash map to calculate row index
			for(Iterator itMap = rowToPilot.entrySet().iterator(); itMap.hasNext();)
			{
				Map.Entry idRowEntry = (Map.Entry)itMap.next();
				short savedPilotID = (Short)idRowEntry.getValue();
				if(savedPilotID == pilotID)
				{
					selectedRow = (Integer)idRowEntry.getKey();
					break;
				}
			}
		}
		
		// A row taken from rowToPilot is checked against the current row count. Any exception from
		// the selection call is swallowed and the selection is left unchanged.
		if(selectedRow >=0 && selectedRow < table.getRowCount())
		try
		{
			table.setRowSelectionInterval(selectedRow, selectedRow);
		}
		catch (Exception e)
		{
			// selection failures are ignored
		}
	}

}

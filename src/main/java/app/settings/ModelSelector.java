package app.settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import app.heli.config.SortKey;
import app.i18n.LocaleManager;
import app.library.ObjectLibrary;
import app.util.AppPaths;

/**
 * Modal dialog that lists the entries of one kind of content, newest first, with filters, the
 * selected entry's preview, details and web address, and returns the chosen entry's file.
 */
public final class ModelSelector extends JDialog implements ActionListener
{
	/** The kinds of content, named by their folder under the base folder. */
	public static final String AIRPORTS = "airports";
	public static final String HELICOPTERS = "models";
	public static final String UTILITIES = "utils";
	public static final String SCENES = "scenes";
	/** Stick curve sets, which the controller settings save and load. */
	public static final String CURVES = "curves";

	/**
	 * The type both filters read as "every folder".
	 */
	private static final String ALL_TYPES = "All types";

	/**
	 * What choosing does; OK (through ClickHandler) and a double click on an entry run it.
	 */
	interface ClickAction
	{
		void perform();
	}

	/**
	 * The entries the list shows. ModelListModel keeps the array it is made with, so each new
	 * array gets a new list model.
	 */
	ScenarioInfo[] models = new ScenarioInfo[0];

	/**
	 * The line under the list that tells an airport's type; null for the other kinds.
	 */
	public JLabel infoText = null;

	final ClickAction clickAction = this::choose;

	private ResourceBundle bundle;

	/** Every entry found, newest first. */
	private Vector<ScenarioInfo> entries = new Vector<ScenarioInfo>();

	private ObjectFilter filter;
	private RangeFilter rangeFilter = null;

	private JList list;
	private PreviewPanel previewPanel;
	private DetailsPane detailsPane;
	private SelectionHandler selectionHandler;

	private JComboBox typeBox;
	private JComboBox radiusBox;
	private JComboBox smokeBox;
	private JComboBox helicopterTypeBox;

	private JButton linkButton;
	private JButton okButton;
	private JButton cancelButton;

	private String chosenPath = null;

	/**
	 * Lets the user choose an entry of one kind (AIRPORTS, HELICOPTERS, UTILITIES, SCENES or
	 * CURVES) and returns the path of its file, or null when the dialog was cancelled or closed.
	 * Without an owner the dialog belongs to the frame of the active window, else to the first
	 * frame shown.
	 */
	public static String select(Frame owner, String kind)
	{
		if (owner == null)
		{
			Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
			Frame[] frames = Frame.getFrames();
			for (int i = 0; active == null && i < frames.length; i++)
			{
				if (frames[i].isShowing())
				{
					active = frames[i];
				}
			}
			owner = JOptionPane.getFrameForComponent(active);
		}
		ModelSelector selector = new ModelSelector(owner, kind);
		selector.setVisible(true);
		return selector.chosenPath;
	}

	private ModelSelector(Frame owner, String kind)
	{
		super(owner);

		this.bundle = LocaleManager.getInstance().getBundle();
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		String folder;
		String title;
		if (AIRPORTS.equals(kind))
		{
			folder = AppPaths.getAirportsDirectory();
			title = "airportSelection";
		}
		else if (HELICOPTERS.equals(kind))
		{
			folder = AppPaths.getModelsDirectory();
			title = "helicopterSelection";
		}
		else if (UTILITIES.equals(kind))
		{
			folder = AppPaths.getUtilsDirectory();
			title = "utilitySelection";
		}
		else if (SCENES.equals(kind))
		{
			folder = AppPaths.getScenesDirectory();
			title = "sceneSelection";
		}
		else if (CURVES.equals(kind))
		{
			folder = AppPaths.getCurvesDirectory();
			title = "curveSelection";
		}
		else
		{
			throw new IllegalArgumentException("unknown kind of content: " + kind);
		}
		setTitle(bundle.getString(title));

		ObjectLibrary library = new ObjectLibrary();
		readEntries(ObjectLibrary.findEntries(folder, SCENES.equals(kind) || CURVES.equals(kind)), kind);

		// The list.
		list = new JList();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				int index = list.locationToIndex(e.getPoint());
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && index >= 0
						&& list.getCellBounds(index, index).contains(e.getPoint()))
				{
					clickAction.perform();
				}
			}
		});
		JScrollPane listScroller = new JScrollPane(list);
		listScroller.setPreferredSize(new Dimension(200, 320));

		// The preview, the details and the web address of the selected entry.
		previewPanel = new PreviewPanel();
		previewPanel.setBorder(BorderFactory.createEtchedBorder());
		linkButton = new JButton();
		linkButton.addActionListener(this);
		detailsPane = new DetailsPane(linkButton, kind, "");

		JPanel detailsPanel = new JPanel(new BorderLayout(0, 5));
		detailsPanel.add(previewPanel, BorderLayout.NORTH);
		detailsPanel.add(detailsPane, BorderLayout.CENTER);
		detailsPanel.add(linkButton, BorderLayout.SOUTH);

		JPanel centerPanel = new JPanel(new BorderLayout(5, 0));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		centerPanel.add(listScroller, BorderLayout.CENTER);
		centerPanel.add(detailsPanel, BorderLayout.EAST);

		// The type of the selected airport, under the list and details.
		if (AIRPORTS.equals(kind))
		{
			infoText = new JLabel();
			JPanel infoPanel = new JPanel(new BorderLayout());
			infoPanel.setPreferredSize(new Dimension(200, 22));
			infoPanel.add(infoText, BorderLayout.CENTER);
			centerPanel.add(infoPanel, BorderLayout.SOUTH);
		}

		// The filters: the type folder for every kind, blade radius, smoke and helicopter type
		// for helicopters. Both filters show only entries the library holds.
		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("filter")));
		TreeSet<String> types = new TreeSet<String>();
		for (ScenarioInfo entry : entries)
		{
			types.add(entry.getFolder());
		}
		Vector<String> typeItems = new Vector<String>(types);
		typeItems.add(0, bundle.getString("allTypes"));
		typeBox = addComboBox(filterPanel, "type", typeItems);

		if (HELICOPTERS.equals(kind))
		{
			rangeFilter = new RangeFilter(library);
			filter = rangeFilter;
			radiusBox = addComboBox(filterPanel, "bladeRadius", listItems("bladeRadiusList", 6));
			smokeBox = addComboBox(filterPanel, "smoke", listItems("smokeList", 3));
			helicopterTypeBox = addComboBox(filterPanel, "helicopterType", listItems("helicopterTypeList", 5));
		}
		else
		{
			// Curve sets are the user's own, not installed content.
			filter = new TypeFilter(CURVES.equals(kind) ? null : library);
		}
		filter.setType(ALL_TYPES);
		filter.setFilterEnabled(true);

		okButton = new JButton(bundle.getString("buttonOK"));
		okButton.setPreferredSize(new Dimension(140, 23));
		okButton.addActionListener(new ClickHandler(this));
		okButton.setEnabled(false);

		cancelButton = new JButton(bundle.getString("buttonCancel"));
		cancelButton.setPreferredSize(new Dimension(140, 23));
		cancelButton.addActionListener(this);

		JPanel buttonPanel = new JPanel();
		((FlowLayout) buttonPanel.getLayout()).setAlignment(FlowLayout.RIGHT);
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(filterPanel, BorderLayout.NORTH);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		getRootPane().registerKeyboardAction(e -> dispose(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		selectionHandler = new SelectionHandler(list, previewPanel, detailsPane, this, bundle);
		list.addListSelectionListener(selectionHandler);
		list.addListSelectionListener(e -> okButton.setEnabled(list.getSelectedIndex() >= 0));
		showEntries();

		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Reads each entry file (a helicopter's as a ModelEntry) and keeps them newest first by their
	 * version date; an entry that cannot be read is left out.
	 */
	private void readEntries(List<String> paths, String kind)
	{
		List<SortKey> keys = new ArrayList<SortKey>();
		for (String path : paths)
		{
			try
			{
				ScenarioInfo entry = HELICOPTERS.equals(kind) ? new ModelEntry(path, kind)
						: CURVES.equals(kind) ? new ScenarioInfo(path) : new ScenarioInfo(path, kind);
				keys.add(new SortKey(entry, entry.getYear(), entry.getMonth(), entry.getDay()));
			}
			catch (Exception ex)
			{
				System.out.println("Cannot read " + path + ": " + ex);
			}
		}
		SortKey.sortDescending(keys);
		for (SortKey key : keys)
		{
			entries.add((ScenarioInfo) key.getValue());
		}
	}

	/**
	 * The localized texts prefix0 to prefix(count - 1).
	 */
	private Vector<String> listItems(String prefix, int count)
	{
		Vector<String> items = new Vector<String>();
		for (int i = 0; i < count; i++)
		{
			items.add(bundle.getString(prefix + i));
		}
		return items;
	}

	private JComboBox addComboBox(JPanel panel, String label, Vector<String> items)
	{
		JComboBox box = new JComboBox(items);
		box.addActionListener(this);
		panel.add(new JLabel(bundle.getString(label)));
		panel.add(box);
		return box;
	}

	/**
	 * Lists the entries that pass the filter, keeping the selected one selected when it passes,
	 * else selecting the first.
	 */
	private void showEntries()
	{
		Object shown = list.getSelectedValue();
		models = filter.filter(entries);
		list.setModel(new ModelListModel(this));

		int index = models.length > 0 ? 0 : -1;
		for (int i = 0; i < models.length; i++)
		{
			if (models[i] == shown)
			{
				index = i;
			}
		}
		// The handler shows the entry first, so the list's own selection event is not loaded twice.
		selectionHandler.select(index, true);
		if (index >= 0)
		{
			list.setSelectedIndex(index);
			list.ensureIndexIsVisible(index);
		}
	}

	/**
	 * Takes the selected entry and closes; without a selection nothing happens.
	 */
	private void choose()
	{
		ScenarioInfo entry = (ScenarioInfo) list.getSelectedValue();
		if (entry != null)
		{
			chosenPath = entry.getPath();
			dispose();
		}
	}

	/**
	 * Shows or hides the info line, where there is one.
	 */
	public void setInfoVisible(boolean visible)
	{
		if (infoText != null)
		{
			infoText.setVisible(visible);
		}
	}

	/**
	 * The filter boxes, the link button and Cancel.
	 */
	public final void actionPerformed(ActionEvent ae)
	{
		Object source = ae.getSource();

		if (source == typeBox)
		{
			filter.setType(typeBox.getSelectedIndex() <= 0 ? ALL_TYPES : (String) typeBox.getSelectedItem());
			showEntries();
		}
		else if (source == radiusBox || source == smokeBox || source == helicopterTypeBox)
		{
			rangeFilter.setRadiusRange(radiusBox.getSelectedIndex());
			rangeFilter.setSmokeMode(smokeBox.getSelectedIndex());
			rangeFilter.setHelicopterType(helicopterTypeBox.getSelectedIndex());
			showEntries();
		}
		else if (source == linkButton)
		{
			detailsPane.openLink();
		}
		else if (source == cancelButton)
		{
			dispose();
		}
	}
}

package app.settings;

import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Keeps the preview, the details pane and the info text in step with the list selection. It
 * remembers the shown index so the same row is not loaded twice.
 */
final class SelectionHandler implements ListSelectionListener {
	private PreviewPanel loader;
	private int selectedIndex;
	private JList list;
	private DetailsPane detailsPane;
	private ModelSelector infoPanel;
	private ResourceBundle bundle;

	public SelectionHandler(JList list, PreviewPanel loader, DetailsPane detailsPane, ModelSelector infoPanel, ResourceBundle b) {
		super();
		this.list = list;
		this.loader = loader;
		this.detailsPane = detailsPane;
		this.infoPanel = infoPanel;
		selectedIndex = -1;
		bundle = b;
	}

	public void select(int index, boolean force) {
		try {
			// A negative index, or the already shown index without force, clears everything.
			// Selecting the shown row again therefore toggles it off.
			if (index < 0 || (index == selectedIndex && !force)) {
				loader.setPreview(null);
				detailsPane.showDetails(null);
				infoPanel.setInfoVisible(false);
				selectedIndex = -1;
				// infoText may be null; the visibility change has already been applied.
				if (infoPanel.infoText == null)
					return;
				infoPanel.infoText.setText("");
				return;
			}

			selectedIndex = index;
			loader.setPreview(((ScenarioInfo) list.getModel().getElementAt(index)).getPreviewPath());
			detailsPane.showDetails((ScenarioInfo) list.getModel().getElementAt(index));
			infoPanel.setInfoVisible(true);
			if (infoPanel.infoText == null)
				return;
			if (((ScenarioInfo) list.getModel().getElementAt(index)).hasTopography()) {
				infoPanel.infoText.setText("   " + bundle.getString("airportType") + ": " + ((ScenarioInfo) list.getModel().getElementAt(index)).getFolder() + " " + bundle.getString("withCrashObjects"));
			} else {
				infoPanel.infoText.setText("   " + bundle.getString("airportType") + ": " + ((ScenarioInfo) list.getModel().getElementAt(index)).getFolder());
			}
		} catch (Exception ex) {
			// Any failure, such as a non-ScenarioInfo element or an index past the model's end,
			// resets to the empty state.
			loader.setPreview(null);
			detailsPane.showDetails(null);
			infoPanel.setInfoVisible(false);
			selectedIndex = -1;
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Also skips the event when select() has already shown this index.
		if (list.getSelectedIndex() == selectedIndex)
			return;

		selectedIndex = list.getSelectedIndex();
		try {
			if (list.getSelectedIndex() < 0) {
				loader.setPreview(null);
				detailsPane.showDetails(null);
				infoPanel.setInfoVisible(false);
				selectedIndex = -1;
				if (infoPanel.infoText == null)
					return;
				infoPanel.infoText.setText("");
				return;
			}

			loader.setPreview(((ScenarioInfo) list.getSelectedValue()).getPreviewPath());
			detailsPane.showDetails((ScenarioInfo) list.getSelectedValue());
			infoPanel.setInfoVisible(true);
			if (infoPanel.infoText == null)
				return;
			if (((ScenarioInfo) list.getSelectedValue()).hasTopography()) {
				infoPanel.infoText.setText("   " + bundle.getString("airportType") + ": " + ((ScenarioInfo) list.getSelectedValue()).getFolder() + " " + bundle.getString("withCrashObjects"));
			} else {
				infoPanel.infoText.setText("   " + bundle.getString("airportType") + ": " + ((ScenarioInfo) list.getSelectedValue()).getFolder());
			}
		} catch (Exception ex) {
			loader.setPreview(null);
			detailsPane.showDetails(null);
			infoPanel.setInfoVisible(false);
			selectedIndex = -1;
		}
	}
}

/*
 * Keeps a preview panel, a DetailsPane and a ModelSelector in step with the selected ScenarioInfo
 * of a list. selectedIndex caches the index last shown. Both select, for calls from code, and
 * valueChanged, for list events, compare against it to skip repeated work. Showing an item sets
 * the preview, the details, the info visibility and, when the selector has one, an info line
 * naming the item's folder. Any exception during an update resets the preview, the details and the
 * visibility, and the cached index.
 */
package app.settings;

import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionHandler implements ListSelectionListener {
	private PreviewPanel previewPanel;
	private int selectedIndex;
	private JList list;
	private DetailsPane detailsPane;
	private ModelSelector selector;
	private ResourceBundle bundle;

	public SelectionHandler(JList list, PreviewPanel previewPanel, DetailsPane detailsPane, ModelSelector selector, ResourceBundle bundle) {
		super();
		this.list = list;
		this.previewPanel = previewPanel;
		this.detailsPane = detailsPane;
		this.selector = selector;
		selectedIndex = -1;
		this.bundle = bundle;
	}

	public void select(int index, boolean force) {
		try {
			// A negative index clears, and so does the index already shown unless force is set.
			// With item 2 shown, select(2, false) clears while select(2, true) redraws item 2.
			if (index < 0 || (index == selectedIndex && !force)) {
				previewPanel.setPreview(null);
				detailsPane.showDetails(null);
				selector.setInfoVisible(false);
				selectedIndex = -1;
				if (selector.infoText == null)
					return;
				selector.infoText.setText("");
				return;
			}

			selectedIndex = index;
			previewPanel.setPreview(((ScenarioInfo) list.getModel().getElementAt(index)).getPreviewPath());
			detailsPane.showDetails((ScenarioInfo) list.getModel().getElementAt(index));
			selector.setInfoVisible(true);
			if (selector.infoText == null)
				return;
			// Items with a topography file get a localized note added after the folder name.
			if (((ScenarioInfo) list.getModel().getElementAt(index)).hasTopography()) {
				selector.infoText.setText("   " + bundle.getString("airportType") + ": " + ((ScenarioInfo) list.getModel().getElementAt(index)).getFolder() + " " + bundle.getString("withCrashObjects"));
			} else {
				selector.infoText.setText("   " + bundle.getString("airportType") + ": " + ((ScenarioInfo) list.getModel().getElementAt(index)).getFolder());
			}
		} catch (Exception ex) {
			previewPanel.setPreview(null);
			detailsPane.showDetails(null);
			selector.setInfoVisible(false);
			selectedIndex = -1;
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips events whose selected index equals the one already shown, so repeated events for
		// one selection do nothing.
		if (list.getSelectedIndex() == selectedIndex)
			return;

		// Cached before the try. If showing the item fails, the catch sets it to -1, so the next
		// event for the same index tries again.
		selectedIndex = list.getSelectedIndex();
		try {
			if (list.getSelectedIndex() < 0) {
				previewPanel.setPreview(null);
				detailsPane.showDetails(null);
				selector.setInfoVisible(false);
				selectedIndex = -1;
				if (selector.infoText == null)
					return;
				selector.infoText.setText("");
				return;
			}

			previewPanel.setPreview(((ScenarioInfo) list.getSelectedValue()).getPreviewPath());
			detailsPane.showDetails((ScenarioInfo) list.getSelectedValue());
			selector.setInfoVisible(true);
			if (selector.infoText == null)
				return;
			if (((ScenarioInfo) list.getSelectedValue()).hasTopography()) {
				selector.infoText.setText("   " + bundle.getString("airportType") + ": " + ((ScenarioInfo) list.getSelectedValue()).getFolder() + " " + bundle.getString("withCrashObjects"));
			} else {
				selector.infoText.setText("   " + bundle.getString("airportType") + ": " + ((ScenarioInfo) list.getSelectedValue()).getFolder());
			}
		} catch (Exception ex) {
			previewPanel.setPreview(null);
			detailsPane.showDetails(null);
			selector.setInfoVisible(false);
			selectedIndex = -1;
		}
	}
}

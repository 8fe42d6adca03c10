/*
 * Shows a ScenarioInfo's version, author and comment in a read-only, word-wrapped text area, and
 * drives an external link button with its web address. showDetails fills both from one info, or
 * resets them when given null. openLink then opens the address that showDetails last stored.
 */
package app.settings;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import app.i18n.LocaleManager;
import utils.BrowserLaunch;

public final class DetailsPane extends JScrollPane {
	private JTextArea textArea;
	private JButton linkButton;
	private String url;
	private ResourceBundle bundle;

	public DetailsPane(JButton button, String name, String text) {
		super();
		bundle = LocaleManager.getInstance().getBundle();
		textArea = new JTextArea();
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		linkButton = button;
		getViewport().add(textArea);
		setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
		setPreferredSize(new Dimension(230, 80));
	}

	public void showDetails(ScenarioInfo info) {
		// Lines are added in order: a version line, then an author line, then the comment. Each is
		// added only when it has text. Every whitespace run becomes one space, so line breaks
		// inside the comment are lost.
		String details = "";
		if (info != null) {
			String version = info.getVersion();
			if (version != null && version.length() > 0) {
				details += "Version: " + collapseWhitespace(version) + "\n";
			}

			String author = info.getAuthor();
			if (author != null && author.length() > 0) {
				details += bundle.getString("author") + ": " + collapseWhitespace(author) + "\n";
			}

			String comment = info.getComment();
			if (comment != null) {
				details += collapseWhitespace(comment);
			}
		}

		if (details.length() == 0) {
			textArea.setText(bundle.getString("noDetails"));
		} else {
			textArea.setText(details);
		}
		// Puts the caret at the start so the scroll pane shows the top of the new text.
		textArea.setCaretPosition(0);

		if (info != null) {
			url = info.getWebsite();
			linkButton.setText(url);
			// The button shows the website text even when it is a placeholder, but it is clickable
			// only when a real address was read.
			if (info.hasWebsite()) {
				linkButton.setEnabled(true);
			} else {
				linkButton.setEnabled(false);
			}
		} else {
			linkButton.setText(LocaleManager.getInstance().getBundle().getString("noAddress"));
			linkButton.setEnabled(false);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

	private static String collapseWhitespace(String text) {
		// Each run of spaces, tabs, form feeds or line breaks becomes one space, so "a", two
		// newlines, "  b" yields "a b".
		return text.replaceAll("[ \t\f\n\r]+", " ");
	}

	public void openLink() {
		BrowserLaunch.openURL(url);
	}
}

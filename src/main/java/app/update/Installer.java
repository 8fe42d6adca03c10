package app.update;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import app.i18n.LocaleManager;
import app.ui.UrlEncoder;
import app.util.AppPaths;

/**
 * Lists the add-ons of the add-on service per kind and installs the selected ones into the kind's
 * folder. The service lists each kind's add-ons (see DirectoryLoader); the add-on at the path P is
 * the archive P.zip of its files as they lie in the kind's folder (an airport's "Name/Name.xml",
 * ...), and P.properties tells its version, revision, size in bytes and date (day.month.year).
 */
public final class Installer extends JDialog implements ActionListener  {
	
	/** The service the add-ons lie on. */
	private static final String SERVICE = "http://www.updates.example/";
	
	private ResourceBundle resources;
	
	private Vector<Item> items = new Vector<Item>();
	
	private JButton installButton;
	private JButton closeButton;
	
	private JLabel statusLabel;
	
	public Installer(Frame parent)  {
		super(parent, true);
		
		resources = LocaleManager.getInstance().getBundle();
		setTitle(resources.getString("addonInstaller"));
		
		// the kinds' folders, in DirectoryLoader's order
		String[] folders = { AppPaths.getModelsDirectory(), AppPaths.getAirportsDirectory(), AppPaths.getScenesDirectory(),
				AppPaths.getFlightsDirectory(), AppPaths.getUtilsDirectory() };
		JTabbedPane tabs = new JTabbedPane();
		for (int type = 0; type < folders.length; type++)  {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			for (Object entry : new DirectoryLoader(type).entries)  {
				Item item = read((DirectoryEntry) entry);
				if (item != null)  {
					item.folder = folders[type];
					items.add(item);
					panel.add(item.box);
				}
			}
			tabs.addTab(resources.getString("addonKindList" + type), new JScrollPane(panel));
		}
		tabs.setPreferredSize(new Dimension(400, 300));
		getContentPane().add(tabs, BorderLayout.CENTER);
		
		installButton = new JButton(resources.getString("install"));
		installButton.addActionListener(this);
		closeButton = new JButton(resources.getString("buttonClose"));
		closeButton.addActionListener(this);
		statusLabel = new JLabel(items.isEmpty() ? resources.getString("noAddons") : " ");
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(statusLabel, BorderLayout.NORTH);
		JPanel buttons = new JPanel();
		buttons.add(installButton);
		buttons.add(closeButton);
		buttonPanel.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		getRootPane().setDefaultButton(installButton);
		pack();
		setLocationRelativeTo(parent);
	}
	
	/**
	 * The add-on of the directory entry with what the service tells of it; null when the service
	 * tells nothing.
	 */
	private static Item read(DirectoryEntry entry)  {
		ModelItem item = new ModelItem();
		item.name = entry.name;
		item.path = entry.path;
		Properties info = new Properties();
		try (InputStream in = new URL(UrlEncoder.service(SERVICE + entry.path + ".properties")).openStream())  {
			info.load(in);
			item.version = Integer.parseInt(info.getProperty("version").trim());
			item.revision = Integer.parseInt(info.getProperty("revision").trim());
			item.size = Integer.parseInt(info.getProperty("size").trim());
			String[] date = info.getProperty("date").trim().split("\\.");
			item.setDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
		} catch (Exception e)  {
			return null;
		}
		item.showInfo();
		return item;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)  {
		if (e.getSource() == installButton)  {
			installButton.setEnabled(false);
			new UpdateThread(this).start();
		} else if (e.getSource() == closeButton)  {
			dispose();
		}
	}
	
	/**
	 * Installs the selected add-ons one after the other and tells how each went; an installed one
	 * can no longer be selected.
	 */
	void installSelected()  {
		String status = "";
		for (final Item item : items)  {
			if (item.isSelected())  {
				final boolean installed = install(item);
				status += item.name + ": " + resources.getString(installed ? "addonInstalled" : "addonFailed") + "  ";
				SwingUtilities.invokeLater(() -> {
					item.box.setSelected(false);
					item.setEnabled(!installed);
				});
			}
		}
		final String text = status;
		SwingUtilities.invokeLater(() -> {
			statusLabel.setText(text);
			installButton.setEnabled(true);
		});
	}
	
	/**
	 * Downloads the add-on's archive and unpacks its files into its folder. An archive without
	 * files, or with one that would lie outside the folder, is refused.
	 */
	private static boolean install(Item item)  {
		File folder = new File(item.folder);
		int files = 0;
		try (ZipInputStream zip = new ZipInputStream(new URL(UrlEncoder.service(SERVICE + item.getPath() + ".zip")).openStream()))  {
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry())  {
				File file = new File(folder, entry.getName());
				if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))  {
					return false;
				}
				if (!entry.isDirectory())  {
					file.getParentFile().mkdirs();
					Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					files++;
				}
			}
		} catch (IOException e)  {
			return false;
		}
		return files > 0;
	}
}

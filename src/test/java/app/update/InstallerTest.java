/*
 * Serves two airport add-ons from a temporary folder through a local web service and drives the
 * client's installer dialog against it. start() writes the airport listing, one zip archive and
 * one properties file per airport, starts the service on a free port and points the client at it
 * through a system property before launching the client. install() selects one airport on the
 * installer's second tab, installs it and returns the status report. Any installed Meadow folder
 * is removed before launch and after all tests, so each run installs it from scratch.
 */
package app.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import app.heli.core.main.Client;
import app.heli.core.main.MainWindow;
import app.selection.SelectionManager;
import app.settings.Dialogs;
import app.settings.ModelSelector;
import app.ui.UrlEncoder;
import app.util.AppPaths;
import webservice.WebService;

/**
 * The add-on installer as the client opens it from its menu, with the add-on service's stand-in
 * on this machine offering two airports: Meadow, and Escape, whose archive reaches out of the
 * airports folder.
 */
class InstallerTest
{
	@TempDir
	static Path service;

	private static HttpServer server;

	private static MainWindow window;

	@BeforeAll
	static void start() throws Exception
	{
		Path airports = Files.createDirectories(service.resolve("addons/airports"));
		// The listing names each add-on by its path without extension; the matching .zip and
		// .properties files sit beside it.
		Files.writeString(service.resolve("dir_airports.php"), "addons/airports/Meadow;addons/airports/Escape;\n");
		Path field = Paths.get(AppPaths.getAirportsDirectory(), "Field");
		// The Meadow archive holds copies of the Field airport's two files inside a Meadow folder.
		zip(airports.resolve("Meadow.zip"), "Meadow/Meadow.xml", Files.readAllBytes(field.resolve("Field.xml")),
				"Meadow/topography.xml", Files.readAllBytes(field.resolve("topography.xml")));
		// Version 1 and revision 2 are listed as 1.2, and a size of 2048 bytes as 2 kB.
		Files.writeString(airports.resolve("Meadow.properties"), "version=1\nrevision=2\nsize=2048\ndate=16.12.2026\n");
		// The archive's only entry starts with "../", so unpacking it as written would place a
		// file above the airports folder.
		zip(airports.resolve("Escape.zip"), "../Escape.xml", new byte[] { 1 });
		Files.writeString(airports.resolve("Escape.properties"), "version=1\nrevision=0\nsize=1\ndate=1.1.2026\n");
		// Port 0 lets the system choose a free port, which is then read back for the property.
		server = WebService.start(service.toFile(), 0);
		System.setProperty(UrlEncoder.SERVICES_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		deleteMeadow();
		window = Client.launch();
	}

	@AfterAll
	static void stop() throws Exception
	{
		window.dispose();
		System.clearProperty(UrlEncoder.SERVICES_PROPERTY);
		server.stop(0);
		deleteMeadow();
	}

	/**
	 * Takes an entry name and its byte contents alternately, so it needs an even number of
	 * arguments.
	 */
	private static void zip(Path archive, Object... namesAndContents) throws Exception
	{
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(archive)))
		{
			for (int i = 0; i < namesAndContents.length; i += 2)
			{
				zip.putNextEntry(new ZipEntry((String) namesAndContents[i]));
				zip.write((byte[]) namesAndContents[i + 1]);
			}
		}
	}

	/**
	 * The files are deleted first because a folder that still holds files cannot be deleted.
	 * listFiles returns null when the folder is missing, which ends the loop at once.
	 */
	private static void deleteMeadow()
	{
		File meadow = new File(AppPaths.getAirportsDirectory(), "Meadow");
		File[] files = meadow.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			files[i].delete();
		}
		meadow.delete();
	}

	/**
	 * Opens the installer, selects the airport of that name on its tab, installs it and returns
	 * the installer's report.
	 */
	private static String install(String name) throws Exception
	{
		Installer installer = Dialogs.open(window, "menuAddons", Installer.class);
		// Matching the name followed by a space keeps one name from matching a longer name that
		// starts with it.
		JCheckBox box = Dialogs.find(installer.getContentPane(), JCheckBox.class).stream()
				.filter(b -> b.getText().startsWith(name + " ")).findFirst().get();
		JLabel status = Dialogs.find(installer.getContentPane(), JLabel.class).get(0);
		// Runs on the event thread: it selects the second tab, ticks the airport and presses the
		// default button.
		SwingUtilities.invokeAndWait(() -> {
			Dialogs.find(installer.getContentPane(), JTabbedPane.class).get(0).setSelectedIndex(1);
			box.doClick();
			installer.getRootPane().getDefaultButton().doClick();
		});
		// The first label stays blank until the installer writes its report.
		Client.await(() -> !status.getText().isBlank());
		SwingUtilities.invokeAndWait(installer::dispose);
		return status.getText().trim();
	}

	@Test
	void installedAirportIsOfferedByTheSelector() throws Exception
	{
		assertEquals("Meadow: installed", install("Meadow"));

		ModelSelector selector = Dialogs.open(SelectionManager.getInstance()::showAirportSelection, ModelSelector.class);
		JList list = Dialogs.find(selector.getContentPane(), JList.class).get(0);
		Dialogs.confirm(selector, () -> {
			for (int i = 0; i < list.getModel().getSize(); i++)
			{
				if (list.getModel().getElementAt(i).toString().equals("Meadow"))
				{
					list.setSelectedIndex(i);
				}
			}
		});
		// Choosing Meadow in the selector loads its Meadow.xml as the world's environment.
		Client.await(() -> window.getWorld().getEnvironment().getName().equals("Meadow.xml"));
	}

	@Test
	void listShowsWhatTheServiceTellsOfEachAddon() throws Exception
	{
		// The dialog is closed at once, but its check boxes still hold the texts built from the
		// service's data.
		Installer installer = Dialogs.open(window, "menuAddons", Installer.class);
		SwingUtilities.invokeAndWait(installer::dispose);
		// Name, version.revision, date and size in kB, separated by two spaces.
		assertEquals("Meadow  1.2  16.12.2026  2 kB", Dialogs.find(installer.getContentPane(), JCheckBox.class).get(0).getText());
	}

	@Test
	void archiveReachingOutOfItsFolderIsRefused() throws Exception
	{
		assertEquals("Escape: not installed", install("Escape"));
		// The refused entry must not have been written into the base folder.
		assertFalse(new File(AppPaths.getBasePath(), "Escape.xml").exists());
	}
}

package app.update;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import app.ui.UrlEncoder;
import webservice.WebService;

/**
 * The program's download from the update service (the stand-in on this machine) and the check of
 * the program folder it writes to.
 */
class UpdateServiceTest
{
	/** The least size of a download the service takes for a program. */
	private static final int JAR_SIZE = 1500000;

	@TempDir
	Path service;

	@TempDir
	Path program;

	private HttpServer server;

	private final byte[] oldJar = { 1, 2, 3 };

	@BeforeEach
	void start() throws Exception
	{
		server = WebService.start(service.toFile(), 0);
		System.setProperty(UrlEncoder.SERVICES_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
		Files.write(program.resolve("HeliX.jar"), oldJar);
	}

	@AfterEach
	void stop()
	{
		System.clearProperty(UrlEncoder.SERVICES_PROPERTY);
		server.stop(0);
	}

	private static byte[] jar(int size)
	{
		byte[] jar = new byte[size];
		jar[size - 1] = 7;
		return jar;
	}

	@Test
	void downloadReplacesTheJarAndKeepsTheOldOneAsBackup() throws Exception
	{
		byte[] newJar = jar(JAR_SIZE);
		Files.createDirectory(service.resolve("JaneDoe"));
		Files.write(service.resolve("JaneDoe/HeliX.jar"), newJar);

		// The name's letters name the user's folder on the service.
		assertTrue(UpdateService.downloadJar("Jane Doe", program + "/"));
		assertArrayEquals(newJar, Files.readAllBytes(program.resolve("HeliX.jar")));
		assertArrayEquals(oldJar, Files.readAllBytes(program.resolve("HeliX.jar.back")));
	}

	@Test
	void registrationDownloadsTheJar() throws Exception
	{
		byte[] newJar = jar(JAR_SIZE);
		Files.write(service.resolve("register.php"), newJar);

		assertTrue(UpdateService.registerAndDownload("Jane Doe", program + "/", 1234567890L));
		assertArrayEquals(newJar, Files.readAllBytes(program.resolve("HeliX.jar")));
		assertArrayEquals(oldJar, Files.readAllBytes(program.resolve("HeliX.jar.back")));
	}

	@Test
	void tooSmallDownloadIsRefusedAndTheOldJarKept() throws Exception
	{
		Files.write(service.resolve("register.php"), jar(JAR_SIZE - 1));

		assertFalse(UpdateService.registerAndDownload("Jane Doe", program + "/", 1234567890L));
		assertArrayEquals(oldJar, Files.readAllBytes(program.resolve("HeliX.jar")));
	}

	@Test
	void onlyAFolderThatTakesAFileIsWritable() throws Exception
	{
		assertTrue(UpdateService.isWritableDirectory(program.toString()));
		assertFalse(new File(program.toFile(), "test.txt").exists());

		assertFalse(UpdateService.isWritableDirectory(program.resolve("HeliX.jar").toString()));
		// A folder where the test file cannot be written (here a folder takes its name).
		Files.createDirectory(program.resolve("test.txt"));
		assertFalse(UpdateService.isWritableDirectory(program.toString()));
	}
}

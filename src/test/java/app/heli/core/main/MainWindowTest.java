package app.heli.core.main;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MainWindowTest
{
	@Test
	void launchOpensTheWindowWithItsWorldAndRunsTheLoop() throws Exception
	{
		MainWindow window = Client.launch();
		assertNotNull(window);
		assertTrue(window.isVisible());
		assertNotNull(window.getJMenuBar());
		assertNotNull(window.getWorld());
		assertTrue(Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().equals("Simulation loop") && t.isAlive()));
		window.dispose();
	}
}

/*
 * Records a climb, saves it as Hop.flight with a description and replays it, checking that the
 * replay ends where the recording did. The first recordFlight call starts recording and the second
 * opens the SaveDialog; each saved line holds twelve numbers, the first three of which are
 * compared with the end position.
 */
package app.heli.engine.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.openmali.vecmath2.Vector3f;

import app.heli.core.main.Client;
import app.mode.Mode;
import app.mode.ModeManager;
import app.settings.Dialogs;
import app.settings.SaveDialog;
import app.util.AppPaths;
import net.java.games.input.Component.Identifier.Axis;
import transmitter.VirtualTransmitter;

/**
 * The client records a flight, saves it under a name and replays it from its file.
 */
class FlightRecordingTest extends Client
{
	@Test
	void aRecordedFlightIsSavedUnderItsNameAndReplaysTheSamePath() throws Exception
	{
		File saved = new File(AppPaths.getFlightsDirectory() + "Hop.flight");
		try
		{
			float start = world.getAircraft().getBody().getPosition().getY();
			// The first call starts recording.
			SwingUtilities.invokeAndWait(world::recordFlight);
			VirtualTransmitter.getInstance().setValue(Axis.Z, 1f);
			Client.await(() -> world.getAircraft().getBody().getPosition().getY() > start + 1f);
			SaveDialog dialog = Dialogs.open(world::recordFlight, SaveDialog.class);
			Dialogs.confirm(dialog, () -> {
				Dialogs.find(dialog.getContentPane(), JTextField.class).get(0).setText("Hop");
				Dialogs.find(dialog.getContentPane(), JTextArea.class).get(0).setText("first\nhop");
			});
			VirtualTransmitter.getInstance().setValue(Axis.Z, 0f);

			List<String> lines = Files.readAllLines(saved.toPath());
			// The two-line description is written as one comment line, with its line break turned
			// into a space.
			assertEquals("# first hop", lines.get(0));
			assertTrue(lines.size() > 10);
			String[] last = lines.get(lines.size() - 1).trim().split(" ");
			assertEquals(12, last.length);
			// Field 1 is the height, which must show the climb above start + 1.
			assertTrue(Float.parseFloat(last[1]) > start + 1f);

			world.reset();
			// The reset must bring the helicopter back down so the replay's climb can be seen.
			Client.await(() -> world.getAircraft().getBody().getPosition().getY() < start + 0.1f);
			AtomicReference<Vector3f> end = new AtomicReference<Vector3f>();
			ModeManager.getInstance().addListener(mode -> {
				if (mode == Mode.DEFAULT)
				{
					// compareAndSet keeps only the position at the first return to the default
					// mode, which marks the end of the replay.
					end.compareAndSet(null, new Vector3f(world.getAircraft().getBody().getPosition()));
				}
			});
			SwingUtilities.invokeAndWait(() -> world.replayFlight(saved.getPath()));
			assertTrue(world.getStatusLine().contains("Replay"));
			Client.await(() -> end.get() != null);

			// The replay must end on the last recorded x, y and z.
			assertEquals(Float.parseFloat(last[0]), end.get().getX(), 1e-6f);
			assertEquals(Float.parseFloat(last[1]), end.get().getY(), 1e-6f);
			assertEquals(Float.parseFloat(last[2]), end.get().getZ(), 1e-6f);
		}
		finally
		{
			// Zeroes Z and deletes the file even when a check fails.
			VirtualTransmitter.getInstance().setValue(Axis.Z, 0f);
			saved.delete();
		}
	}
}

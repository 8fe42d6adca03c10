/*
 * Checks that ConfigManager holds back a save while suspended and writes it on resume: after
 * suspend and save no CameraSettings.xml exists, and after resume a new CameraSettings reads the
 * MinAngle 3.5. The file is removed before and after, and the view manager gets default camera
 * settings back.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import org.junit.jupiter.api.Test;

import app.heli.config.CameraSettings;
import app.util.AppPaths;
import app.view.ViewManager;

class ConfigManagerTest
{
	@Test
	void aSaveWhileSuspendedIsWrittenOnResume()
	{
		File file = new File(AppPaths.getSettingsDirectory() + "CameraSettings.xml");
		file.delete();
		CameraSettings camera = new CameraSettings();
		camera.setString("MinAngle", "3.5");
		ViewManager.getInstance().setCameraSettings(camera);
		try
		{
			ConfigManager.getInstance().suspend();
			ConfigManager.getInstance().save();
			assertFalse(file.exists());
			ConfigManager.getInstance().resume();

			assertEquals(3.5f, new CameraSettings().getMinAngle(), 1e-6f);
		}
		finally
		{
			file.delete();
			ViewManager.getInstance().setCameraSettings(new CameraSettings());
		}
	}
}

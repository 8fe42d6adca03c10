package app.core;

import app.view.ViewManager;

/**
 * Writes the configuration in effect that is not written where it is set: the camera settings
 * the view manager holds. Between suspend() and resume(), while a modal dialog is open, a save
 * waits and is done on resume().
 */
public final class ConfigManager
{
    private static ConfigManager instance;

    /** How many suspend() calls resume() has not yet ended. */
    private int suspended;

    /** Whether a save came while suspended. */
    private boolean savePending;

    public static synchronized ConfigManager getInstance()
    {
        if (instance == null)
        {
            instance = new ConfigManager();
        }

        return instance;
    }

    private ConfigManager()
    {
    }

    public final synchronized void save()
    {
        if (suspended > 0)
        {
            savePending = true;
            return;
        }
        ViewManager.getInstance().getCameraSettings().save();
    }

    public final synchronized void suspend()
    {
        suspended++;
    }

    public final synchronized void resume()
    {
        if (suspended > 0 && --suspended == 0 && savePending)
        {
            savePending = false;
            save();
        }
    }
}

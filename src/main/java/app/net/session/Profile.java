package app.net.session;

import app.heli.config.ProjectFile;
import app.util.AppPaths;

/**
 * The player's name in sessions and his default network address, Profile.xml in the settings
 * folder.
 */
public final class Profile extends ProjectFile {
    public Profile() {
        super(AppPaths.getSettingsDirectory() + "Profile.xml");
    }

    public final String getName() {
        return getString("Name", false, "");
    }

    public final void setName(String name) {
        setString("Name", name);
        save();
    }

    /** The address chosen as default device, or "". */
    public final String getDevice() {
        return getString("Device", false, "");
    }

    public final void setDevice(String device) {
        setString("Device", device);
        save();
    }
}

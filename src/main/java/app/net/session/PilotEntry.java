package app.net.session;

import java.io.File;

import app.scene.Aircraft;
import app.util.AppPaths;

/**
 * A player of the session as the dialogs show him: his descriptor, his helicopter in this world
 * (null on the console server), and whether its model file is missing here.
 */
public final class PilotEntry {
    public final PlayerDescriptor descriptor;
    public final boolean notAvailable;
    public final Aircraft aircraft;

    PilotEntry(PlayerDescriptor descriptor, Aircraft aircraft) {
        this.descriptor = descriptor;
        this.aircraft = aircraft;
        notAvailable = descriptor.getHelicopterPath() == null
                || !new File(AppPaths.getBasePath() + descriptor.getHelicopterPath()).exists();
    }
}

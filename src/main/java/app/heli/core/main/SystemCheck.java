package app.heli.core.main;

import java.awt.Component;

import app.i18n.LocaleManager;
import app.update.UpdateService;
import app.util.AppPaths;

/**
 * Checks what the program needs to run: a home folder it may write to (settings, logs, status).
 * The Java version needs no check: a Java older than the program's 17 cannot load its classes.
 */
public final class SystemCheck
{
	/** The problem found, or null. */
	private static String problem;

	private SystemCheck()
	{
	}

	/**
	 * Runs the checks.
	 */
	public static void initialize()
	{
		problem = UpdateService.isWritableDirectory(AppPaths.getBasePath()) ? null
				: LocaleManager.getInstance().getBundle().getString("noWritePermissions") + " " + AppPaths.getBasePath();
	}

	/**
	 * Prints the problem the checks found. Its only caller, the console server, has no window to
	 * give as parent.
	 *
	 * @return whether the program can run
	 */
	public static boolean check(Component parent)
	{
		if (problem != null)
		{
			System.out.println(problem);
		}
		return problem == null;
	}
}

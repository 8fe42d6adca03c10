package app.heli.core.main;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import app.i18n.LocaleManager;
import app.ui.ErrorDialog;
import app.util.AppPaths;

/**
 * Checks what the program needs to run: a home folder it may write to (settings, logs, status).
 * The Java version needs no check: a Java older than the program's 17 cannot load its classes.
 */
public final class SystemCheck
{
	/** The problem found, or null. */
	private static String problem = null;

	private SystemCheck()
	{
	}

	/**
	 * Runs the checks.
	 */
	public static void initialize()
	{
		problem = null;
		try
		{
			File.createTempFile("check", null, new File(AppPaths.getBasePath())).delete();
		}
		catch (IOException e)
		{
			problem = LocaleManager.getInstance().getBundle().getString("noWritePermissions") + " " + AppPaths.getBasePath();
		}
	}

	/**
	 * Reports the problem the checks found: in a dialog over the parent, or on the console without
	 * one.
	 *
	 * @return whether the program can run
	 */
	public static boolean check(Component parent)
	{
		if (problem != null && parent != null)
		{
			new ErrorDialog(parent, problem);
		}
		else if (problem != null)
		{
			System.out.println(problem);
		}
		return problem == null;
	}
}

import app.heli.core.config.ServerSettings;
import app.heli.core.main.SystemCheck;
import app.net.session.ConnectionMode;
import app.net.session.SessionManager;
import app.heli.core.session.SessionCallbacks;
import app.util.AppPaths;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

/**
 * Console server. It takes settings either from the stored session file or from prompts, starts
 * one session, and then reads single-letter commands until Q.
 */
public class SERVER
{
	private static String input = "";
	
	private static String sessionName = "";
	
	private static boolean useInternet = false;
	private static int port = 0;
	
	private static boolean useStoredSettings = false;
	
	private static String serverKey = "";
	
	private static String skyBoxPath;
	private static String skyBoxName;
	
	private static String password;
	
	private static FileWriter logWriter = null;

	private static boolean looping = false;
	
	/**
	 * Reads the answer to a question. At the end of the input no answer can come, so the server
	 * stops.
	 */
	private static String answer(BufferedReader reader) throws IOException
	{
		String line = reader.readLine();
		if (line == null)
		{
			System.out.println();
			System.out.println("End of input.");
			System.exit(0);
		}
		return line;
	}

	/**
	 * Each prompt repeats until it gets an acceptable answer. Only the first letter counts, and
	 * case is ignored.
	 */
	private static void promptSettings(BufferedReader reader)
	{
		looping = true;
		while (looping)
		{
			System.out.print("Internet (I) or local net (L)? >> ");
			try
			{
				input = answer(reader);
			}
			catch (Exception ex)
			{}
			if (input.toLowerCase().startsWith("i"))
			{
				useInternet = true;
				looping = false;
			}
			if (input.toLowerCase().startsWith("l"))
			{
				useInternet = false;
				looping = false;
			}
		}
		
		// ask for name of game session
		looping = true;
		while (looping)
		{
			System.out.print("Session Name? >> ");
			try
			{
				input = answer(reader);
			}
			catch (Exception ex)
			{}
			// Names shorter than 3 characters are rejected and the question is asked again.
			if (input.length() >= 3)
			{
				sessionName = input;
				looping = false;
			}
		}
		
		// ask for port
		looping = true;
		while (looping)
		{
			System.out.print("Port? >> ");
			try
			{
				input = answer(reader);
				// A non-numeric answer throws before port is assigned, so port keeps its previous
				// value. It starts at 0, so the loop repeats.
				port = Integer.parseInt(input);
			}
			catch (Exception ex)
			{}
			// Only ports above 1024 end the loop, so 1024 itself is refused.
			if (port > 1024)
			{
				looping = false;
			}
		}
		
		// ask if sessions is to be password protected
		System.out.println("Password? >> ");
		password = "";
		try
		{
			input = answer(reader);
			// Any answer shorter than 3 characters is replaced by an empty string.
			if (input.length() < 3)
				input = "";
			password = input;
		}
		catch (Exception ex)
		{}
		
		// set sky box and skybox path
		skyBoxPath = "SkyBox1024/Dietersdorf/Dietersdorf";
		skyBoxName = "SkyBox1024";	
	}
	
	public static void main(String[] args)
	{
		// Setting the property at all selects stored settings, whatever its value.
		if (System.getProperty("heliX.useServerFile") != null)
		{

			 useStoredSettings = true;
		}
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
		
		SystemCheck.initialize();
		// With no window available, the check gets a null parent component. A failed check exits
		// with status -1.
		if (!SystemCheck.check(null))
			System.exit(-1);

		System.out.println();
		System.out.println();
		System.out.println();
		System.out.println("Welcome to the HELI-X Server. (C) 2009 by Alex Sample");
		System.out.println("-----------------------------------------------------------\n");
		
		// read server file if it exists
		if (ServerSettings.getInstance().hasStoredSession())
		{
			// if commandline tells us to use stored data, don't print anything
			if (useStoredSettings)
			{
				// The property answers the question in advance, so nothing is printed.
				looping = false;
			}
			else
			{
				// ask if stored data should be used
				looping = true;
			}
				
			// Runs only when the question has to be asked. Answers other than Y or N ask again.
			while (looping)
			{
				System.out.print("Stored session data is available. Use this data? (Y/N) >> ");
				try
				{
					input = answer(reader);
				}
				catch (Exception ex)
				{}
				if (input.toLowerCase().startsWith("y"))
				{
					useStoredSettings = true;
					looping = false;
				}
				if (input.toLowerCase().startsWith("n"))
				{
					useStoredSettings = false;
					looping = false;
				}			
			}
		}
		
		// read data from file if requested
		if (useStoredSettings)
		{
			useInternet = ServerSettings.getInstance().isInternet();
			sessionName = ServerSettings.getInstance().getSessionName();			
			skyBoxPath = ServerSettings.getInstance().getSkyBoxPath();
			skyBoxName = ServerSettings.getInstance().getSkyBoxName();
			password = ServerSettings.getInstance().getPassword();
			port = ServerSettings.getInstance().getPort();
			serverKey = ServerSettings.getInstance().getServerKey();
		}
		else
		{
			// read data from user otherwise
			promptSettings(reader);		
		}
			
		// Built only after the skybox values are set, because they may come from either the file
		// or the prompts.
		SessionCallbacks callBacks = new SessionCallbacks(skyBoxPath, skyBoxName);

		// prepare log file
		try
		{
			String logFileName = AppPaths.getLogDirectory() + "log";
			Calendar time = Calendar.getInstance();
			// MONTH is zero-based, hence the +1. Fields are not zero-padded, so month 3, day 7 at
			// 14:05 gives "..._3_7_14_5.log".
			logFileName += time.get(Calendar.YEAR) + "_" +
                           (time.get(Calendar.MONTH) + 1) + "_";
			logFileName += time.get(Calendar.DAY_OF_MONTH) + "_";
			logFileName += time.get(Calendar.HOUR_OF_DAY) + "_";
			logFileName += time.get(Calendar.MINUTE) + ".log";
			System.out.println("Writing to logfile " + logFileName);
			logWriter = new FileWriter(logFileName);
		}
		catch (IOException ex)
		{
			System.out.println("Problems creating logfile");
			// A null writer goes into startSession as is, and the quit path checks for it before
			// closing.
			logWriter = null;
		}
		

		// start session
		System.out.println("Starting server ...");		
		boolean started = SessionManager.getInstance().startSession(null,
											   sessionName,
				                               "",
				                               port,
				                               0,
				                               useInternet,
				                               ConnectionMode.TCP_UDP_CLIENT_SERVER,
				                               password,
				                               callBacks,
				                               null,
				                               serverKey, logWriter);
		// set server key if successful
		if (started)
		{
			// Replaces the key passed in with the one the session uses, so W stores that key.
			serverKey = SessionManager.getInstance().getServerKey();
			// The shutdown hook is registered only when the start succeeded.
			System.out.println("Server successfully started.");
			// prepare a handler for closing in case the console was closed
			Runtime.getRuntime().addShutdownHook(new ShutdownHook());
		}
		else
		{
			System.out.println("Could not start server.");
		}
		
		// this loop keeps the program running and takes stop/storesettings commands
		looping = true;
		while (looping)
		{
			System.out.print("Your Input: [I: Print status, Q: Stop Server, W: Write current Settings] >> ");
			try
			{
				input = reader.readLine();
			}
			catch (Exception ex)
			{}
			// readLine returns null at end of input: the loop stops reading, and the server runs on
			// until the process is ended.
			if (input != null)
			{
				// write current settings
				if (input.toLowerCase().startsWith("w"))
				{
					ServerSettings.getInstance().store(sessionName,
							               serverKey,
							               port,
							               skyBoxName,
							               skyBoxPath,
							               useInternet,
							               password);
					System.out.println("Current settings stored.");
				}
				// quit program:
				else if (input.toLowerCase().startsWith("q"))
				{
					System.out.println("Stopping Server ...");
					// The session is stopped first. The log is flushed and closed only after a 3 s
					// wait, just before exit.
					SessionManager.getInstance().stopSession(null);
					looping = false;
					try
					{
						reader.close();
						Thread.sleep(3000);
						System.out.println("Good bye.");
						if (logWriter != null)
						{
							logWriter.flush();
							logWriter.close();
						}
						System.exit(0);
					}
					catch (Exception ex)
					{}
				}
				// print status
				else if (input.toLowerCase().startsWith("i"))
				{
					SessionManager.getInstance().printStatus();
				}
			}
			else
			{
				looping = false;
			}
		}
    } // main() 
	
} // SERVER

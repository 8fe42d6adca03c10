/*
 * On each run, writes a snapshot of the session's airport and players to two places. If a log
 * writer was supplied, one timestamped line is appended to it; then status.log under the base path
 * is rewritten with the header, airport, player count and names. The log writer comes from the
 * caller and is only flushed here, while the status file is opened and closed within run. Map
 * values are cast to PilotEntry, so the players map must hold only those.
 */
package app.net.session;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.data.AirportData;
import app.util.AppPaths;

/**
 * Writes information about a running session.
 */
public final class StatusLogWriter extends Thread
{
	private String header;

	private HashMap players;
	private AirportData airport;
	private FileWriter logWriter;

	public StatusLogWriter(String header, FileWriter logWriter,
			HashMap players, AirportData airport)
	{
		super();
		this.header = header;
		this.logWriter = logWriter;
		this.players = players;
		this.airport = airport;
	}

	@Override
	public final void run()
	{
		//
		// create status file
		//
		FileWriter statusWriter = null;
		String fileName = "";
		try
		{
			// FileWriter without the append flag truncates status.log, so each run replaces the
			// previous snapshot.
			fileName = AppPaths.getBasePath() + "status.log";
			statusWriter = new FileWriter(fileName);
		}
		catch (IOException e)
		{
			// On failure statusWriter stays null, so the status block below is skipped but the log
			// line is still written.
			System.out.println("Problems ceeating file " + fileName);
		}

		if (this.logWriter != null)
		{
			int year = Calendar.getInstance().get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence the +1 below: March yields 2 and is written as
			// 3.
			int month = Calendar.getInstance().get(Calendar.MONTH);
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			int hrs = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			int mins = Calendar.getInstance().get(Calendar.MINUTE);

			String entryString = year + "-" + (month + 1) + "-" + day + "_"
					+ hrs + ":" + mins + ": " + "Airport: "
					+ airport.getAirport().toString();
			// A null map reports 0 players and appends no names.
			entryString += "   Players: " + (players != null ? players.size() : 0);
			if (players != null)
			{
				Iterator it = players.entrySet().iterator();

				while (it.hasNext())
				{
					Map.Entry entry = (Map.Entry) it.next();
					PilotEntry pilotEntry = (PilotEntry) entry.getValue();

					// Players are appended as ":name(aircraft)", e.g. "Players: 2:A(X):B()" when B
					// has no aircraft name.
					entryString += ":" + pilotEntry.descriptor.getName();
					if (pilotEntry.descriptor.getAircraftName() != null)
						entryString += "(" + pilotEntry.descriptor.getAircraftName() + ")";
					else
						entryString += "()";
				}
			}

			try
			{
				this.logWriter.write(entryString + "\n");
				this.logWriter.flush();
			}
			catch (IOException e)
			{
				System.out.println("Problems while writing into logfile");
			}
		}

		if (statusWriter != null)
		{
			try
			{
				statusWriter.write(header + "\n");
				statusWriter.write(airport.getAirport().toString() + "\n");
				if (players != null)
				{
					// Status file layout: header, airport, count, then one name per line; a null
					// map writes 0 as the count.
					statusWriter.write(players.size() + "\n");
					Iterator it = players.entrySet().iterator();

					while (it.hasNext())
					{
						Map.Entry entry = (Map.Entry) it.next();
						PilotEntry pilotEntry = (PilotEntry) entry
								.getValue();
						statusWriter.write(pilotEntry.descriptor.getName() + "\n");
					}
				}
				else statusWriter.write("0" + "\n");
			}
			catch (IOException e)
			{
				System.out.println("Problems writing to file "
						+ statusWriter.toString());
			}

			// Separate try so the file is still closed after a failed write.
			try
			{
				statusWriter.close();
			}
			catch (IOException e)
			{
				System.out.println("Problems closing file "
						+ statusWriter.toString());
			}

		}
	}

}

package app.data;

/**
 * The airport a session flies at, by its name.
 */
public final class AirportData
{
	private final String airport;

	public AirportData(String airport)
	{
		this.airport = airport;
	}

	public final String getAirport()
	{
		return airport;
	}
}

package app.settings;

import java.util.Vector;

/**
 * This inteface defines how to adapt a list of ScenarioInfo objects
 * to a given selection criterii
 */
public interface ObjectFilter
{
	/**
	 * Sets the type <br>
	 * @param newType The name of the type of objects this filter will filter<br>
	 */
	public void setType(String newType);

	/**
	 * Returns an array of filtered objects<br>
	 * @param list The vector of ScenarioInfo objects to filter<br>
	 * @return the array of information for those objects that remained
	 * after filtering<br>
	 */
	public ScenarioInfo[] filter(Vector list);

	/**
	 * Enabling restricts RangeFilter and TypeFilter results to entries their library contains, and
	 * both stay disabled without a library.
	 */
	public void setFilterEnabled(boolean filterEnabled);

	
}

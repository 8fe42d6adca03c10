package app.settings;

import java.util.Vector;

import app.library.ObjectLibrary;

/**
 * Filters model entries by type, by a range of the maximum blade radius,
 * by smoke mode and by helicopter type.
 */

public final class RangeFilter
	implements ObjectFilter
{

	/**
	 * minRadius and maxRadius bound the entry's max blade radius, and both ends are inclusive.
	 */
	private float minRadius = 0.0f;
	private float maxRadius = Float.MAX_VALUE;
	/**
	 * Any type ending in "All types" matches every folder.
	 */
	private String type = "All types";
	private int smokeMode = 0;
	private int helicopterType = 0;
	private boolean filterEnabled = false;
	private ObjectLibrary library;

	/**<p>
	 * Allocates a new range filter object <br>
	 * @param library the library used when the filter is enabled<br>
	 */
	public RangeFilter(ObjectLibrary library)
	{
		this.library = library;
	}

	/**
	 * Sets the type <br>
	 * @param srcType The name of the type of objects this filter will filter<br>
	 */
	public final void setType(String srcType)
	{
		type = srcType;
	}

	/**
	 * Returns an array of filtered objects<br>
	 * @param list The vector of ScenarioInfo objects to filter<br>
	 * @return the array of information for those objects that remained after 
	 * filtering<br>
	 */
	public final ScenarioInfo[] filter(Vector list)
	{

		ScenarioInfo retval[];
		ModelEntry current;

		int size = list.size();
		int counter = 0;
		for(int i=0; i<size; i++)
		{
			try
			{
				current = (ModelEntry)list.get(i);
				if(current != null)
					if((this.type.endsWith("All types")) || (current.getFolder().equals(this.type)))
						if(current.getMaxRadius() >= this.minRadius)
							if(current.getMaxRadius() <= this.maxRadius)
							if((this.smokeMode == 0) || ((this.smokeMode > 0) && (current.getSmokeMode() == this.smokeMode)))
							if((this.helicopterType == 0) || ((this.helicopterType > 0) && (current.getHelicopterType() == this.helicopterType)))
								if (!this.filterEnabled)
									counter++;
								else
									if (this.library.contains(current.getName()))
										counter++;
			}
			catch(Exception exc)
			{
				// An entry that throws during counting is logged and not counted.
				exc.printStackTrace();
			}
		}

		retval = new ScenarioInfo[counter];

		counter = 0;
		for(int i = 0; i<size; i++)
		{
			try
			{
			current = (ModelEntry)list.get(i);
			if(current!=null)
				if((this.type.endsWith("All types")) || (current.getFolder().equals(this.type)))
					if(current.getMaxRadius() >= this.minRadius)
						if(current.getMaxRadius() <= this.maxRadius)
						if((this.smokeMode == 0) || ((this.smokeMode > 0) && (current.getSmokeMode() == this.smokeMode)))
						if((this.helicopterType == 0) || ((this.helicopterType > 0) && (current.getHelicopterType() == this.helicopterType)))
							if (!this.filterEnabled)
								retval[counter++] = (ScenarioInfo)list.elementAt(i);
							else
								if (this.library.contains(current.getName()))
									retval[counter++] = (ScenarioInfo)list.elementAt(i);
			}
			catch(Exception exc)
			{
				// Skipped as in the counting pass, so the two passes agree.
			}
		}

		return retval;
	}
	
	public final void setHelicopterType(int type)
	{
		this.helicopterType = type;
	}
	
	public final void setSmokeMode(int mode)
	{
		this.smokeMode = mode;
	}

	/**
	 * Sets the radius range for the given range index (0 = no limit) <br>
	 * @param rangeType a range index from 0 to 5 <br>
	 */
	public final void setRadiusRange(int rangeType)
	{

		switch(rangeType)
		{

		case 0:
			this.minRadius = 0.0f;
			this.maxRadius = Float.MAX_VALUE;
			break;

		case 1:
			this.minRadius = 0.0f;
			this.maxRadius = 0.3f;
			break;

		case 2:
			this.minRadius = 0.3f;
			this.maxRadius = 0.45f;
			break;

		case 3:
			this.minRadius = 0.45f;
			this.maxRadius = 0.65f;
			break;

		case 4:
			this.minRadius = 0.65f;
			this.maxRadius = 0.77f;
			break;

		case 5:
			this.minRadius = 0.77f;
			this.maxRadius = Float.MAX_VALUE;
			break;
		}
	}
	
	/**
	 * Without a library the filter stays disabled, so contains() is never called on null.
	 */
	public final void setFilterEnabled(boolean enabled) {
		this.filterEnabled = enabled;
		if (this.library == null)
			this.filterEnabled = false;
	}

}

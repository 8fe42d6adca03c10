/*
 * Filters a vector of ScenarioInfo entries by folder and, when enabled, by membership in an
 * ObjectLibrary, keeping their order. filter counts matches in one pass and fills an exactly sized
 * array in a second, so both passes must test the same conditions.
 */
package app.settings;

import java.util.Vector;

import app.library.ObjectLibrary;

public final class TypeFilter implements ObjectFilter
{
	private String type = "All types";
	private boolean filterEnabled = false;
	private ObjectLibrary library;
	
	TypeFilter(ObjectLibrary library)
	{
		this.library = library;
	}
	
	public final void setType(String srcType)
	{
		this.type = srcType;
		
	}

	public final ScenarioInfo[] filter(Vector list)
	{
		ScenarioInfo[] retval;
		int size = list.size();
		int counter = 0;
		
			for(int i=0; i<size; i++)
			{
				// Any type ending in "All types" passes every folder; with the library check on,
				// an entry counts if either its name or its full path is in the library.
				if((this.type.endsWith("All types")) || (((ScenarioInfo)list.elementAt(i)).getFolder().equals(this.type)))
					if (!this.filterEnabled)
						counter++;
					else
						if (this.library.contains(((ScenarioInfo)list.elementAt(i)).getName()))
							counter++;
						else if (this.library.contains(((ScenarioInfo)list.elementAt(i)).getFullPath()))
							counter++;
			}
		
		retval = new ScenarioInfo[counter];
		
		counter = 0;
		for(int i=0; i<size; i++)
		{
			if((this.type.endsWith("All types")) || (((ScenarioInfo)list.elementAt(i)).getFolder().equals(this.type)))
				if (!this.filterEnabled)
					retval[counter++] = (ScenarioInfo)list.elementAt(i);
				else
					if (this.library.contains(((ScenarioInfo)list.elementAt(i)).getName()))
						retval[counter++] = (ScenarioInfo)list.elementAt(i);
					else if (this.library.contains(((ScenarioInfo)list.elementAt(i)).getFullPath()))
						retval[counter++] = (ScenarioInfo)list.elementAt(i);
		}
		return retval;
	}
	
	public final void setFilterEnabled(boolean enabled) {
		this.filterEnabled = enabled;
		// Without a library the check stays off, so filter never calls contains on null.
		if (this.library == null)
			this.filterEnabled = false;
	}
	
	

}

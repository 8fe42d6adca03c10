package app.model;

public interface EntrySink
{
	void addEntry(String classObjectName, String name, String value);

	public void clear();

	/**
	 * Same as the text overload, but the value is an array of floats.
	 */
	void addEntry(String classObjectName, String name, float[] value);
}

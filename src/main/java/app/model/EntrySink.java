package app.model;

public interface EntrySink
{
	void addEntry(String name, String type, String position);

	public void clear();

	/**
	 * Same as the text overload, but the position is an array of floats.
	 */
	void addEntry(String name, String type, float[] position);
}

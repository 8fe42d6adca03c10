/*
 * Common contract for downloadable add-ons: name, path, description, selection state, version,
 * revision, size and date.
 */
package app.update;

public interface Addon {
	
	public String getName();
	
	public String getPath();
	
	public String getDescription();

	public void setEnabled(boolean b);
	
	public boolean isSelected();
	
	public int getVersion();
	
	public int getRevision();
	
	public int getSize();
	
	public void setDate(int day, int month, int year);
	
}

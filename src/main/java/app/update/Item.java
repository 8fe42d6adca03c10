package app.update;

import javax.swing.JCheckBox;

/**
 * An add-on as the installer lists it: the name, version, revision, size and date the add-on
 * service tells, and the check box that selects it.
 */
public abstract class Item implements Addon {

	public String name;
	
	final JCheckBox box = new JCheckBox();
	
	int version;
	
	int revision;
	
	int size;
	
	private int day, month, year;
	
	/** The folder it installs into. */
	String folder;
	
	@Override
	public final String getName()  {
		return name;
	}
	
	@Override
	public final void setEnabled(boolean b)  {
		box.setEnabled(b);
	}
	
	@Override
	public final boolean isSelected()  {
		return box.isSelected();
	}
	
	@Override
	public final int getVersion()  {
		return version;
	}
	
	@Override
	public final int getRevision()  {
		return revision;
	}
	
	/**
	 * Returns the size of the download in bytes.
	 */
	@Override
	public final int getSize()  {
		return size;
	}
	
	@Override
	public final void setDate(int day, int month, int year)  {
		this.day = day;
		this.month = month;
		this.year = year;
	}
	
	/**
	 * Shows the name, version, date and size as the check box's text, and the long description as
	 * its tool tip.
	 */
	final void showInfo()  {
		box.setText(String.format("%s  %d.%d  %d.%d.%d  %d kB", name, version, revision, day, month, year, (size + 1023) / 1024));
		box.setToolTipText(getDescription());
	}
}

/*
 * Holds the stick display settings: for each of the pitch, roll, nick and yaw axes, an int number
 * and an invert flag, stored as tags of a project file. The constructor optionally reads them with
 * built-in defaults. The setters change only the fields, updateTags copies the fields into the XML
 * tree, and the inherited save() writes them to disk, so all three steps are needed to persist a
 * change.
 */
package app.heli.config;

/**
 * Liest alle Daten für das StickDisplay aus der Datei ein und stellt sie zur verfügung.
 * 
 *
 */
public final class StickDisplaySettings extends ProjectFile
{
    private int pitchNumber;
    private int rollNumber;
    private int nickNumber;
    private int yawNumber;

    private boolean invertPitch;
    private boolean invertRoll;
    private boolean invertNick;
    private boolean invertYaw;
    
    /**
     * 
     * @param filepath
     * @param load if true, the settings are read from the file upon instantiation
     */
	public StickDisplaySettings(String filepath, boolean load)
	{
		// The file is opened and parsed even when load is false. In that case every number stays 0
		// and every flag stays false until set.
		super(filepath);
		
		if(load == false) return;
		
		// Missing or unparsable tags fall back to these defaults: pitch 0, yaw 1, nick 2 and roll
		// 3. Nothing is reported because writeError is false.
		pitchNumber = getInt("StickDisplayNumberPitch", false, 0);
		rollNumber = getInt("StickDisplayNumberRoll", false, 3);
		nickNumber = getInt("StickDisplayNumberNick", false, 2);
		yawNumber = getInt("StickDisplayNumberYaw", false, 1);
		
		// By default only pitch and yaw are inverted. A present tag with text other than "true"
		// reads as false, not as the default.
		invertPitch = getBoolean("StickDisplayInvertPitch", true);
		invertRoll = getBoolean("StickDisplayInvertRoll", false);
		invertNick = getBoolean("StickDisplayInvertNick", false);
		invertYaw = getBoolean("StickDisplayInvertYaw", true);
	}
	
	public final int getPitchNumber() 
    {
		return pitchNumber;
	}
	
	public final int getRollNumber() 
    {
		return rollNumber;
	}
	
	public final int getNickNumber() 
    {
		return nickNumber;
	}
	
	public final int getYawNumber() 
    {
		return yawNumber;
	}
	
	public final boolean isInvertPitch() 
    {
		return invertPitch;
	}
	
	public final boolean isInvertRoll() 
    {
		return invertRoll;
	}
	
	public final boolean isInvertNick() 
    {
		return invertNick;
	}
	
	public final boolean isInvertYaw() 
    {
		return invertYaw;
	}
	
	public final void setPitch(int pitchNumber, boolean invertPitch) 
    {
		// This changes only the field. The XML tag changes on updateTags, and the file changes on
		// save().
		this.pitchNumber = pitchNumber;
		this.invertPitch = invertPitch;
	}
	
	public final void setRoll(int rollNumber, boolean invertRoll) 
    {
		this.rollNumber = rollNumber;
		this.invertRoll = invertRoll;
	}
	
	public final void setNick(int nickNumber, boolean invertNick) 
    {
		this.nickNumber = nickNumber;
		this.invertNick = invertNick;
	}
	
	public final void setYaw(int yawNumber, boolean invertYaw) 
    {
		this.yawNumber = yawNumber;
		this.invertYaw = invertYaw;
	}
    
    public final void updateTags()
    {
    	//in Xml Tabelle aktualisieren
    	setInt("StickDisplayNumberPitch", pitchNumber);
    	setInt("StickDisplayNumberRoll", rollNumber);
    	setInt("StickDisplayNumberNick", nickNumber);
    	setInt("StickDisplayNumberYaw", yawNumber);
        
        setBoolean("StickDisplayInvertPitch", invertPitch);
        setBoolean("StickDisplayInvertRoll", invertRoll);
        setBoolean("StickDisplayInvertNick", invertNick);
        setBoolean("StickDisplayInvertYaw", invertYaw);
    }
}

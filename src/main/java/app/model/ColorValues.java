package app.model;

/**
 * Interface for setting and retrieving color values
 */
public interface ColorValues
{
	/**
	 * Components use the same 0 to 1.0 scale that the setters below accept.
	 */
	public float getRed();
	
	public float getGreen();
	
	public float getBlue();
	
	public float getAlpha();
	
	/**
	 * values from 0 to 1.0
	 */
	public void setRed(float red);
	
	/**
	 * values from 0 to 1.0
	 */
	public void setGreen(float green);
	
	/**
	 * values from 0 to 1.0
	 */
	public void setBlue(float blue);
	
	/**
	 * values from 0 to 1.0
	 */
	public void setAlpha(float alpha);
	
	/**
	 * reset values to default
	 */
	public void reset();
}

/*
 * Describes one model file: it derives a display name and a preview image path from the file's
 * path, reads the file's XML setup, and reduces three setup values to numbers that RangeFilter
 * compares against its own criteria.
 */
package app.settings;

import app.heli.config.ProjectFile;

/**
 * In addition to ScenarioInfo ModelEntry objects provide information about the
 * max blade radius, the smoke mode and the helicopter type
 */
public final class ModelEntry extends ScenarioInfo
{

	private float maxRadius;
	private int smokeMode;
	private int helicopterType;
	
	
	public ModelEntry(String fullPath, String folder)
	{
		this.path = fullPath;
		this.folder = folder;
		// For "a/b/Heli.xml" the name is "Heli" and previewPath is "a/b/preview.jpg"; a '.' must
		// follow the last '/', or substring throws.
		this.name = fullPath.substring(fullPath.lastIndexOf("/") + 1, 
										fullPath.lastIndexOf("."));
		this.previewPath = fullPath.substring(0, fullPath.lastIndexOf("/") + 1) +
							"preview.jpg";
		
		ProjectFile setup = this.loadXml();
		this.parseXml(setup);
		this.maxRadius = setup.getFloat("MaxRadiusBlade", true, 0.f);
		
		float smokeIntensityFactor = setup.getFloat("SmokeIntensityFactor", false, 0);
		// Any positive factor gives mode 2, otherwise mode 1; mode 0 never occurs here, and
		// RangeFilter uses 0 to mean any mode.
		if (smokeIntensityFactor > 0)
			this.smokeMode = 2;
		else
			this.smokeMode = 1;
		
		
		String helicopterType = setup.getString("HelicopterType", false, "Trainer");
		
		// Only the first letter of each prefix may differ in case, so "Koaxial" gives 3, while
		// "SCALE" and the default "Trainer" give 2.
		if (helicopterType.startsWith("scale") || helicopterType.startsWith("Scale")) {
			this.helicopterType = 1;
		} else
		if (helicopterType.startsWith("coax") || helicopterType.startsWith("Coax") || helicopterType.startsWith("koax") || helicopterType.startsWith("Koax")) {
			this.helicopterType = 3;
		} else
		if (helicopterType.startsWith("multi") || helicopterType.startsWith("Multi")) {
			this.helicopterType = 4;
		} else {
			this.helicopterType = 2;
		}
		
		
	}

	public final float getMaxRadius()
	{
		return this.maxRadius;
	}
	
	public final int getSmokeMode()
	{
		return this.smokeMode;
	}
	
	public final int getHelicopterType()
	{
		return this.helicopterType;
	}
	


}

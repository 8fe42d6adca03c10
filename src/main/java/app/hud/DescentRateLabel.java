package app.hud;

import app.heli.engine.system.World;

import org.xith3d.ui.hud.utils.HUDFont;
import org.xith3d.ui.hud.widgets.Label;
import org.xith3d.ui.text2d.TextAlignment;

/**
 * Shows the descent speed in the center of the desktop.
 */
public final class DescentRateLabel extends Label
{

	/**
	 * Constructor.
	 */
	public DescentRateLabel()
    {
		// The label size is fixed at 700 × 40 HUD units.
		super(true, 700f, 40f);
        
		// TODO: this thing does not move anywhere. It is always static. 
        
        HUDFont bigFont = HUDFont.getFont("DejaVu Sans Mono", HUDFont.PLAIN, 30);
        setAlignment(TextAlignment.CENTER_LEFT);
        setFont(bigFont);
    }
 
	/**
	 * Update the speed value .
	 *
	 *@param value Descent Rate in m/s
	 *@param world receives the updated label
	 */
	public final void updateDescent(float value, World world)
	{
		// Negative values, i.e. climbing, are shown as 0.
		if (value <= 0)
			value = 0;
		// Floors to one decimal: 2.37 shows as 2.3. The result is a double, so 0 prints as "0.0".
		setText("Rate of Descent: " + Math.floor(value * 10f)/10f + " m/s");
		world.refresh(this);
	}

    
}

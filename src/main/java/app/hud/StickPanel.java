package app.hud;

import app.heli.config.StickDisplaySettings;
import app.heli.core.main.MainWindow;
import app.sound.StickDisplay;
import app.util.AppPaths;

import java.awt.Color;
import java.net.URL;

import org.xith3d.loaders.texture.TextureLoader;
import org.xith3d.scenegraph.Texture2D;
import org.xith3d.scenegraph.Texture2DCanvas;
import org.xith3d.scenegraph.TextureImage2D;
import org.xith3d.ui.hud.HUD;
import org.xith3d.ui.hud.utils.DrawUtils;
import org.xith3d.ui.hud.utils.TileMode;

/**
 * Shows a signaling stick within a HUDPanel.
 *
 */
public final class StickPanel extends AspectPanel
{
	/**
	 * Centres of the two markers in HUD units. They are 0 until onSizeChanged runs at the end of
	 * the constructor.
	 */
	private float leftX, leftY, rightX, rightY;
	
	/**
	 * Slot numbers come from the config and index axisValues, so they must be 0–3. Each sign is -1
	 * when that axis is inverted, otherwise 1.
	 */
	private int pitchSlot, nickSlot, rollSlot, yawSlot;
	private int pitchSign, nickSign, rollSign, yawSign;
	
	/**
	 * Slots 0 and 1 drive the left marker, slots 2 and 3 the right one.
	 */
	private int[] axisValues = new int[4];
	
	private MarkerWidget leftStick;
	private MarkerWidget rightStick;
	
	private MainWindow controller;
	
	private Texture2D stickTexture;

	/**
	 * Constructor.
	 *
	 * @param hud
	 * @param hudWidth
	 * @param hudHeight
	 */
	public StickPanel(final HUD hud, MainWindow newController, StickDisplay display, float hudWidth, float hudHeight)
	{
		// Aspect ratio 2 is passed to AspectPanel for fitToAspect.
		super(hud, hudWidth, hudHeight, 2f);
        
		setDraggable(true);
		
		controller = newController;
		
		// load the axis numbers from the sticks config file:
		loadConfig();
		
		URL textureUrl = MainWindow.class.getResource("/sd.png");
		stickTexture = TextureLoader.getInstance().loadTexture(textureUrl);
		
		setBackgroundTexture(stickTexture, TileMode.STRETCH);
		
		setForcedRedrawFrequency(-1f);
		
		// A marker is 45% × 90% of the panel. Offsetting by half of that (0.225, 0.45) centres it
		// on its stick centre.
		leftStick = new MarkerWidget(new Color(255,0,0,150), hudWidth * 0.45f, hudHeight * 0.9f);
		 
        //TODO: maybe better not add directly to root, not as an AboveWidget
        leftStick.setForcedRedrawFrequency(30f);
        
        rightStick = new MarkerWidget(new Color(255,0,0,150), hudWidth * 0.45f, hudHeight * 0.9f);
        
        rightStick.setForcedRedrawFrequency(30f);
        
        // The centres are still 0 here. onSizeChanged below moves both markers to their real
        // places.
        addWidget(leftStick, leftX - hudWidth * 0.225f, leftY - hudHeight * 0.45f );
        addWidget(rightStick, rightX - hudWidth * 0.225f , rightY - hudHeight * 0.45f );
        
        onSizeChanged(hudWidth, hudHeight);
	}
	
	/*
	 * Load config from sticks.xml
	 */
	private void loadConfig()
	{
		// The file is read on every call, which is what lets reload pick up changes.
		StickDisplaySettings config = new StickDisplaySettings(AppPaths.getConfigDirectory() + "sticks.xml", true);		
		
		nickSlot = config.getNickNumber();
		if (config.isInvertNick())
			nickSign = -1;
		else
			nickSign = 1;
		rollSlot = config.getRollNumber();
		if (config.isInvertRoll())
			rollSign = -1;
		else
			rollSign = 1;
		yawSlot = config.getYawNumber();
		if (config.isInvertYaw())
			yawSign = -1;
		else
			yawSign = 1;
		pitchSlot = config.getPitchNumber();
		if (config.isInvertPitch())
			pitchSign = -1;
		else
			pitchSign = 1;
	}
	
	/*
	 * Reload the config dynamically.
	 */
	public final void reload()
	{
		loadConfig();
	}
	
	/**
	 * Adjusts the relative position of the point within this panel.
	 *
	 * @param pitch
	 * @param yaw
	 * @param nick
	 * @param roll
	 */
	public final void setAxes(int pitch, int yaw, int nick, int roll)
	{
		// A slot outside 0–3 throws. If two config numbers are equal, the later assignment wins
		// and one slot keeps its old value.
		axisValues[pitchSlot] = pitch * pitchSign;
		axisValues[nickSlot] = nick * nickSign;
		axisValues[rollSlot] = roll * rollSign;
		axisValues[yawSlot] = yaw * yawSign;
		
		// The left marker takes slots 1 and 0, the right marker slots 3 and 2.
		leftStick.setCell(axisValues[1], axisValues[0]);
		rightStick.setCell(axisValues[3], axisValues[2]);
	}
	
	/**
	 * @param hudWidth
	 * @param hudHeight
	 */
	@Override
	public final void onSizeChanged( float hudWidth, float hudHeight )
	{
		// recalc center locations of elements
		
		// TODO: should be configurable which stick is for elevator and which one for aileron
		
		leftX = hudWidth * 0.25f;
		// The centres sit at one and three quarters of the width, both at half height.
		rightX = hudWidth * 0.75f;
		leftY = hudHeight * 0.5f;
		rightY = hudHeight * 0.5f;
		
		leftStick.resize(hudWidth * 0.45f, hudHeight * 0.9f);
		rightStick.resize(hudWidth * 0.45f, hudHeight * 0.9f);
		
		leftStick.setLocation(leftX - hudWidth * 0.225f, leftY - hudHeight * 0.45f);
		rightStick.setLocation(rightX - hudWidth * 0.225f, rightY - hudHeight * 0.45f );
		
		// Sizes and locations are set before update so the redraw uses them.
		update();
	}

	/*
	 * If the Panel's width changes, perform a callback to the system
	 * @see app.hud.AspectPanel#onWidthChanged(float)
	 */
	@Override
	protected final void onWidthChanged(float panelWidth)
	{
		controller.setStickPanelWidth(panelWidth);
	}
	
	/*
	 * If the panel is dragged to a new location, perform a callback to the system
	 * @see app.hud.AspectPanel#onDragged(float, float)
	 */
	@Override
	protected final void onDragged(float newLeft, float newTop)
	{
		controller.setStickPanelLocation(newLeft, newTop);
	}
	
 /* (non-Javadoc)
  * @see org.xith3d.ui.hud.base.Widget#drawBackground(org.xith3d.scenegraph.Texture2DCanvas, int, int, int, int)
  */
    protected final void drawBackground(Texture2DCanvas canvas, int x, int y, int width, int height)
    {
        TextureImage2D tImage = canvas.getImage();
        // The whole image is cleared before the texture is stretched over it, so nothing from the
        // previous frame remains.
        tImage.clear(false, null);
    
        DrawUtils.drawImage(null, stickTexture, TileMode.STRETCH, canvas, x, y, width, height);
        
     }
	
}

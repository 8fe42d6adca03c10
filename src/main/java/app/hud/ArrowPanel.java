package app.hud;

import app.heli.core.main.MainWindow;
import app.sound.WindMeter;

import java.net.URL;

import org.xith3d.loaders.texture.TextureLoader;
import org.xith3d.scenegraph.Texture2D;
import org.xith3d.scenegraph.Texture2DCanvas;
import org.xith3d.scenegraph.TextureImage2D;
import org.xith3d.ui.hud.HUD;
import org.xith3d.ui.hud.utils.DrawUtils;
import org.xith3d.ui.hud.utils.TileMode;

/**
 * Shows a signaling arrow within a BKGPanel.
 */
public final class ArrowPanel extends AspectPanel
{
	private HeadingArrow arrow;
    
	private MainWindow controller;
	
	private Texture2D texture;

	/**
	 * Constructor.
	 *
	 * @param hud
	 * @param hudWidth
	 * @param hudHeight
	 */
	public ArrowPanel(final HUD hud, MainWindow newController, WindMeter meter, float hudWidth, float hudHeight)
	{
		// Ratio 1 keeps the panel square.
		super(hud, hudWidth, hudHeight, 1f);

		setDraggable(true);
		
		controller = newController;
		
		URL textureUrl = MainWindow.class.getResource("/stk.png");
		texture = TextureLoader.getInstance().loadTexture(textureUrl);
		setBackgroundTexture(texture, TileMode.STRETCH);
		setForcedRedrawFrequency(-1f);
        
		arrow = new HeadingArrow(hudWidth, hudHeight);
		// The arrow uses a forced redraw frequency of 7, unlike the 30 used by the gauges and
		// markers.
		arrow.setForcedRedrawFrequency(7f);
        
		onSizeChanged(hudWidth, hudHeight);
        
		//TODO: maybe better not add directly to root, not as an AboveWidget
		addWidget(arrow);
	}

	/**
	 * Explicitly refreshes the arrow state from outside.
	 */
	public final void refresh()
	{
		// Velocity is read only when this is called. The arrow redraws only if updateFromState
		// marked it dirty.
		arrow.updateFromState();
	}
	
	/* (non-Javadoc)
	 * @see org.xith3d.ui.hud.widgets.Panel#drawBackground(org.xith3d.scenegraph.Texture2DCanvas, int, int, int, int)
	 */
	protected final void drawBackground(Texture2DCanvas canvas, int x, int y, int width, int height )
	{
		TextureImage2D tImage = canvas.getImage();
		tImage.clear(false, null);
	    
		DrawUtils.drawImage(null, texture, TileMode.STRETCH, canvas, x, y, width, height);
	}

	/**
	 * @param hudWidth
	 * @param hudHeight
	 */
	@Override
	public final void onSizeChanged( float hudWidth, float hudHeight )
	{
		//nothing changes here
	}

	@Override
	protected final void onWidthChanged(float panelWidth)
	{
		controller.setArrowPanelWidth(panelWidth);
	}

	@Override
	protected final void onDragged(float newLeft, float newTop)
	{
		controller.setArrowPanelLocation(newLeft, newTop);
	}
	
}

package app.game.core.main;

/**
 * State of the view shared by the HUD controllers: whether the wind meter overlay is shown.
 */
public final class ViewState
{
	private volatile boolean overlayActive;

	public final void setOverlayActive(boolean overlayActive)
	{
		this.overlayActive = overlayActive;
	}

	public final boolean isOverlayActive()
	{
		return overlayActive;
	}
}

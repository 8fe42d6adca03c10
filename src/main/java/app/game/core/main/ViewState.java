package app.game.core.main;

/**
 * State of the view shared by the HUD controllers: whether the wind meter overlay is shown. The
 * view draws no overlay of its own, so none reads it.
 */
public final class ViewState
{
	public final void setOverlayActive(boolean overlayActive)
	{
	}
}

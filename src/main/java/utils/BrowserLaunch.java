package utils;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens web addresses in the system's browser.
 */
public final class BrowserLaunch
{
	private BrowserLaunch()
	{
	}

	/**
	 * Hands the address to the desktop's browser when the platform supports it, else only reports
	 * it. An address without a scheme ("www.example.com") is taken as http; a null or empty one is
	 * ignored.
	 */
	public static void openURL(String url)
	{
		if (url == null || url.trim().length() == 0)
		{
			return;
		}
		String address = url.trim();
		if (!address.contains("://"))
		{
			address = "http://" + address;
		}
		try
		{
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				Desktop.getDesktop().browse(new URI(address));
			}
			else
			{
				System.out.println("No browser to open " + address);
			}
		}
		catch (Exception ex)
		{
			System.out.println("Cannot open " + address + ": " + ex);
		}
	}
}

package app.ui;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Texts and addresses for the program's web services, and the file copy the update keeps its
 * backup with.
 */
public final class UrlEncoder
{
	/**
	 * The system property that points the web services at another server, e.g.
	 * http://localhost:8080: it replaces the scheme, host and port of their addresses.
	 */
	public static final String SERVICES_PROPERTY = "helix.services";

	private UrlEncoder()
	{
	}

	/**
	 * The text as a part of a URL's query, in UTF-8.
	 */
	public static String encode(String text)
	{
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/**
	 * Puts a backslash before each backslash and quote, so that the service takes the text as it
	 * is, e.g. a Windows path.
	 */
	public static String escape(String text)
	{
		return text.replaceAll("([\\\\'\"])", "\\\\$1");
	}

	/**
	 * Copies the file, replacing the target.
	 */
	public static void copyFile(String source, String target) throws IOException
	{
		Files.copy(Paths.get(source), Paths.get(target), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * The address of a web service: as given, or with its scheme, host and port replaced by the
	 * system property {@link #SERVICES_PROPERTY}.
	 */
	public static String service(String url)
	{
		String server = System.getProperty(SERVICES_PROPERTY);
		return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
	}
}

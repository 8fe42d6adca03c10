/* Stand-in for the program's web services (session list, update and add-on downloads): a plain
 * HTTP server on this machine that serves the files of one folder (not any service's code). */
package webservice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import com.sun.net.httpserver.HttpServer;

/**
 * Answers each GET with the file of the folder at the request's path, the query left out
 * (/register.php?name=... is the file register.php), or 404; a folder's path with its files one
 * after another, in name order. PUT writes the file at the path, DELETE removes it: the session
 * server lists itself as a file in the folder sessions/sessions.php. The program's URLs keep
 * their hosts unless the system property helix.services names this server, e.g.
 * -Dhelix.services=http://localhost:8080 (see app.ui.UrlEncoder.service).
 */
public final class WebService
{
	private WebService()
	{
	}

	/** Serves the folder (first argument) on the port (second argument) until the process ends. */
	public static void main(String[] args) throws IOException
	{
		start(new File(args[0]), Integer.parseInt(args[1]));
	}

	/**
	 * Serves the folder on the loopback address at the port (0: a free one, see
	 * getAddress().getPort()); stop() ends it.
	 */
	public static HttpServer start(File folder, int port) throws IOException
	{
		final File root = folder.getCanonicalFile();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
			boolean inside = file.toPath().startsWith(root.toPath());
			if (inside && exchange.getRequestMethod().equals("PUT"))
			{
				file.getParentFile().mkdirs();
				Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				exchange.sendResponseHeaders(204, -1);
			}
			else if (inside && exchange.getRequestMethod().equals("DELETE") && file.delete())
			{
				exchange.sendResponseHeaders(204, -1);
			}
			else if (inside && (file.isFile() || file.isDirectory()))
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				File[] files = file.isFile() ? new File[] { file } : file.listFiles(File::isFile);
				Arrays.sort(files);
				for (File part : files)
				{
					bytes.write(Files.readAllBytes(part.toPath()));
				}
				byte[] content = bytes.toByteArray();
				exchange.sendResponseHeaders(200, content.length);
				try (OutputStream out = exchange.getResponseBody())
				{
					out.write(content);
				}
			}
			else
			{
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}
}

package audiohost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * Stand-in for the remote audio hosts of Lists.audio_links, which can't be reached here: a
 * loopback HTTP server that runs reach as their proxy (http.proxyHost, http.proxyPort). It serves
 * the files of a folder by the request's path, and 404 for a file it lacks.
 */

public class AudioHost
{
	private HttpServer server;

	public AudioHost(final File root) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws IOException
			{
				File file = new File(root, exchange.getRequestURI().getPath());
				if(file.isFile())
				{
					exchange.sendResponseHeaders(200, file.length());
					Files.copy(file.toPath(), exchange.getResponseBody());
				}
				else
				{
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		// A save opens two requests and reads only the second, so one thread is not enough.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}
}

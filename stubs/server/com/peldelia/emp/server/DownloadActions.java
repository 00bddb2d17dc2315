/*
 * Stand-in for the app server's file downloads: /emp/download/data.bin sends a file the server holds (64 KiB),
 * honouring "Range: bytes=N-" (206 from N on); ?delay=ms waits that long after each 4 KiB sent, slow enough for a
 * client's pause to land. Other names answer 404.
 */
package com.peldelia.emp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Random;

public class DownloadActions implements HttpHandler
{
	/** The file held, data.bin. */
	public static final byte[] FILE = new byte[64 * 1024];

	/** The Range header of the last download request, null when it had none. */
	public static volatile String lastRange;

	static
	{
		new Random(7).nextBytes(FILE);
	}

	public static void register(AppServer server)
	{
		server.action("/emp/download/", new DownloadActions());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		if (!exchange.getRequestURI().getPath().equals("/emp/download/data.bin"))
		{
			AppServer.reply(exchange, 404, "no such file");
			return;
		}
		Map<String, String> query = AppServer.form(exchange.getRequestURI().getRawQuery());
		long delay = query.containsKey("delay") ? Long.parseLong(query.get("delay")) : 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		lastRange = range;
		int from = range == null ? 0 : Integer.parseInt(range.replaceFirst("bytes=(\\d+)-.*", "$1"));
		if (range != null)
		{
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (FILE.length - 1) + "/" + FILE.length);
		}
		exchange.sendResponseHeaders(range == null ? 200 : 206, FILE.length - from);
		try (OutputStream out = exchange.getResponseBody())
		{
			for (int at = from; at < FILE.length; at += 4096)
			{
				out.write(FILE, at, Math.min(4096, FILE.length - at));
				out.flush();
				Thread.sleep(delay);
			}
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}

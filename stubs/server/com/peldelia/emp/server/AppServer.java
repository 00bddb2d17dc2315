/*
 * Stand-in for the app server that the client talks to (ajax actions, security channel, app update, device info,
 * debug server), which can't be had here: a small HTTP server on the JDK's com.sun.net.httpserver, listening on
 * localhost, that computes every answer from the request. Built with the tests only, not packed into the app.
 * Run beside the app (with the test class path, which holds the libraries it uses): mvn -q test-compile exec:java
 * -Dexec.mainClass=com.peldelia.emp.server.AppServer -Dexec.classpathScope=test -Dexec.arguments=[port]
 */
package com.peldelia.emp.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppServer
{
	private final HttpServer server;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	/** Listens on localhost at the given port (clientConfig's appServerPort, 8080). */
	public AppServer(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(executor);
		new SecurityActions(this);
		new UpdateActions(this);
		new DeviceActions(this);
		DebugActions.register(this);
		DownloadActions.register(this);
		AjaxActions.register(this);
	}

	/** Serves the requests whose path starts with the given one ("/emp/echo", "/log"). */
	public void action(String path, HttpHandler handler)
	{
		server.createContext(path, handler);
	}

	public AppServer start()
	{
		server.start();
		return this;
	}

	public void stop()
	{
		server.stop(0);
		executor.shutdownNow();
	}

	/** The request's body. */
	public static byte[] body(HttpExchange exchange) throws IOException
	{
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** Decodes "a=1&b=2" (a query or a form body) in order. */
	public static Map<String, String> form(String text) throws IOException
	{
		Map<String, String> result = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty())
		{
			return result;
		}
		for (String pair : text.split("&"))
		{
			int at = pair.indexOf('=');
			String name = at < 0 ? pair : pair.substring(0, at);
			String value = at < 0 ? "" : pair.substring(at + 1);
			result.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return result;
	}

	/** Answers with the status and the bytes. */
	public static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException
	{
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Answers with the status and the text in UTF-8. */
	public static void reply(HttpExchange exchange, int status, String text) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
		reply(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws IOException
	{
		AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("app server stand-in on localhost:" + server.server.getAddress().getPort());
	}
}

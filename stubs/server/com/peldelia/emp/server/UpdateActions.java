/*
 * The app server stand-in's app update (see AppServer). The catalogue folder holds one folder an app, laid out as
 * installed (<appId>/config/appConfig.xml with its <version>, src/, res/). /emp/update takes the client's apps as
 * pairs appId=version and answers the ids of those the catalogue holds in a newer version, one a line;
 * /emp/update/download takes "appId" and answers that app's folder as a zip.
 */
package com.peldelia.emp.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateActions
{
	/** The catalogue folder: -Demp.catalogue, else ./catalogue. Tests give their own. */
	public static volatile File catalogue = new File(System.getProperty("emp.catalogue", "catalogue"));

	private static final Pattern VERSION = Pattern.compile("<version>\\s*([^<]*?)\\s*</version>");

	public UpdateActions(AppServer server)
	{
		server.action("/emp/update", this::check);
		server.action("/emp/update/download", this::download);
	}

	private void check(HttpExchange exchange) throws IOException
	{
		StringBuilder newer = new StringBuilder();
		for (Map.Entry<String, String> app : AppServer.form(new String(AppServer.body(exchange), StandardCharsets.UTF_8)).entrySet())
		{
			File config = new File(catalogue, app.getKey() + "/config/appConfig.xml");
			Matcher version = VERSION.matcher(config.isFile() ? new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8) : "");
			if (version.find() && compare(version.group(1), app.getValue()) > 0)
			{
				newer.append(app.getKey()).append('\n');
			}
		}
		AppServer.reply(exchange, 200, newer.toString());
	}

	/** Compares dotted versions part by part, as numbers. */
	static int compare(String a, String b)
	{
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++)
		{
			int diff = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (diff != 0)
			{
				return diff;
			}
		}
		return 0;
	}

	private void download(HttpExchange exchange) throws IOException
	{
		Path app = new File(catalogue, String.valueOf(AppServer.form(new String(AppServer.body(exchange), StandardCharsets.UTF_8)).get("appId"))).toPath();
		if (!Files.isDirectory(app))
		{
			AppServer.reply(exchange, 404, "no such app");
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(app))
		{
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
			{
				zip.putNextEntry(new ZipEntry(app.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zip);
				zip.closeEntry();
			}
		}
		AppServer.reply(exchange, 200, bytes.toByteArray());
	}
}

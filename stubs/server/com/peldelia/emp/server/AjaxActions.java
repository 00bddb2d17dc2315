/*
 * The app server's ajax actions (part of the app server stand-in, see AppServer), under /emp/:
 * echo (method, path, params of the query, form, JSON body or multipart fields, cookies received, and each uploaded
 * file's field, name, size and SHA-256), login (sets a session cookie), redirect (302 to the echo, relative Location),
 * status (answers the status "code" and the text "text" asked for) and slow (answers after "ms" milliseconds).
 */
package com.peldelia.emp.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AjaxActions
{
	private static final Pattern FIELD = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

	public static void register(AppServer server)
	{
		server.action("/emp/echo", exchange -> AppServer.reply(exchange, 200, echo(exchange)));
		server.action("/emp/login", exchange -> {
			String user = params(exchange).get("user");
			exchange.getResponseHeaders().add("Set-Cookie", "EMPSESSION=" + UUID.randomUUID() + "; Path=/emp");
			AppServer.reply(exchange, 200, "login " + user);
		});
		server.action("/emp/redirect", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			exchange.getResponseHeaders().set("Location", "/emp/echo" + (query == null ? "" : "?" + query));
			AppServer.reply(exchange, 302, new byte[0]);
		});
		server.action("/emp/status", exchange -> {
			Map<String, String> params = params(exchange);
			AppServer.reply(exchange, Integer.parseInt(params.get("code")), String.valueOf(params.get("text")));
		});
		server.action("/emp/slow", exchange -> {
			long ms = Long.parseLong(params(exchange).get("ms"));
			try
			{
				Thread.sleep(ms);
			}
			catch (InterruptedException e)
			{
				return;
			}
			AppServer.reply(exchange, 200, "slept " + ms);
		});
	}

	/** The query's and the form body's params (the body is read). */
	static Map<String, String> params(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = AppServer.form(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
		{
			params.putAll(AppServer.form(new String(AppServer.body(exchange), StandardCharsets.UTF_8)));
		}
		return params;
	}

	/** The request as JSON: {method, path, params, json, cookies, files: [{field, name, size, sha256}]}. */
	static String echo(HttpExchange exchange) throws IOException
	{
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		StringBuilder fields = new StringBuilder();
		StringBuilder files = new StringBuilder();
		String json = null;
		Map<String, String> params = params(exchange);
		if (type.startsWith("application/json"))
		{
			json = new String(AppServer.body(exchange), StandardCharsets.UTF_8);
		}
		else if (type.startsWith("multipart/form-data"))
		{
			// ISO-8859-1 keeps each byte as one char, so a part's chars give back its bytes
			String body = new String(AppServer.body(exchange), StandardCharsets.ISO_8859_1);
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0];
			for (String part : body.split(Pattern.quote(boundary)))
			{
				int end = part.indexOf("\r\n\r\n");
				Matcher field = FIELD.matcher(end < 0 ? "" : part.substring(0, end));
				if (!field.find())
				{
					continue;
				}
				byte[] bytes = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (field.group(2) == null)
				{
					params.put(field.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
				else
				{
					files.append(files.length() == 0 ? "" : ",").append("{\"field\":").append(quote(field.group(1)))
							.append(",\"name\":").append(quote(field.group(2))).append(",\"size\":").append(bytes.length)
							.append(",\"sha256\":\"").append(sha256(bytes)).append("\"}");
				}
			}
		}
		for (Map.Entry<String, String> param : params.entrySet())
		{
			fields.append(fields.length() == 0 ? "" : ",").append(quote(param.getKey())).append(":")
					.append(quote(param.getValue()));
		}
		return "{\"method\":" + quote(exchange.getRequestMethod()) + ",\"path\":" + quote(exchange.getRequestURI().getPath())
				+ ",\"params\":{" + fields + "},\"json\":" + quote(json) + ",\"cookies\":"
				+ quote(exchange.getRequestHeaders().getFirst("Cookie")) + ",\"files\":[" + files + "]}";
	}

	static String sha256(byte[] bytes)
	{
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes))
			{
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** A JSON string (null for null). */
	static String quote(String text)
	{
		if (text == null)
		{
			return "null";
		}
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray())
		{
			out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return out.append('"').toString();
	}
}

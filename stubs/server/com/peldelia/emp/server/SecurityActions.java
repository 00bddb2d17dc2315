/*
 * The app server stand-in's security channel (see AppServer). /emp/channel takes the client's RSA public key
 * ("publicKey", Base64 X.509) and answers "channelId:" + Base64 of a fresh AES key encrypted under it. /emp/secured
 * is a secured action: its one pair "data" is "channelId:" + Base64(IV + AES/GCM ciphertext) of the plain params
 * ("a=1&b=2&") or JSON; it answers "secured " + that plain text, encrypted the same way (Base64(IV + ciphertext)).
 * An unknown channel, or one unused for LIFETIME, gets "CHANNELTIMEOUT".
 */
package com.peldelia.emp.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class SecurityActions
{
	/** How long a channel lasts after its last use. */
	static final long LIFETIME = 30 * 60 * 1000;

	/** The last secured request's body and its reply, as they went over the wire. */
	public static volatile String lastRequest, lastReply;

	private final Map<String, SecretKey> keys = new ConcurrentHashMap<String, SecretKey>();

	private final Map<String, Long> used = new ConcurrentHashMap<String, Long>();

	public SecurityActions(AppServer server)
	{
		server.action("/emp/channel", this::create);
		server.action("/emp/secured", this::secured);
	}

	private void create(HttpExchange exchange) throws IOException
	{
		try
		{
			String publicKey = AppServer.form(new String(AppServer.body(exchange), StandardCharsets.UTF_8)).get("publicKey");
			Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
			KeyGenerator generator = KeyGenerator.getInstance("AES");
			generator.init(128);
			SecretKey key = generator.generateKey();
			String id = UUID.randomUUID().toString();
			keys.put(id, key);
			used.put(id, System.currentTimeMillis());
			AppServer.reply(exchange, 200, id + ":" + Base64.getEncoder().encodeToString(rsa.doFinal(key.getEncoded())));
		}
		catch (GeneralSecurityException | RuntimeException e)
		{
			AppServer.reply(exchange, 400, "bad public key: " + e);
		}
	}

	private void secured(HttpExchange exchange) throws IOException
	{
		String body = new String(AppServer.body(exchange), StandardCharsets.UTF_8);
		lastRequest = body;
		String data = AppServer.form(body).get("data");
		int at = data == null ? -1 : data.indexOf(':');
		String id = at < 0 ? "" : data.substring(0, at);
		Long last = used.get(id);
		if (last == null || System.currentTimeMillis() - last > LIFETIME)
		{
			keys.remove(id);
			used.remove(id);
			AppServer.reply(exchange, 200, "CHANNELTIMEOUT");
			return;
		}
		used.put(id, System.currentTimeMillis());
		try
		{
			byte[] sealed = Base64.getDecoder().decode(data.substring(at + 1));
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, keys.get(id), new GCMParameterSpec(128, sealed, 0, 12));
			String plain = new String(cipher.doFinal(sealed, 12, sealed.length - 12), StandardCharsets.UTF_8);

			byte[] iv = new byte[12];
			new SecureRandom().nextBytes(iv);
			cipher.init(Cipher.ENCRYPT_MODE, keys.get(id), new GCMParameterSpec(128, iv));
			byte[] reply = cipher.doFinal(("secured " + plain).getBytes(StandardCharsets.UTF_8));
			byte[] all = new byte[12 + reply.length];
			System.arraycopy(iv, 0, all, 0, 12);
			System.arraycopy(reply, 0, all, 12, reply.length);
			lastReply = Base64.getEncoder().encodeToString(all);
			AppServer.reply(exchange, 200, lastReply);
		}
		catch (GeneralSecurityException | RuntimeException e)
		{
			AppServer.reply(exchange, 400, "bad data: " + e);
		}
	}
}

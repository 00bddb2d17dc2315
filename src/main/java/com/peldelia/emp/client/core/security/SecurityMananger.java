/*
 * Encrypts requests and decrypts replies with the AES key from ChannelConfig, after
 * createSecurityChannel has fetched that key under a fresh RSA key pair. encode and decode pass
 * text through unchanged until channelId is set. decode also falls back to the plain text when a
 * reply is not valid Base64 or fails authentication.
 */
package com.peldelia.emp.client.core.security;

import com.peldelia.emp.client.debug.Log;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.NetUtil;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全通道：建立通道，加密请求，解密应答。
 * 建立：客户端生成 RSA 密钥对，把公钥提交给应用服务器(/channel)；服务器生成 AES 会话密钥，
 * 以公钥加密后应答 "通道号:Base64(密钥密文)"。
 * 请求：encode 得到 "通道号:Base64(IV + AES/GCM 密文)"；应答为 Base64(IV + 密文)。
 * 未建立通道时原样传递。
 */
public class SecurityMananger
{
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static final String RSA = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";

	private static final String AES = "AES/GCM/NoPadding";

	/**
	 * 12 bytes is the standard GCM nonce size; GCMParameterSpec(128, ...) adds a 16-byte tag to
	 * every ciphertext.
	 */
	private static final int IV_LENGTH = 12;

	public static String encode(String text)
	{
		if (!ChannelConfig.isUseChannel())
		{
			return text;
		}
		try
		{
			byte[] iv = new byte[IV_LENGTH];
			// Each call gets a new random IV; GCM requires a nonce that is never reused with the
			// same key.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(AES);
			cipher.init(Cipher.ENCRYPT_MODE, ChannelConfig.key, new GCMParameterSpec(128, iv));
			byte[] data = cipher.doFinal(text.getBytes(UTF8));
			// The buffer is the IV followed by ciphertext plus tag. For example, 10 bytes of UTF-8
			// text give 10 + 16 = 26 bytes of output, so all is 12 + 26 = 38 bytes before Base64.
			byte[] all = new byte[IV_LENGTH + data.length];
			System.arraycopy(iv, 0, all, 0, IV_LENGTH);
			System.arraycopy(data, 0, all, IV_LENGTH, data.length);
			return ChannelConfig.channelId + ":" + Base64.getEncoder().encodeToString(all);
		}
		catch (GeneralSecurityException e)
		{
			// Encryption failures become an unchecked exception, so the caller gets no plain-text
			// fallback.
			throw new IllegalStateException("加密失败", e);
		}
	}

	/**
	 * 未建立通道，或应答不是密文(如服务器的错误信息)时，原样返回其文本。
	 */
	public static String decode(byte[] data)
	{
		if (data == null)
		{
			return null;
		}
		String text = new String(data, UTF8);
		if (!ChannelConfig.isUseChannel())
		{
			return text;
		}
		try
		{
			// trim removes whitespace such as a trailing newline. Text that is not Base64 throws
			// IllegalArgumentException, which the catch turns back into the plain text.
			byte[] all = Base64.getDecoder().decode(text.trim());
			Cipher cipher = Cipher.getInstance(AES);
			// The IV is read from the first 12 bytes of the buffer, and the rest is the ciphertext
			// plus tag.
			cipher.init(Cipher.DECRYPT_MODE, ChannelConfig.key, new GCMParameterSpec(128, all, 0, IV_LENGTH));
			return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), UTF8);
		}
		catch (IllegalArgumentException | GeneralSecurityException e)
		{
			// A wrong key or altered data throws AEADBadTagException, a GeneralSecurityException,
			// so the raw text is returned instead of failing.
			return text;
		}
	}

	public static boolean createSecurityChannel()
	{
		try
		{
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			KeyPair pair = generator.generateKeyPair();
			// The public key is sent as Base64 of its X.509 encoding and then URL-encoded, because
			// Base64 can contain '+', '/' and '='.
			String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
			String reply = new String(NetUtil.post(ResourceManager.getRemoteSrc("/channel"),
					"publicKey=" + URLEncoder.encode(publicKey, "UTF-8")), UTF8);
			// The reply splits at the first ':', with the channel id before it and the
			// RSA-encrypted AES key after it.
			int at = reply.indexOf(':');
			Cipher cipher = Cipher.getInstance(RSA);
			cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
			byte[] key = cipher.doFinal(Base64.getDecoder().decode(reply.substring(at + 1).trim()));
			ChannelConfig.key = new SecretKeySpec(key, "AES");
			// channelId is written last, so isUseChannel turns true only after the key is in
			// place.
			ChannelConfig.channelId = reply.substring(0, at);
			return true;
		}
		catch (Exception e)
		{
			// Any failure is logged and returns false. Every failure path throws before this
			// assignment, so channelId keeps its earlier value.
			Log.e("SecurityMananger", "建立安全通道失败", e);
			return false;
		}
	}
}

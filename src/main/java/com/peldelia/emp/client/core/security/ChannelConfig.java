/*
 * Secure-channel state kept in static volatile fields, written by SecurityMananger in the same
 * package. volatile lets other threads see a newly built channel as soon as it is written.
 */
package com.peldelia.emp.client.core.security;

import javax.crypto.SecretKey;

/**
 * 安全通道配置：SecurityMananger 建立的通道号和会话密钥。
 */
public class ChannelConfig
{
	/** 通道号，未建立通道时为 null */
	static volatile String channelId = null;

	/** 会话密钥(AES) */
	static volatile SecretKey key = null;

	/**
	 * 是否使用安全通道：通道建立后为 true。
	 */
	public static boolean isUseChannel()
	{
		// createSecurityChannel writes key before channelId, so once this returns true a key is
		// already in place.
		return channelId != null;
	}
}

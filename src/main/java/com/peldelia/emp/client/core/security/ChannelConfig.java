package com.peldelia.emp.client.core.security;

/**
 * 安全通道配置。
 */
public class ChannelConfig
{
	/**
	 * 是否使用安全通道。 Declaration only: the security channel job fills it; until then no
	 * channel exists, so false.
	 */
	public static boolean isUseChannel()
	{
		return false;
	}
}

package com.peldelia.emp.client.application.update;

/**
 * 应用更新。
 */
public class AppUpdateManager
{
	/**
	 * 更新应用。 Declaration only: the update job fills it.
	 */
	public static void doUpdate()
	{
	}

	/**
	 * 是否有可更新的应用："error" | "true" | "false"。 Declaration only: the update job fills it
	 * (asking the app server); until then no check is made, which is reported as "error".
	 */
	public static String hasUpdatableApp()
	{
		return "error";
	}
}

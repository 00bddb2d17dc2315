/*
 * Holds a permission name constant in a nested permission class, in the form of an Android
 * Manifest.
 */
package com.peldelia.emp.client.core;

/**
 * 用于封装应用所需的权限的定义
 */
public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}

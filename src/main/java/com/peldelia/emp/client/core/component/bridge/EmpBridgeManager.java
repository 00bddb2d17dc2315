/*
 * Caches bridges per activity and per name, so repeated calls from one page reuse the same object
 * and its pending state. The WeakHashMap key lets an activity's bridges be dropped once nothing
 * else refers to the activity.
 */
package com.peldelia.emp.client.core.component.bridge;

import com.peldelia.emp.client.core.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one bridge per name per activity.
 */
public class EmpBridgeManager
{
	private static Map<BaseActivity, Map<String, BaseBridge>> bridges = new WeakHashMap<BaseActivity, Map<String, BaseBridge>>();

	/**
	 * The activity's bridge of that name, made on first use; null for an unknown name.
	 */
	public static synchronized BaseBridge getBridge(BaseActivity activity, String name)
	{
		Map<String, BaseBridge> map = bridges.get(activity);
		if (map == null)
		{
			map = new HashMap<String, BaseBridge>();
			bridges.put(activity, map);
		}
		BaseBridge bridge = map.get(name);
		// Only "baseCapacityBridge" is built here; any other unknown name returns null and nothing
		// is stored for it.
		if (bridge == null && "baseCapacityBridge".equals(name))
		{
			bridge = new BaseCapacityBridge(activity);
			map.put(name, bridge);
		}
		return bridge;
	}
}

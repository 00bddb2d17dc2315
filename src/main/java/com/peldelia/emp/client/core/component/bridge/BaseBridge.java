package com.peldelia.emp.client.core.component.bridge;

/**
 * Base of the native bridges a page calls by name (EmpBridge.fireBridgeMethod calls their public
 * String m(JSONObject) or String m() methods).
 */
public class BaseBridge
{
}

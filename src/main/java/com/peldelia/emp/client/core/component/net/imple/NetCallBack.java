/*
 * Single-method contract through which a network exchange hands back its NetResult.
 */
package com.peldelia.emp.client.core.component.net.imple;

/**
 * 通讯结果回调，在主线程调用；无法通讯时 result 为 null。
 */
public interface NetCallBack
{
	void callBack(NetResult result);
}

/*
 * Native handler that takes a command and two string arguments and returns a string.
 */
package com.peldelia.emp.client.core.javascriptEngine;

/**
 * 脚本调用原生的入口：callNative(command, arg1, arg2)
 */
public interface IJavscriptCallBack
{
	String callBack(String command, String arg1, String arg2);
}

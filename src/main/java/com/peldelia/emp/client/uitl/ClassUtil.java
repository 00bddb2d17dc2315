/*
 * Calls a public method by name through reflection; getMethod also finds inherited public methods.
 */
package com.peldelia.emp.client.uitl;

import java.lang.reflect.Method;

/**
 * 反射工具
 */
public class ClassUtil
{
	/**
	 * 调用对象的公有方法：value 为 null 时调用无参方法，否则调用一个 String 参数的方法。
	 * 返回方法返回值的文本，无返回值时为 ""
	 */
	public static String fireObjectMethod(Object object, String method, String value)
	{
		try
		{
			Object result;
			if (value == null)
			{
				Method m = object.getClass().getMethod(method);
				result = m.invoke(object);
			}
			else
			{
				Method m = object.getClass().getMethod(method, String.class);
				result = m.invoke(object, value);
			}
			return result == null ? "" : result.toString();
		}
		catch (Exception e)
		{
			// A missing method and an exception thrown inside the method both arrive here, wrapped
			// with the method name.
			throw new RuntimeException("调用 " + method + " 失败", e);
		}
	}
}

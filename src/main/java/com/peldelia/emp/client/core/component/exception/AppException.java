/*
 * An unchecked exception that carries a message; raise throws one, so callers need no throws
 * clause.
 */
package com.peldelia.emp.client.core.component.exception;

/**
 * 应用异常。
 */
public class AppException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public AppException(String message)
	{
		super(message);
	}

	public static void raise(String message)
	{
		throw new AppException(message);
	}
}

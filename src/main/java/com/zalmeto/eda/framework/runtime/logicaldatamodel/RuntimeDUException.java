package com.zalmeto.eda.framework.runtime.logicaldatamodel;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.List;

/**
 * This exception is thrown by all methods in characteristics of a logical
 * data model and IDataUniverse.<P>
 * 
 */
public class RuntimeDUException extends StratmanException
{

	/**
	 * Default constructor for class RuntimeDUException.
	 */
	public RuntimeDUException()
	{
		super();
	}

	/**
	 * Constructor for class RuntimeDUException.
	 * @param message String
	 */
	public RuntimeDUException(String message)
	{
		super(message);
	}

	/**
	 * Constructor for class RuntimeDUException.
	 * @param message String
	 * @param formatStrings List
	 */
	public RuntimeDUException(String message, List formatStrings)
	{
		// formatStrings holds the detail values that go with message, and is passed to
		// StratmanException unchanged.
		super(message, formatStrings);
	}

	/**
	 * Constructor for class RuntimeDUException.
	 * @param msg String
	 * @param throwable Throwable
	 */
	public RuntimeDUException(String msg, Throwable throwable)
	{
		// Keeps the underlying cause in the exception chain.
		super(msg, throwable);
	}
}

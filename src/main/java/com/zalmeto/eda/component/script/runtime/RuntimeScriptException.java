/*
 * Script error carrying an error id, optional format strings for its message and an optional
 * underlying StratmanException, all stored through the parent StratmanException.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.List;

public class RuntimeScriptException
	extends StratmanException
{
	//**************************************************************************
	//	Attributes
	//**************************************************************************

	private static final long serialVersionUID = 1L;

	//**************************************************************************
	//	Constructors
	//**************************************************************************

	/**
	 * Constructor
	 */
	public RuntimeScriptException()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param inEid
	 */
	public RuntimeScriptException(String inEid)
	{
		super(inEid);
	}

	/**
	 * Constructor
	 * 
	 * @param inEid
	 * @param formatStrings
	 */
	public RuntimeScriptException(String inEid, List formatStrings)
	{
		super(inEid);
		// The format strings are set after construction because this path uses the parent's
		// id-only constructor; no underlying exception is attached.
		setFormatStrings(formatStrings);
	}

	/**
	 * Constructor
	 * 
	 * @param inEid
	 * @param formatStrings
	 * @param underlyingException
	 */
	public RuntimeScriptException(String inEid, List formatStrings,
			StratmanException underlyingException)
	{
		// All three values go to the parent in one call, which keeps the cause with the formatted
		// error.
		super(inEid, formatStrings, underlyingException);
	}

}

/*
 * Subclass of RuntimeScriptException adding no state, so handlers can tell it apart by type alone.
 */
package com.zalmeto.eda.component.script.runtime;

public class RuntimeScriptBreakException extends RuntimeScriptException
{

	//**************************************************************************
	//	Constructors
	//**************************************************************************
	
	public RuntimeScriptBreakException()
	{
	}
	
	public RuntimeScriptBreakException(String inEid)
	{
		// The id is passed unchanged to RuntimeScriptException.
		super(inEid);
	}

}

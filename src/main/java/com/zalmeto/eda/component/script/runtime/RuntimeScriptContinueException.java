/*
 * Subclass of RuntimeScriptException adding no state, so handlers can tell it apart by type alone.
 */
package com.zalmeto.eda.component.script.runtime;

public class RuntimeScriptContinueException extends RuntimeScriptException
{

	//**************************************************************************
	//	Constructors
	//**************************************************************************
	
	public RuntimeScriptContinueException()
	{
	}
	
	public RuntimeScriptContinueException(String inEid)
	{
		// The id is passed unchanged to RuntimeScriptException.
		super(inEid);
	}

}

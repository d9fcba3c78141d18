/*
 * Carries an ISMValue out of script execution inside an exception; the value is stored as given,
 * with no null check, and is read back through getReturnValue.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;

public class RuntimeScriptReturnException extends RuntimeScriptException
{

	//**************************************************************************
	//	Attributes
	//**************************************************************************
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Set only by the constructor; the parent's no-argument constructor runs, so no error id is
	 * attached.
	 */
	private ISMValue valueInternal;
	
	//**************************************************************************
	//	Constructors
	//**************************************************************************
	
	public RuntimeScriptReturnException(ISMValue value)
	{
		valueInternal = value;
	}
	
	//**************************************************************************
	//	Public Methods
	//**************************************************************************
	
	public ISMValue getReturnValue()
	{
		return valueInternal;
	}

}

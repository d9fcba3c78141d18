package com.zalmeto.eda.decisionagent.interfaces.nt;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.component.decisionagent.JSEMObjectInterface;

/**
 * class to provide the entry/exit points for the JSEM message
 */
public class NTJSEMObjectInterface extends JSEMObjectInterface
{
	/**
	 * the static running instance
	 */
	public static final NTJSEMObjectInterface INSTANCE = new NTJSEMObjectInterface();

	/**
	 * get this instance
	 * 
	 * @return this instance
	 */
	public static final JSEMObjectInterface instance()
	{
		// Returns the instance created at class load.
		return INSTANCE;
	}

	/**
	 * get the platform
	 * 
	 * @return the platform
	 * @see com.zalmeto.eda.component.decisionagent.JSEMObjectInterface#getPlatform()
	 */
	@Override
	protected AbstractPlatform getPlatform()
	{
		// Shares the one NT platform with the other NT interfaces.
		return NTPlatform.INSTANCE;
	}
}

package com.zalmeto.eda.decisionagent.interfaces.nt;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.decisionagent.interfaces.JSEMXMLInterface;

/**
 * class to provide the entry/exit points for a NT encoded IPF JSEM message
 */
public class NTJSEMXMLInterface extends JSEMXMLInterface
{
	/**
	 * the static running instance
	 */
	public static final NTJSEMXMLInterface INSTANCE = new NTJSEMXMLInterface();

	/**
	 * get the platform
	 * 
	 * @return the platform
	 * @see com.zalmeto.eda.decisionagent.interfaces.JSEMXMLInterface#getPlatform()
	 */
	@Override
	protected AbstractPlatform getPlatform()
	{
		// Shares the one NT platform with the other NT interfaces.
		return NTPlatform.INSTANCE;
	}

	/**
	 * static method to get access to the interface
	 * 
	 * @return the interface to use
	 */
	public static final JSEMXMLInterface instance()
	{
		// Returns the instance created at class load.
		return NTJSEMXMLInterface.INSTANCE;
	}

}

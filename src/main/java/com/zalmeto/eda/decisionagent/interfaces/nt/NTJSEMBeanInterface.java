package com.zalmeto.eda.decisionagent.interfaces.nt;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.component.decisionagent.JSEMBeanInterface;

/**
 * class to provide the entry/exit points for a NT encoded IPF JSEM message
 */
public class NTJSEMBeanInterface extends JSEMBeanInterface
{

	/**
	 * the static instance of this interface
	 */
	public static final NTJSEMBeanInterface INSTANCE = new NTJSEMBeanInterface();

	/**
	 * get the platform
	 * 
	 * @return the platform
	 * @see com.zalmeto.eda.component.decisionagent.JSEMBeanInterface#getPlatform()
	 */
	@Override
	protected AbstractPlatform getPlatform()
	{
		// Every NT interface returns this one platform, so all of them share a logger, trace and
		// exception manager.
		return NTPlatform.INSTANCE;
	}

	/**
	 * static method to get access to the interface
	 * 
	 * @return the interface to use
	 */
	public static final JSEMBeanInterface instance()
	{
		// Returns the instance created when the class loads.
		return NTJSEMBeanInterface.INSTANCE;
	}

}

package com.zalmeto.eda.decisionagent.interfaces.os390;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.component.decisionagent.DefaultPlatform;
import com.zalmeto.eda.component.decisionagent.JSEMBeanInterface;

/**
 * class to provide the entry/exit points for a XML encoded JSEM message for
 * batch on z/OS
 */
public class BatchJSEMBeanInterface extends JSEMBeanInterface {

	/***
	 * the static instance
	 */
	public static final BatchJSEMBeanInterface INSTANCE = new BatchJSEMBeanInterface();

	/**
	 * get the platform
	 * 
	 * @see com.zalmeto.eda.component.decisionagent.JSEMBeanInterface#getPlatform()
	 */
	@Override
	protected AbstractPlatform getPlatform() {
		// The z/OS batch interfaces all use DefaultPlatform.INSTANCE instead of NTPlatform.
		return DefaultPlatform.INSTANCE;
	}

	/**
	 * static method to get access to the interface
	 * 
	 * @return the interface to use
	 */
	public static final JSEMBeanInterface instance() {
		// Returns the instance created at class load.
		return BatchJSEMBeanInterface.INSTANCE;
	}
}

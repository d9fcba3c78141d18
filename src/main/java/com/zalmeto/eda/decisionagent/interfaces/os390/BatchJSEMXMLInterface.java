package com.zalmeto.eda.decisionagent.interfaces.os390;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.component.decisionagent.DefaultPlatform;
import com.zalmeto.eda.decisionagent.interfaces.JSEMXMLInterface;

/**
 * class to provide the entry/exit points for a XML encoded JSEM message
 */
public class BatchJSEMXMLInterface extends JSEMXMLInterface {

	/**
	 * the static instance
	 */
	public static final BatchJSEMXMLInterface INSTANCE = new BatchJSEMXMLInterface();

	/**
	 * get the platform
	 * 
	 * @return the platform
	 * @see com.zalmeto.eda.decisionagent.interfaces.JSEMXMLInterface#getPlatform()
	 */
	@Override
	protected AbstractPlatform getPlatform() {
		// Shares DefaultPlatform.INSTANCE with the other batch interfaces.
		return DefaultPlatform.INSTANCE;
	}

	/**
	 * static method to get access to the interface
	 * 
	 * @return the interface
	 */
	public static final JSEMXMLInterface instance() {
		// Returns the instance created at class load.
		return BatchJSEMXMLInterface.INSTANCE;
	}
}

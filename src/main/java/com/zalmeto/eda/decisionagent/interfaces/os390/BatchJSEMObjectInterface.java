package com.zalmeto.eda.decisionagent.interfaces.os390;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.component.decisionagent.DefaultPlatform;
import com.zalmeto.eda.component.decisionagent.JSEMObjectInterface;

/**
 * Class to provide the entry/exit points for a Java object based JSEM message
 */
public class BatchJSEMObjectInterface extends JSEMObjectInterface {

	/**
	 * This is the single static instance of this interface
	 */
	public static final BatchJSEMObjectInterface INSTANCE = new BatchJSEMObjectInterface();

	/**
	 * get the single static instance
	 * 
	 * @return the instance
	 */
	public static final JSEMObjectInterface instance() {
		// Returns the single instance created when the class loads.
		return BatchJSEMObjectInterface.INSTANCE;
	}

	/**
	 * get the platform
	 * 
	 * @return the platform
	 * @see com.zalmeto.eda.component.decisionagent.JSEMObjectInterface#getPlatform()
	 */
	@Override
	protected AbstractPlatform getPlatform() {
		// Shares DefaultPlatform.INSTANCE with the other batch interfaces.
		return DefaultPlatform.INSTANCE;
	}
}

package com.zalmeto.eda.decisionagent.interfaces.os390;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.component.decisionagent.DefaultPlatform;
import com.zalmeto.eda.component.decisionagent.JSEMByteInterface;

/**
 * class to provide the entry/exit points for an XML encoded JSEM message
 */
public class SyncBatchJSEMByteInterface extends JSEMByteInterface {

	public static final SyncBatchJSEMByteInterface INSTANCE = new SyncBatchJSEMByteInterface();

	/**
	 * 
	 * @return the static instance
	 */
	public static final JSEMByteInterface instance() {
		// Returns the instance created at class load.
		return SyncBatchJSEMByteInterface.INSTANCE;
	}

	/**
	 * get the platform
	 * 
	 * @return the platform
	 * @see com.zalmeto.eda.component.decisionagent.JSEMByteInterface#getPlatform()
	 */
	@Override
	protected AbstractPlatform getPlatform() {
		// Batch interfaces share DefaultPlatform.INSTANCE instead of NTPlatform.
		return DefaultPlatform.INSTANCE;
	}
}

package com.zalmeto.eda.decisionagent.interfaces.os390;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.component.decisionagent.DefaultPlatform;
import com.zalmeto.eda.component.decisionagent.JSEMSemiByteInterface;

/**
 * semi byte JSEM interface running on the default platform for batch on z/OS
 */
public class BatchJSEMSemiByteInterface extends JSEMSemiByteInterface {

	/**
	 * get the platform
	 * 
	 * @return the plaform
	 * @see com.zalmeto.eda.component.decisionagent.JSEMSemiByteInterface#getPlatform()
	 */
	@Override
	public AbstractPlatform getPlatform() {
		// Public, unlike the protected overrides in the other batch interfaces. This class has no
		// static instance.
		return DefaultPlatform.INSTANCE;
	}

}

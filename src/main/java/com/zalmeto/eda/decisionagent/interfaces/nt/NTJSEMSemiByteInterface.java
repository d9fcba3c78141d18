package com.zalmeto.eda.decisionagent.interfaces.nt;

import com.zalmeto.eda.component.decisionagent.AbstractPlatform;
import com.zalmeto.eda.component.decisionagent.JSEMSemiByteInterface;

/**
 * class to provide the entry/exit points for the JSEM message
 */
public class NTJSEMSemiByteInterface extends JSEMSemiByteInterface
{
	/**
	 * get the platform
	 * 
	 * @return the platform
	 * @see com.zalmeto.eda.component.decisionagent.JSEMSemiByteInterface#getPlatform()
	 */
	@Override
	public AbstractPlatform getPlatform()
	{
		// Public here, unlike the protected overrides elsewhere. This class keeps no static
		// instance.
		return NTPlatform.INSTANCE;
	}

}

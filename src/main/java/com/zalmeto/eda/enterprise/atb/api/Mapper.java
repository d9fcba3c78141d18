package com.zalmeto.eda.enterprise.atb.api;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;

/**
 * Maps in both directions. toProcessor reads the platform message into the ATB call, and
 * fromProcessor writes the ATB result back into the outgoing message.
 */
public interface Mapper
{
	/**
	 * Maps the input data from the platform to the ATB Call
	 * @param inMessage
	 */
	void toProcessor(Message inMessage) throws CoreBusinessException;
	
	/**
	 * Maps from the ATB call to the platform message
	 * @param outMessage
	 */
	void fromProcessor(Message outMessage) throws CoreBusinessException;
}

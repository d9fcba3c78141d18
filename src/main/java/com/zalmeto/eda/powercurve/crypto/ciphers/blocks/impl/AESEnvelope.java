package com.zalmeto.eda.powercurve.crypto.ciphers.blocks.impl;

import com.zalmeto.eda.powercurve.crypto.ciphers.Envelope;
import com.zalmeto.eda.powercurve.crypto.ciphers.blocks.api.AbstractEnvelope;

/**
 * Class implements an envelope compatible with generic AES ciphers
 */
public class AESEnvelope extends AbstractEnvelope {

	/**
	 * Implements isByteArray method required by the super class
	 * @param name String representing the parameter name
	 * @return boolean true if the parameter value is of byte[] type
	 */
	@Override
	public boolean isByteArray(String name) {
		// Only the IV ("eda.iv", the IN_VECTOR key) and the payload are Base64-decoded on read;
		// names match ignoring case.
		return "eda.iv".equalsIgnoreCase(name) ||
               Envelope.Parameter.PARAM_PAYLOAD.toString().equalsIgnoreCase(name);
	}
}

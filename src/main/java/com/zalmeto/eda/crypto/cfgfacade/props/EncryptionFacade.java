/*
 * Declares a two-way string transform: encrypt and its inverse, decrypt.
 */
package com.zalmeto.eda.crypto.cfgfacade.props;

public interface EncryptionFacade {

	public String encrypt(String value);
	
	public String decrypt(String value);
	
}

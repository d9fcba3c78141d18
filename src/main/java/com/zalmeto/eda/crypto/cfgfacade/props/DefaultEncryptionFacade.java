package com.zalmeto.eda.crypto.cfgfacade.props;

import com.zalmeto.eda.crypto.cfgfacade.IHandler;

/**
 * <pre>
 * This class will encrypt value using a given {@link #setEncryptHandler(IHandler) handler}.
 * The values can be decrypted with the {@link FacadeCryptoProperties} if the same 
 * encrypt handler is used.
 * 
 * <b>Code example:</b>
 * <pre><code>
 * 
 * DefaultEncryptionFacade encryptionFacade = new DefaultEncryptionFacade();
 * encryptionFacade.setEncryptHandler(new JASYPTHandler("password", "PBEWithMD5AndDES", 1000));
 * System.out.println("Enc: " + encryptionFacade.encrypt("The value"));
 * 
 * </code></pre>
 * 
 * <b>Output:</b>
 * <pre><code>
 * 
 * Enc: ENC(...)
 * 
 * </code></pre>
 * 
 * Related classes:
 * {@link IHandler},
 * {@link JASYPTHandler},
 * {@link EncryptionFacade},
 * {@link FacadeCryptoProperties}.
 * </pre>
 */
public class DefaultEncryptionFacade implements EncryptionFacade {

	/**
	 * Field encryptHandler.
	 */
	private IHandler encryptHandler;
	
	/**
	 * Field cryptoFacade.
	 */
	private FacadeCryptoProperties cryptoFacade = new FacadeCryptoProperties();
	
	/**
	 * Method encrypt.
	 * @param value String
	 * @return String
	 * @see com.zalmeto.eda.crypto.cfgfacade.props.EncryptionFacade#encrypt(String)
	 */
	@Override
	public String encrypt(String value) {
		// Produces the "ENC(...)" form. setEncryptHandler must be called first, because the
		// handler is used directly.
		return cryptoFacade.encrypt(value, encryptHandler);
	}

	/**
	 * Method decrypt.
	 * @param value String
	 * @return String
	 * @see com.zalmeto.eda.crypto.cfgfacade.props.EncryptionFacade#decrypt(String)
	 */
	@Override
	public String decrypt(String value) {
		// Expects the "ENC(...)" form, with surrounding whitespace allowed.
		return cryptoFacade.decrypt(value, encryptHandler);
	}

	/**
	 * Method setEncryptHandler.
	 * @param encryptHandler IHandler
	 */
	public void setEncryptHandler(IHandler encryptHandler) {
		// The same handler serves both directions, so it must match the one used to encrypt.
		this.encryptHandler = encryptHandler;
	}
	
}

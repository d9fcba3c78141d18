package com.zalmeto.eda.enterprise.ibcrypto.action;

import com.zalmeto.eda.enterprise.ibcrypto.util.IBCryptoUtil;
import com.zalmeto.eda.enterprise.utils.action.Action;
import com.zalmeto.eda.enterprise.utils.action.ActionType;
import com.zalmeto.eda.runtime.common.crypto.CryptoKey;
import com.zalmeto.eda.runtime.common.crypto.KeyManagementManager;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * This class is a implementation of Action interface to decrypt message.
 * </p>
 * <p>
 * Internal, it retrieves the key from keyManagementManager and decrypts the value with it.
 * </p>
 */
public class DecryptAction implements Action {

	private static final transient Logger LOGGER = LoggerFactory.getLogger(DecryptAction.class);

	private String name = "ENC";
	private ActionType actionType = ActionType.ENC;
	private KeyManagementManager keyManager;

	public void setKeyManagementManager(KeyManagementManager keyMgr) {
		this.keyManager = keyMgr;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.enterprise.utils.action.Action#getName()
	 */
	public String getName() {
		return this.name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.enterprise.utils.action.Action#getActionType()
	 */
	public ActionType getActionType() {
		return this.actionType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalmeto.eda.enterprise.utils.action.Action#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Uses decrypt functions of {@code CryptoUtil} library.
	 * 
	 * @param arg
	 *            encrypted string
	 * @return decrypted string
	 */
	public String execute(String arg) {
		// Stays null if key retrieval or decryption throws, so callers must handle a null return.
		// A null arg is not caught and throws NullPointerException.
		String result = null;

		try {
			// The key is looked up on each call rather than held by this action.
			CryptoKey cryptoKey = keyManager.retrieveKey();
			// Both getBytes and new String use the platform default charset.
			result = new String(IBCryptoUtil.decryptBase64(cryptoKey, arg.getBytes()));
		} catch (IOException | ClassNotFoundException | GeneralSecurityException e) {
			LOGGER.error("Fail to retrieve security key.", e);
		}
		return result;
	}

}

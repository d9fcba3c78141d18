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
 * This class is a implementation of Action interface to encrypt string.
 * </p>
 * <p>
 * Internal, it retrieves the key from keyManagementManager and encrypts the value with it.
 * </p>
 */
public class EncryptAction implements Action {

	private static final transient Logger LOGGER = LoggerFactory
			.getLogger(EncryptAction.class);

	private String name = "DEC";
	private ActionType actionType = ActionType.DEC;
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
	 * Uses encrypt functions of {@code CryptoUtil} library
	 * 
	 * @param arg
	 *            unencrypted string
	 * @return encrypted string
	 */
	public String execute(String arg) {
		// Stays null if key retrieval or encryption throws. A null arg is not caught and throws
		// NullPointerException.
		String result = null;
		try {
			// The key is looked up on each call rather than held by this action.
			CryptoKey cryptoKey = keyManager.retrieveKey();
			// Input bytes use the platform default charset, and the Base64 output is turned back
			// into a String the same way.
			result = new String(IBCryptoUtil.encryptBase64(cryptoKey,
					arg.getBytes()));
		} catch (IOException ioe) {
			LOGGER.error("Fail to retrieve security key.", ioe);
		} catch (ClassNotFoundException classExp) {
			LOGGER.error("Fail to retrieve security key.", classExp);
		} catch (GeneralSecurityException e) {
			LOGGER.error("Fail to decrypt data.", e);
		}
		return result;
	}

}

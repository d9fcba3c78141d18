/*
 * Encrypt variant of the shared crypt activity; it only supplies the debug text, prefixed "encrypt
 * result : ".
 */
package com.zalmeto.eda.enterprise.ibcrypto.ipf;

import org.jbpm.api.activity.ActivityBehaviour;

public class EncryptActivity extends AbstractCryptActivity implements
		ActivityBehaviour {

	private static final long serialVersionUID = -6107733921724795461L;

	@Override
	String debug(String result) {
		return "encrypt result : " + result;
	}
}

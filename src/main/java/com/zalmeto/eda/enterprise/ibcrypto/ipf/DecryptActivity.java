/*
 * Decrypt variant of the shared crypt activity; it only supplies the debug text, prefixed "decrypt
 * result : ".
 */
package com.zalmeto.eda.enterprise.ibcrypto.ipf;

import org.jbpm.api.activity.ActivityBehaviour;

public class DecryptActivity extends AbstractCryptActivity implements
		ActivityBehaviour {

	private static final long serialVersionUID = -5496671770408721859L;

	@Override
	String debug(String result) {
		return "decrypt result : " + result;
	}
}

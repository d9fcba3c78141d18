package com.zalmeto.eda.framework.security.model.internal;

import aQute.bnd.annotation.ProviderType;

/**
 * This enumeration represents the Password Policy Type used to determine what
 * kind of the validation algorithm should use against the user password.
 * <p>
 * The possible values are:
 * <ul>
 * <li>CUSTOM</li>
 * <li>WEAK</li>
 * <li>MEDIUM</li>
 * <li>STRONG</li>
 * <li>PCI</li>
 * </ul>
 *
 */
@ProviderType
public enum PasswordPolicyType {
	/**
	 * Declaration order fixes ordinal() and the values() order, so reordering changes both.
	 */
	CUSTOM, WEAK, MEDIUM, STRONG, PCI;
}

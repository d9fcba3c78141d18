package com.zalmeto.eda.component.lds.business.interfaces;

/**				
 * Exception class for ReplaceCharacteristic execution
 */
public class ReplaceCharacteristicException extends Exception {
	/**
	 * Checked, with only the implicit no-argument constructor, so it carries no message or cause.
	 */
	private static final long serialVersionUID = 20151222154344L;
}

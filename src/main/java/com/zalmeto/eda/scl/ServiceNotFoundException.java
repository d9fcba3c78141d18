/*
 * Checked exception without a message, constructed only within this package.
 */
package com.zalmeto.eda.scl;

public class ServiceNotFoundException extends Exception {

	private static final long serialVersionUID = 201803298921530L;

	ServiceNotFoundException(){
		super();
	}

}

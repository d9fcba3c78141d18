/*
 * Unchecked exception for WSDL validation failures, carrying a message and optionally the
 * underlying cause.
 */
package com.zalmeto.eda.enterprise.wsdl.validation;

public class InvalidWSDLException extends RuntimeException {

	private static final long serialVersionUID = 459393617756766627L;

    public InvalidWSDLException(String msg){
    	super(msg);
    }

    public InvalidWSDLException(String msg, Throwable cause){
    	super(msg, cause);
    }
}

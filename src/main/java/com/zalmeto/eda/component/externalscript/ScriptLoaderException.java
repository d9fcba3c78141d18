/*
 * Checked exception for failures creating a script loader, with an optional underlying cause.
 */
package com.zalmeto.eda.component.externalscript;

public class ScriptLoaderException extends Exception {
	
    public ScriptLoaderException(final String message, final Throwable cause) {
        super(message, cause);
    }
	
    public ScriptLoaderException(final String message) {
        super(message);
    }	
}

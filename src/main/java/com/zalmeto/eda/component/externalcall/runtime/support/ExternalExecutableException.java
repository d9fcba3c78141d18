/*
 * Unchecked exception carrying only a message, for failures in external executables.
 */
package com.zalmeto.eda.component.externalcall.runtime.support;

public class ExternalExecutableException extends RuntimeException{

    public ExternalExecutableException(String message){
        super(message);
    }
}

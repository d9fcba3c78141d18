package com.zalmeto.eda.framework.runtime.common.exceptions;

/**
 * The <code>IExceptionTable</code> interface provides the contract for classes
 * that wish to implement the <code>getExceptionDetails(value)</code> method.
 * <p>
 * Every component should implement this interface in order to have its own
 * exception descriptions table.
 * 
 */

public interface IExceptionTable {

    /**
     * The method <code>getExceptionDetails(value)</code> should return the
     * String associated to the value key.
     */
    public String getExceptionDetails(String value);

    /**
     * The method <code>getEnglishExceptionDetails(value)</code> should return
     * the English String associated to the value key.
     * 
     */
    public String getEnglishExceptionDetails(String value);
}

package com.zalmeto.eda.framework.runtime.common.exceptions;

import java.util.List;

/**
 * The <code>IFormattedStratmanException</code> interface allows
 * <code>StratmanException</code> messages to be formatted when an instance is a
 * <code>MessageFormat</code>.
 * 
 */
public interface IFormattedStratmanException {

    /**
     * @param formatStrings The List of strings that now form the text value of
     *        the <code>IFormattedStratmanException</code>.
     */
    public void setFormatStrings(List formatStrings);

    /**
     * The method <code>getParamCount()</code> should return the number of
     * Parameters an instance of <code>IFormattedStratmanException</code>
     * accepts.
     */
    public int getParamCount();

    /**
     * Get the <code>List</code> of format strings.
     * 
     */
    public List getFormatStrings();

}

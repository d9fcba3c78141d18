/*
 * Checked exception for helper failures, taking either a message alone or a message with its
 * cause.
 */
package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public class PdsHelperException extends Exception
{
    private static final long serialVersionUID = 2345872512268563081L;

    public PdsHelperException(String message)
    {
        super(message);
    }

    public PdsHelperException(String message, Throwable throwable)
    {
        super(message, throwable);
    }
}

/*
 * Checked exception for mapping failures, always built with both a message and an underlying
 * cause.
 */
package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public class MappingsException extends Exception
{
    private static final long serialVersionUID = 1146057462361770073L;

    public MappingsException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

/*
 * Checked exception raised by the walker and its visitors; the walker does not catch it, so one
 * failing slot ends the whole traversal.
 */
package com.zalmeto.eda.runtime.common.da.helper.walker;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public class HierarchicalPdsWalkerException extends Exception
{
    private static final long serialVersionUID = 8080793441707686260L;

    public HierarchicalPdsWalkerException(String message)
    {
        super(message);
    }

    /**
     * Used to wrap ValueIOException and ValueException together with the failing key.
     */
    public HierarchicalPdsWalkerException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

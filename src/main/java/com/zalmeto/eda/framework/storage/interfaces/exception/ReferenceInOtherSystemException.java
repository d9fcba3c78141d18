/*
 * Unchecked exception for a component that refers to other solutions, thrown either bare or
 * wrapping a cause exception.
 */
package com.zalmeto.eda.framework.storage.interfaces.exception;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public class ReferenceInOtherSystemException extends RuntimeException {
    /**
     * String.format template with a single %s slot, which takes the component's name.
     */
    public static final String MIGRATION_OTHER_SOLUTION_ERROR =
            "The component \"%s\" is invalid because it refers to other(s) solution(s). " +
                    "Please remove those references in EDA server v1.4.x repository before applying the migration, or" +
                    " re-create the component.";

    public ReferenceInOtherSystemException() {
        super();
    }

    public ReferenceInOtherSystemException(Exception cause) {
        super(cause);
    }
}

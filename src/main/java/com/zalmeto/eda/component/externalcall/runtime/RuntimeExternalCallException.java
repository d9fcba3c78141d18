/*
 * Defines the failure raised by an external call: one of eight error code strings, with optional
 * message arguments and an optional cause. Constructors taking a cause first run the matching
 * code-only or code-and-arguments constructor, then attach the cause with initCause.
 */
package com.zalmeto.eda.component.externalcall.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.List;

public final class RuntimeExternalCallException extends StratmanException {


    /**
     * These codes are passed to StratmanException. RuntimeExternalCall also writes them into the
     * exception-mapping characteristic.
     */
    public static final String GET_DATA = "EC0001";
    public static final String SET_DATA = "EC0002";
    public static final String EXECUTE_JAVA_CLASS = "EC0003";
    public static final String INVALID_INTERFACE = "EC0004";
    /**
     * Raised only when a receive buffer exists and the deadline passes before it fills.
     */
    public static final String TIMEOUT = "EC0005";
    public static final String EXECUTE_EXTERNAL_PROGRAM = "EC0006";
    public static final String PROGRAM_ERRORS = "EC0007";
    /**
     * Used when the called class throws ExternalExecutableException; its other failures use
     * EXECUTE_JAVA_CLASS.
     */
    public static final String EXECUTE_JAVA_CLASS_EXTERNAL_ERROR = "EC0008";

    public RuntimeExternalCallException(final String errorCode) {
        super(errorCode);
    }

    /**
     * formatStrings holds the message arguments, for example [programName] or [programName,
     * interfaceName].
     */
    public RuntimeExternalCallException(final String errorCode, final List formatStrings) {
        super(errorCode, formatStrings);
    }

    public RuntimeExternalCallException(final String errorCode, final Throwable previousException) {
        this(errorCode);
        // initCause throws IllegalStateException if a cause is already set, so the delegated
        // constructor must leave it unset.
        initCause(previousException);
    }

    public RuntimeExternalCallException(final String errorCode,
                                        final List formatStrings,
                                        final Throwable previousException) {
        this(errorCode, formatStrings);
        initCause(previousException);
    }

}

/*
 * Checked error for data interface access, built from a message code with optional format
 * arguments and an optional chained StratmanException. The name-array constructors join the name
 * parts with dots into one format argument.
 */
package com.zalmeto.eda.component.externalcall.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.Arrays;
import java.util.List;

public class DataInterfaceAccessException extends StratmanException {
    private static final long serialVersionUID = 1L;

    public DataInterfaceAccessException() {
        super();
    }

    public DataInterfaceAccessException(final String code) {
        super(code);
    }

    /**
     * Unlike the three-argument form, the format strings are set after construction and no chained
     * exception is attached.
     */
    public DataInterfaceAccessException(final String code, final List formatStrings) {
        super(code);
        this.setFormatStrings(formatStrings);
    }

    public DataInterfaceAccessException(final String code, final List formatStrings, final StratmanException nextEx) {
        super(code, formatStrings, nextEx);
    }
    
    public DataInterfaceAccessException(final String code, final String name[]) {
        super(code, Arrays.asList(getName(name)));
    }
    
    public DataInterfaceAccessException(final String code, final String name[], final StratmanException nextEx) {
        super(code, Arrays.asList(getName(name)), nextEx);
    }
    
    /**
     * Appends each part followed by a dot, then drops the last character: for {"A", "B"} the
     * builder holds "A.B." and "A.B" is returned. An empty array leaves the builder empty, so
     * substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    private static String getName(String name[]) {
        final StringBuilder result = new StringBuilder();
        for (final String part : name) {
            result.append(part).append('.');
        }
        return result.substring(0, result.length() - 1);
    }

}

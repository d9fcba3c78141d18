/*
 * StratmanException built from a message code and format arguments, with an optional cause. A
 * plain Exception cause is attached through initCause, while a StratmanException cause goes to the
 * superclass constructor.
 */
package com.zalmeto.eda.component.externalscript;

import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.util.List;

public class RuntimeExternalScriptException extends StratmanException {

    public RuntimeExternalScriptException(final String code, final List formatStrings) {
        super(code, formatStrings);
    }

    public RuntimeExternalScriptException(final String code, final List formatStrings, final Exception e) {
        super(code, formatStrings);
        initCause(e);
    }

    public RuntimeExternalScriptException(final String code, final List formatStrings, final StratmanException e) {
        super(code, formatStrings, e);
    }

}

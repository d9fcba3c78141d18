package com.zalmeto.eda.enterprise.script;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

/**
 * {@link ScriptingException}
 * <p/>
 * <p>
 * Represents a exception raised from the modules that implement {@link ScriptManager} API.
 * </p>
 *
 */
public class ScriptingException extends CoreBusinessException {

    /**
     * This is a subclass of CoreBusinessException, so handlers for it must come before handlers
     * for CoreBusinessException.
     */
    public ScriptingException(String code, String... errorParams) {
        super(code, errorParams);
    }

    public ScriptingException(String code, Throwable cause, String... errorParams) {
        super(code, cause, errorParams);
    }
}

package com.zalmeto.eda.enterprise.script;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

/**
 * {@link ScriptReaderFactory}
 * 
 * Factory to create a {@link ScriptReader} for the given arguments.
 * 
 */
public interface ScriptReaderFactory {

    /**
     * Get the {@link ScriptReader} associated with the specified script location.
     * 
     * @param args The list of arguments to the <tt>getReader()</tt>
     * 
     * @return {@link ScriptReader} instance for the provided script location
     * @throws CoreBusinessException In case of any failure.
     */
    ScriptReader getReader(Object[] args) throws CoreBusinessException;
}

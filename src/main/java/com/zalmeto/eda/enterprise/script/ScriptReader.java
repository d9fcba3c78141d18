package com.zalmeto.eda.enterprise.script;

/**
 * {@link ScriptReader}
 * 
 * Reads the script content from its associated resource.
 * 
 */
public interface ScriptReader {

    /**
     * Retrieves the script associated with the {@link ScriptReader}. Note that script can be at some location
     * e.g., filesystem, JNDI or a String.
     * 
     * @return The script content after reading from associated resource.
     * @throws ScriptingException In case of any failure.
     */
    String getContent() throws ScriptingException;

}

package com.zalmeto.eda.enterprise.script;

/**
 * {@link DataLoader}
 * <p/>
 * <p>
 * Interface that any data loader must implement.
 * </p>
 *
 */
public interface DataLoader {

    /**
     * Returns the data from the given <tt>resource</tt> location. This data is used for script processing and hence it
     * is returned as a {@link String}.
     * 
     * @param resource The resource identifier
     * @return The string data corresponding to the given <tt>resource</tt>.
     * @throws ScriptingException In case of any failure.
     */
    String getScript(String resource) throws ScriptingException;

    /**
     * Returns the data from the given <tt>resource</tt> location. This data is used for script processing and hence it
     * is returned as a {@link String}.
     * 
     * @param resource The resource identifier
     * @param cache <tt>true</tt> if the script content can be cached. Otherwise <tt>false</tt>.
     * @return The string data corresponding to the given <tt>resource</tt>.
     * @throws ScriptingException In case of any failure.
     */
    String getScript(String resource, boolean cache) throws ScriptingException;
}

package com.zalmeto.eda.enterprise.script;

import java.util.Map;

/**
 * {@link ScriptManager} API to execute a script of a particular type (language).
 *
 */
public interface ScriptManager {
    /**
     * Executes the given <code>script</code> in the environment provided. Script execution might have side effects
     * (e.g., altering the environment).
     * @param scriptType The type (language) of the script
     * @param script The script string to execute
     * @param environment A map containing the environment in which the script is supposed to execute.
     * @throws ScriptingException In case of any failure during script execution.
     */
    void execute(String scriptType, String script, Map<String, Object> environment) throws ScriptingException;
}

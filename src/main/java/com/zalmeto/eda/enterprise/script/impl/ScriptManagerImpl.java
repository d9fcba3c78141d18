package com.zalmeto.eda.enterprise.script.impl;

import com.zalmeto.eda.enterprise.script.ScriptManager;
import com.zalmeto.eda.enterprise.script.ScriptingException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineFactory;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class has the logic to execute the script based on the script type.
 * The inputs are put into the script engine before the script is evaluated.
 * 
 */
public class ScriptManagerImpl implements ScriptManager {

    private ScriptEngineManager manager;

    /**
     * Property script type.
     */
    public static final String SCRIPT_TYPE_PROP = "script.type";

    /**
     * Default script type is groovy.
     */
    public static final String DEFAULT_SCRIPT_TYPE = "Groovy";
    

    private static final transient Logger LOGGER = LoggerFactory.getLogger(ScriptManagerImpl.class);

    /**
     * Get a ScriptEngineManager associated with class
     * 
     * @return the manager
     */
    private ScriptEngineManager getScriptEngineManager() {
        // Created on first use and kept for this instance.
        if (manager == null) {
            manager = new ScriptEngineManager();
        }
        return manager;
    }

    /**
     * Describes the script engines and languages supported by the manager.
     * 
     * @param sm
     *            script engine manager instance.
     * @return description of the supported engines and their names.
     */
    private String getScriptSupportInfo(ScriptEngineManager sm) {

        StringBuilder sb = new StringBuilder();
        sb.append("Supported Engines and languages"); //$NON-NLS-1$

        // List engines and languages supported
        List<ScriptEngineFactory> factories = sm.getEngineFactories();
        // Output form, e.g. one engine "E" with names "a" and "b": "Supported Engines and
        // languages[E>a : b : ]".
        for (ScriptEngineFactory f : factories) {
            sb.append("["); //$NON-NLS-1$
            sb.append(f.getEngineName());
            sb.append(">"); //$NON-NLS-1$

            // Find names of the supported languages
            List<String> names = f.getNames();
            for (String name : names) {
                sb.append(name);
                sb.append(" : "); //$NON-NLS-1$
            }
            sb.append("]"); //$NON-NLS-1$
        }

        return sb.toString();
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("["); //$NON-NLS-1$
        // Calling `toString` creates the engine manager if it does not exist yet.
        sb.append(getScriptSupportInfo(getScriptEngineManager()));
        sb.append("]"); //$NON-NLS-1$
        return sb.toString();
    }

    @Override
    public void execute(String scriptType, String scriptInput, Map<String, Object> inputs) throws ScriptingException {
        try {
            // A null type is rejected with "00001" before any engine lookup.
            if (scriptType == null) {
                ScriptingException scriptingExp = new ScriptingException("00001");
                LOGGER.error(LoggerUtilities.getSLF4JMessage(scriptingExp.getErrorCode().getCode()), scriptingExp);
                throw scriptingExp;
            }

            // The type must match one of the engine names listed by `toString`, e.g.
            // `DEFAULT_SCRIPT_TYPE` "Groovy".
            ScriptEngine engine = this.getScriptEngineManager().getEngineByName(scriptType);
            if (engine == null) {
                throw new ScriptException("No script engine found for type: " + scriptType); //$NON-NLS-1$
            }
            putIntoEngine(engine, inputs);
            // Bindings are put in before evaluation so the script can read them as variables.
            engine.eval(scriptInput);
        } catch (ScriptException ex) {
            // Only `ScriptException` is wrapped, as "00026" with its message; runtime exceptions
            // pass through unchanged.
            LOGGER.error(LoggerUtilities.getSLF4JMessage("00026"), ex);
            throw new ScriptingException("00026", ex, ex.getMessage());
        }
    }

    private void putIntoEngine(ScriptEngine e, Map<String, Object> inputs) {
        // Null inputs mean the script runs with no added bindings.
        if (inputs == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : inputs.entrySet()) {
            e.put(entry.getKey(), entry.getValue());
        }
    }

}

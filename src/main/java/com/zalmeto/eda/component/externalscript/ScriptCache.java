/*
 * Process-wide map from script name to script text, whose single instance is created lazily by the
 * first getInstance call. Every access is synchronized. Storing a name again replaces its text,
 * and an unknown name yields null.
 */
package com.zalmeto.eda.component.externalscript;

import java.util.HashMap;
import java.util.Map;

public final class ScriptCache {

    private Map<String, String> cache = new HashMap<String, String>();

    private static ScriptCache scriptCache;

    private ScriptCache() {
    }
 
    public static synchronized ScriptCache getInstance() {
        if (scriptCache == null) {
            scriptCache = new ScriptCache();
        }
        return scriptCache;
    }
    
    public synchronized void store(final String name, final String script) {
        cache.put(name, script);
    }
    
    public synchronized String getScript(final String name) {
        return cache.get(name);
    }

}

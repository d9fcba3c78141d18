package com.zalmeto.eda.component.script.runtime;

import java.util.ArrayList;

/**
 * Utility class for formatting exceptions thrown by the script runtime.
 */
public final class ScriptExceptionHelper {

    /**
     * The private default constructor ensures this is a non instanceable class.
     */
    private ScriptExceptionHelper() {

        // empty default constructor
    }

    /**
     * Formats the runtime script exception.
     * @param msgCode - msg code of ScriptException to throw
     * @param msgText - detailed message formatting arguments
     * @return - A new runtime exception
     */
    public static RuntimeScriptException formatException(final String msgCode, final String... msgText) {

        // Builds the exception without throwing it; callers must throw it. Format strings keep the
        // order of msgText, and a null msgText fails at msgText.length.
        RuntimeScriptException se = new RuntimeScriptException(msgCode);
        ArrayList seDetail = new ArrayList(msgText.length);
        for (int i = 0; i < msgText.length; i++) {
            seDetail.add(msgText[i]);
        }
        se.setFormatStrings(seDetail);

        return se;
    }
}

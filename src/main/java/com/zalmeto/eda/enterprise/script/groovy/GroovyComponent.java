package com.zalmeto.eda.enterprise.script.groovy;

import java.util.Map;

/**
 * {@link GroovyComponent}
 * <p/>
 * <p>
 * Represents the type of component and its handling at runtime. It is to be implemented by any arbitrary project that
 * is supposed to be delegated to Groovy file.
 * </p>
 * 
 */

public interface GroovyComponent<E> {

    /**
     * The method that implements the logic.
     * 
     * @param message The message to be processed.
     * @param properties Any additional properties that is passed onto the method.
     * @return The result of the code being executed.
     * @throws Exception In case any exception is thrown from underlying business logic or at framework level. In case of
     * exceptions such exception is propagated back.
     */
    String processMessage(E message, Map<String, String> properties) throws Exception;

}

package com.zalmeto.eda.enterprise.core.camel.processor;

import org.apache.camel.component.jetty.JettyHttpComponent;
import org.apache.camel.component.jetty9.JettyHttpComponent9;

/**
 * Factory for a Jetty 9 HTTP component that allows Java serialized objects.
 */
public class RmiJettyHttpComponentFactory {

    /**
     * Creates an instance of JettyHttpComponent.
     *
     * @return an instance of {@link JettyHttpComponent}.
     */
    public JettyHttpComponent create() {
        JettyHttpComponent result = new JettyHttpComponent9();
        result.setAllowJavaSerializedObject(true);
        return result;
    }
}

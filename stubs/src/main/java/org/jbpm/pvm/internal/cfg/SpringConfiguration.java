/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.cfg;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * A configuration declared as a Spring bean: names that the configuration does not hold (references
 * {@code <ref object>} and expressions {@code #{name}} in process files) resolve to the beans of the
 * Spring context, a prototype bean giving a new object each time.
 */
public class SpringConfiguration extends JbpmConfiguration implements ApplicationContextAware {

    private ApplicationContext applicationContext;

    public SpringConfiguration(String jbpmConfigurationResource) {
        super(jbpmConfigurationResource);
    }

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    protected Object lookupExternal(String name) {
        return applicationContext != null && applicationContext.containsBean(name) ? applicationContext.getBean(name) : null;
    }
}

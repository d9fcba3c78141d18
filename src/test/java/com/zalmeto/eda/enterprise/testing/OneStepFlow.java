package com.zalmeto.eda.enterprise.testing;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.springframework.context.support.GenericXmlApplicationContext;

/**
 * Test helper: runs one activity as the only step of a process on the jBPM stand-in, with the
 * process variable "message", and tells which of the transitions "success", "error" or "fail"
 * it took (the first, "success", is the default one). Also gives the program's ctxFactory.
 */
public final class OneStepFlow {

    private static AttributeContextFactory ctxFactory;

    private OneStepFlow() {
    }

    public static synchronized AttributeContextFactory ctxFactory() {
        if (ctxFactory == null) {
            ctxFactory = new GenericXmlApplicationContext("classpath:META-INF/spring/062-utils.xml")
                    .getBean("ctxFactory", AttributeContextFactory.class);
        }
        return ctxFactory;
    }

    public static String run(ActivityBehaviour activity, Message message) {
        ProcessDefinitionImpl process = new ProcessDefinitionImpl("one-step", "one-step");
        ActivityImpl step = new ActivityImpl("step", activity);
        process.addActivity(step);
        process.setInitial(step);
        final String[] taken = new String[1];
        for (final String name : new String[] {"success", "error", "fail"}) {
            ActivityImpl end = new ActivityImpl(name, execution -> {
                taken[0] = name;
                ((ExecutionImpl) execution).end();
            });
            process.addActivity(end);
            step.createOutgoingTransition(name).setDestination(end);
        }
        ExecutionImpl execution = (ExecutionImpl) process.createProcessInstance("test");
        execution.setVariable("message", message);
        execution.start();
        return taken[0];
    }
}

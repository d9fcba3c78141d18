/*
 * Runs the inherited script transformation on the execution's "message" variable and stores it
 * back, then takes the default transition.
 */
package com.zalmeto.eda.enterprise.script.impl;

import com.zalmeto.eda.enterprise.core.api.Message;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;

/**
 * Script transform invoke groovy script depend on the groovy script
 * configuration
 *
 */
public class ScriptTransformerActivity extends ScriptTransformer implements ActivityBehaviour {

    private static final long serialVersionUID = 3465586075872637011L;

    @Override
    public void execute(ActivityExecution execution) throws Exception {

        Message message = (Message) execution.getVariable("message");
        executeScript(message);
        execution.setVariable("message", message);
        // A script failure throws before this line, so no transition is taken.
        execution.takeDefaultTransition();
    }

}

/*
 * jBPM activity that reads the "message" process variable, removes the configured keys from it
 * through removeAll, then takes the default transition without writing the variable back.
 */
package com.zalmeto.eda.enterprise.filter.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.filter.AbstractFilter;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;

public class IncludeFilterActivity extends AbstractFilter implements
		ActivityBehaviour {

	private static final long serialVersionUID = -1095285067699027971L;

	public void execute(ActivityExecution execution) throws Exception {
		Message message = (Message) execution.getVariable("message");
		message.removeAll(getTokens());
		execution.takeDefaultTransition();

	}

}

/*
 * jBPM activity that reads the "message" process variable, keeps only the configured keys in it
 * through retainAll, then takes the default transition without writing the variable back.
 */
package com.zalmeto.eda.enterprise.filter.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.filter.AbstractFilter;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;

public class ExcludeFilterActivity extends AbstractFilter implements
		ActivityBehaviour {

	private static final long serialVersionUID = -6545246584274454137L;

	public void execute(ActivityExecution execution) throws Exception {
		Message message = (Message) execution.getVariable("message");
		message.retainAll(getTokens());
		execution.takeDefaultTransition();
	}

}

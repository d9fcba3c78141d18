/*
 * Neither execute nor setParams does anything: execute reads nothing from the execution and takes
 * no transition, and setParams ignores its argument.
 */
package com.zalmeto.eda.enterprise.ipf;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;

public class DoNothingActivity implements ActivityBehaviour {
	private static final long serialVersionUID = -4388855745537135637L;

	public void execute(final ActivityExecution execution)  {
		// Do nothing
	}
	
	public void setParams(String args) {
		// Do nothing
	}
}

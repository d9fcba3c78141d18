/*
 * Collects settings through setters for IpfInitializer: init builds the engine from the resource
 * name and initSpringConfig from the SpringConfiguration, both passing the same command factory,
 * so the setters must run before either call.
 */
package com.zalmeto.eda.enterprise.ipf;

import com.zalmeto.eda.enterprise.jbpm.extension.ProcessInstanceCmdFactory;

import org.jbpm.pvm.internal.cfg.SpringConfiguration;

public final class IpfWrapper {
	private String jbpmConfig;
	private SpringConfiguration springConfig;
	private ProcessInstanceCmdFactory cmdFactory;

	public void setJbpmConfig(String jbpmConfig) {
		this.jbpmConfig = jbpmConfig;
	}

	public void setSpringConfig(SpringConfiguration springConfig) {
		this.springConfig = springConfig;
	}

	public void setProcessInstanceCmdFactory(ProcessInstanceCmdFactory cmdFactory) {
		this.cmdFactory = cmdFactory;
	}

	public void init() {
		IpfInitializer.INSTANCE.setJbpmConfig(jbpmConfig, cmdFactory);
	}

	public void initSpringConfig() {
		IpfInitializer.INSTANCE.setJbpmSpringConfig(springConfig, cmdFactory);
	}
}

/*
 * Registers one DecisionAgentJMX instance with the JVM's platform MBean server under a name built
 * from an optional instance id, wrapping each registration failure in a checked JMXAgentException.
 */
package com.zalmeto.eda.framework.jmx;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

public final class JMXAgent {

	private JMXAgent() {
	}

	public static void init() throws JMXAgentException {
		init(null);
	}

	public static void init(final String instanceId) throws JMXAgentException {
		final DecisionAgentJMX mbean = new DecisionAgentJMX();
		final String ERROR_INITIALISING_DA_JMX = "Error initialising DA JMX";
		ObjectName mbeanName;
		try {
			mbeanName = new ObjectName(getName(instanceId));
		} catch (MalformedObjectNameException e) {
			throw new JMXAgentException(ERROR_INITIALISING_DA_JMX, e);
		}
		try {
			final MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
			// Registering again under the same name fails with InstanceAlreadyExistsException, so
			// init succeeds only once per name.
			mbs.registerMBean(mbean, mbeanName);
		} catch (InstanceAlreadyExistsException | MBeanRegistrationException | NotCompliantMBeanException e) {
			throw new JMXAgentException(ERROR_INITIALISING_DA_JMX, e);
		}
	}

	private static String getName(final String instanceId) {
		// A null id gives the domain "Decision Agent"; an id of "da1" gives "da1:type=Decision
		// Agent".
		if (instanceId == null) {
			return "Decision Agent:type=Decision Agent";
		}
		return instanceId + ":type=Decision Agent";
	}
}

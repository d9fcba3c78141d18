/*
 * Drives the static DAManagementInterface through one strategy's life: load, a counted call,
 * suspension, resumption and unload, plus the profiler switch. A second test reaches the same
 * operations through the JMX bean on the platform MBean server. That bean answers with message
 * strings rather than codes.
 */
package com.zalmeto.eda.component.decisionagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmeto.eda.decisionagent.interfaces.os390.BatchJSEMObjectInterface;
import com.zalmeto.eda.framework.jmx.JMXAgent;
import com.zalmeto.stratman.datasources.runtime.IData;
import com.zalmeto.stratman.datasources.runtime.SimpleIData;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * The management interface loads, suspends and unloads strategies and counts their calls;
 * the JMX bean answers the same operations.
 */
public class ManagementTest {

    /**
     * Makes one call with IN = 1 and the shared signature and returns the object interface's code,
     * 0 on success.
     */
    private static int run(String alias) {
        IData control = new SimpleIData("OCONTROL");
        control.setValue("ALIAS", alias);
        control.setValue("SIGNATURE", TestStrategies.SIGNATURE);
        IData app = new SimpleIData("APP");
        app.setValue("IN", 1.0);
        return BatchJSEMObjectInterface.instance().execute(new IData[] {control, app}, 0, "");
    }

    @Test
    public void loadsSuspendsCountsAndUnloadsStrategies() throws Exception {
        TestStrategies.write(TestStrategies.multiplying("MGMT", 8, 2, null), TestStrategies.classPathRoot());

        // An empty string means the load succeeded. An unknown alias gives JS0003, matching return
        // code 3 for an unknown alias in the object interface.
        assertEquals("", DAManagementInterface.loadStrategy("MGMT"));
        assertTrue(DAManagementInterface.isStrategyLoaded("MGMT"));
        assertEquals("JS0003", DAManagementInterface.loadStrategy("NOSUCHST"));

        assertEquals(0, run("MGMT"));
        assertEquals(1, DAManagementInterface.getTotalCalls("MGMT"));
        assertEquals(1, DAManagementInterface.getSuccessfulCalls("MGMT"));

        DAManagementInterface.suspendStrategy("MGMT");
        assertTrue(DAManagementInterface.isStrategySuspended("MGMT"));
        // A suspended strategy answers 36, and the call is counted as failed.
        assertEquals(36, run("MGMT"));
        assertEquals(1, DAManagementInterface.getFailedCalls("MGMT"));
        DAManagementInterface.unsuspendStrategy("MGMT");
        assertEquals(0, run("MGMT"));

        DAManagementInterface.unloadStrategy("MGMT");
        assertFalse(DAManagementInterface.isStrategyLoaded("MGMT"));
        // Counters of a strategy that is not loaded read -1, not 0.
        assertEquals(-1, DAManagementInterface.getTotalCalls("MGMT"));

        assertTrue(DAManagementInterface.enableProfiler());
        assertTrue(DAManagementInterface.isProfilerEnabled());
        DAManagementInterface.disableProfiler();
        assertFalse(DAManagementInterface.isProfilerEnabled());
    }

    @Test
    public void jmxBeanAnswersManagementOperations() throws Exception {
        TestStrategies.write(TestStrategies.multiplying("JMXSTRAT", 2, 2, null), TestStrategies.classPathRoot());
        // Registers the bean under the DATEST domain, which is why the object name below is
        // DATEST:type=Decision Agent.
        JMXAgent.init("DATEST");
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("DATEST:type=Decision Agent");
        // Parameter types for MBeanServer.invoke: each operation here takes one String, the alias.
        String[] signature = {String.class.getName()};

        assertEquals("Successfully loaded strategy.",
                server.invoke(name, "loadStrategy", new Object[] {"JMXSTRAT"}, signature));
        assertEquals("Strategy is loaded.", server.invoke(name, "isStrategyLoaded", new Object[] {"JMXSTRAT"}, signature));
        // The second argument of multiplying, 2 here, is the edition that the info string ends
        // with.
        assertTrue(((String) server.invoke(name, "getStrategyInfo", new Object[] {"JMXSTRAT"}, signature)).endsWith("Edition number: 2"));
        server.invoke(name, "unloadStrategy", new Object[] {"JMXSTRAT"}, signature);
        assertEquals("Strategy is not loaded!", server.invoke(name, "isStrategyLoaded", new Object[] {"JMXSTRAT"}, signature));
        // Unregistered so the platform server holds no bean from this test afterwards.
        server.unregisterMBean(name);
    }
}

/*
 * Starts the program through Bootstrap.main on its own thread, with ib.home at the example folder.
 * It waits through JMX until a Camel context reports Started, then invokes the stop operation of
 * the program's MBean and expects the thread to end within three minutes.
 */
package com.zalmeto.eda.enterprise.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * Starts Connectivity as its start command does, on the example home, and stops it over JMX.
 */
public class BootstrapTest {

    @Test
    public void startsTheExampleAndStopsOverJmx() throws Exception {
        System.setProperty("ib.home", new File("example").getAbsolutePath());
        Thread program = new Thread(() -> Bootstrap.main(new String[0]), "connectivity");
        program.start();

        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName context = waitForContext(server);
        assertEquals("Started", server.getAttribute(context, "State"));

        server.invoke(new ObjectName("com.zalmeto.eda.enterprise.jmx:type=Connectivity"), "stop", null, null);
        // join gives up after 180000 ms, and the isAlive check turns a program that does not stop
        // into a test failure.
        program.join(180000);
        assertFalse("the program ends once stopped", program.isAlive());
    }

    /**
     * Polls the platform MBean server every 100 ms, up to 1800 times or three minutes, for a Camel
     * context MBean. Only the first name found is checked, and it must both exist and report
     * Started in the same pass.
     */
    private static ObjectName waitForContext(MBeanServer server) throws Exception {
        ObjectName pattern = new ObjectName("org.apache.camel:type=context,*");
        for (int i = 0; i < 1800; i++) {
            Set<ObjectName> names = server.queryNames(pattern, null);
            if (!names.isEmpty() && "Started".equals(server.getAttribute(names.iterator().next(), "State"))) {
                return names.iterator().next();
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no CamelContext started within three minutes");
    }
}

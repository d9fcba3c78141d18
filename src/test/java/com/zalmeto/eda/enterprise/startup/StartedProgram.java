package com.zalmeto.eda.enterprise.startup;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Starts Connectivity on the example home as its start command does, for the tests that send it requests, and stops
 * it over JMX.
 */
public final class StartedProgram {

    private static final String PROGRAM = "com.zalmeto.eda.enterprise.jmx:type=Connectivity";
    private static Thread program;

    private StartedProgram() {
    }

    /** Starts the program and waits until the example's flows are deployed. */
    public static void start() throws Exception {
        File home = new File("example").getAbsoluteFile();
        System.setProperty("ib.home", home.getPath());
        forgetStoppedProgram();
        program = new Thread(() -> Bootstrap.main(new String[0]), "connectivity");
        program.start();
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        int flows = new File(home, "flows").list((dir, name) -> name.endsWith(".jpdl.xml")).length;
        ObjectName deployRoute = new ObjectName("org.apache.camel:type=routes,name=\"flow-deploy\",*");
        for (int i = 0; i < 1800; i++) {
            Set<ObjectName> names = server.queryNames(deployRoute, null);
            if (!names.isEmpty() && ((Number) server.getAttribute(names.iterator().next(), "ExchangesTotal")).longValue() >= flows) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the example's flows were not deployed within three minutes");
    }

    /** Stops the program through its JMX operation and waits for it to end. */
    public static void stop() throws Exception {
        ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(PROGRAM), "stop", null, null);
        program.join(180000);
        assertFalse("the program ends once stopped", program.isAlive());
        forgetStoppedProgram();
    }

    /** The program registers its JMX bean once per JVM; a stopped one leaves it behind for the next start here. */
    private static void forgetStoppedProgram() throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        if (server.isRegistered(new ObjectName(PROGRAM))) {
            server.unregisterMBean(new ObjectName(PROGRAM));
        }
    }
}

package com.zalmeto.eda.enterprise.main;

import com.zalmeto.eda.enterprise.core.utils.ProcessCountMonitor;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.camel.spring.Main;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bootstrap class which is used to start the application and apply JMX to stop the application.
 */
public class MainSupport implements MainSupportMBean {

    private static final transient Logger LOGGER = LoggerFactory.getLogger(MainSupport.class);
    /**
     * Set in run() before the listener thread starts; the JMX stop(), stopApplication() and the
     * listener all act on this one instance.
     */
    private static transient Main       main;

    @Override
    public void stop() throws Exception {
        main.stop();
    }

    /**
     * Entry point of the application
     */
    public static void main(String... args) throws Exception {

        LOGGER.info("Connectivity is starting up");

        try {
            // Register JMX service
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            final String brandingName = "Connectivity";
            ObjectName name = new ObjectName("com.zalmeto.eda.enterprise.jmx:type=" + brandingName);
            // Registered before run() because main.run() blocks until the context stops, so JMX
            // stop has to be reachable while it runs. A second registration under the same name
            // throws and ends in the startup-failed log.
            mbs.registerMBean(new MainSupport(), name);

            // Run the application
            run(args);
        } catch (Exception e) {
            LOGGER.info("Connectivity startup failed.");
            LOGGER.error("Connectivity startup failed.", e);
        }
    }

    private static void run(String[] args) throws Exception {
        main = new Main();
        // the Spring files of every part and of the solution, from all class path roots
        main.setApplicationContextUri("classpath*:META-INF/spring/*.xml");
        main.enableHangupSupport();
        // Register JVM shutdown hook before the applicationContext is loaded
        registerShutdownHook();
        // Started before main.run(), which blocks; polling afterwards would never begin while the
        // application runs.
        listenToStartedOrStoppedEvent();
        main.run(args); // Run the applicationContext
    }

    /**
     * Monitor started or stopped event to display correct log info
     */
    private static void listenToStartedOrStoppedEvent() {
        Thread listenerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 500 ms and ends on the first started or stopped state; an interrupt
                // is logged and polling goes on.
                while (true) {
                    if (main.isStarted()) {
                        LOGGER.info("Connectivity started up successfully");

                        return;
                    }

                    if (main.isStopped()) {
                        return;
                    }

                    try {
                        Thread.currentThread();
                        Thread.sleep(500L);
                    } catch (InterruptedException ignored) {
                        LOGGER.error(ignored.getMessage(), ignored);
                    }
                }
            }
        });
        listenerThread.start();
    }

    /**
     * Adds a ShutdownHook to be run when the VM is exiting and log shutdown info
     */
    private static void registerShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread("Connectivity-shutdown-hook") {
            @Override
            public void run() {
                try {
                    // Holds JVM exit until await() returns, so "stopped" is logged only after
                    // that.
                    ProcessCountMonitor.getInstance().await();
                } catch (InterruptedException ignored) {
                    LOGGER.error(ignored.getMessage(), ignored);
                }
                LOGGER.info("Connectivity stopped.");
            }
        });

    }

    /**
     * Stops the application
     *
     * @throws Exception
     */
    public static void stopApplication() throws Exception {
        main.stop();
    }
}

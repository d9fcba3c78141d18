package com.zalmeto.eda.enterprise.main;

/**
 * The standard MBean naming rule lets MainSupport register; stop() becomes the JMX operation.
 */
public interface MainSupportMBean {

    /**
     * Stops the application
     * 
     * @throws Exception
     */
    void stop() throws Exception;
}

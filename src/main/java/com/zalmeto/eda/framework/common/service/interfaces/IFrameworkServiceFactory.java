package com.zalmeto.eda.framework.common.service.interfaces;

import java.util.Dictionary;

/**
 * Factory of a framework service built from configuration properties.
 */
public interface IFrameworkServiceFactory {

    /**
     * Builds the service from the given properties.
     */
    Object getService(Dictionary<String, String> properties);

    /**
     * The service interface this factory builds.
     */
    Class getServiceType();
}

package com.zalmeto.eda.enterprise.core.api;

/**
 * This class contains Metadata keys or predefined key strings used in Service.<br/>
 * <code>SERVICE_CONTEXT_KEY</code> - 
 * This is the key used to save the service context in Message Client to be passed to the next service.<br/>
 */
@Deprecated
public class ServiceConstants {
    /**
     * This is the key for the service context.<br/>
     */
    public static final String SERVICE_CONTEXT_KEY = "service.context";

}

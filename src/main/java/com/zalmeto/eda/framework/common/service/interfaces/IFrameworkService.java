package com.zalmeto.eda.framework.common.service.interfaces;

/**
 * Marker of the services handed out by the framework registry
 * (IFrameworkRegistry.getFrameworkService).
 */
public interface IFrameworkService {
}

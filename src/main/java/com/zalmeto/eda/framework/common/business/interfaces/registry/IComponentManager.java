package com.zalmeto.eda.framework.common.business.interfaces.registry;

import aQute.bnd.annotation.ProviderType;

/**
 * A component manager manages one type of components and its services. A service can be a default one or specific to a
 * particular component instance. If a service is not specific to a component then this component manager should have a
 * default implementation. If a service is specific to a component then it should be retrieved from this component. This
 * rule can't be checked and therefore must be ensured by the implementer.
 *
 */
@ProviderType
public interface IComponentManager {

    /**
     * For this component manager, returns the component service of the given type.
     *
     * @param serviceClass component service type.
     *
     * @return T - the component service.
     */
    public <T extends IComponentService> T getService(Class<T> serviceClass);

    /**
     * For this component manager, indicates if the given component service has been installed.
     *
     * @param serviceClass component service type.
     *
     * @return boolean - <code>true</code> if the service has been installed and <code>false</code> if it has not been.
     */
    public <T extends IComponentService> boolean isComponentServiceRegistered(Class<T> serviceClass);
}

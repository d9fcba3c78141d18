package com.zalmeto.eda.framework.common.business.interfaces.registry;

import aQute.bnd.annotation.ProviderType;

/**
 * Root interface for all component services. A component service has a single component type and allow to get services
 * related to this type. A component service is linked to a single component type (inherited interface). If a service is
 * not specific to a component instance it takes the default behavior otherwise it uses the specificities stored for
 * this component instance (not wrapped component type).
 *
 */
@ProviderType
public interface IComponentService {
}

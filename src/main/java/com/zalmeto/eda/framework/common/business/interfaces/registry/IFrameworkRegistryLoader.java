package com.zalmeto.eda.framework.common.business.interfaces.registry;

import aQute.bnd.annotation.ConsumerType;

/**
 * The framework registry loader loads an (unique) instance of the framework application.
 *
 * As framework services are installed on the framework application, the right application must be taken into account for
 * looking up the services. If a service from an other application is used, then it won't have the expected parameters.
 *
 * A framework registryloader is necessary because the framework application instance is required as soon as one tries to
 * reach a framework service. When the framework application is installed, the framework application shall set its
 * application instance loader in order to make it available to all the application that use framework application
 * services.
 *
 * Implementation of this interface must be a singleton and must be a standard services (not a framework components
 * service)
 */
@ConsumerType
public interface IFrameworkRegistryLoader {

    /**
     * Called by FrameworkRegistry.instance only while no registry is cached. A null return makes
     * instance fall back to the ServiceLoader lookup. The result is kept until the loader is
     * changed.
     */
    public IFrameworkRegistry getFrameworkRegistry();
}

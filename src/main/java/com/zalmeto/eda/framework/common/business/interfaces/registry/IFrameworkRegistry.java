package com.zalmeto.eda.framework.common.business.interfaces.registry;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.util.Collection;
import java.util.Map;

/**
 * Interface for the framework services registry/accessor. The framework provides registry services for component types,
 * component managers and common services.
 *
 */
@ProviderType
public interface IFrameworkRegistry {
    /**
     * Return a component service for the given component type.
     *
     * @param <T> component service type.
     * @param componentType type of component for which the service is required.
     * @param serviceClass component service type.
     *
     * @return T the component service.
     */
    public <T extends IComponentService> T getComponentService(IComponentType componentType, Class<T> serviceClass)
        throws RegistryException;

    /**
     * Indicates if a component manager is registered for the given component type.
     *
     * @param <T> component service type.
     * @param componentType type of component for which the component manager is required.
     *
     * @return boolean - <code>true</code> if a component manager is registered and <code>false</code> if it is not.
     */
    public <T extends IComponentService> boolean isComponentManagerRegistered(IComponentType componentType);

    /**
     * Indicates if the given component service is registered for the given component type.
     *
     * @param <T> component service type.
     * @param componentType type of component for which the service is required.
     * @param serviceClass component service type.
     *
     * @return boolean - <code>true</code> if the component service is registered and <code>false</code> if it is not.
     */
    public <T extends IComponentService> boolean isComponentServiceRegistered(IComponentType componentType, Class<T> serviceClass);

    /**
     * Indicates if the given framework service is registered.
     *
     * @param <T> framework service type
     * @param serviceClass the type of service for with the registered service will be returned.
     *
     * @return boolean - <code>true</code> if the component service is registered and <code>false</code> if it is not.
     */
    public <T extends IFrameworkService> boolean isFrameworkServiceRegistered(Class<T> serviceClass);

    /**
     * Indicates if the given framework service factory is registered.
     *
     * @param <T> framework service type
     * @param serviceClass the type of service for with the registered service will be returned.
     *
     * @return boolean - <code>true</code> if the component service is registered and <code>false</code> if it is not.
     */
    public <T extends IFrameworkService> boolean isFrameworkServiceFactoryRegistered(Class<T> serviceClass);

    /**
     * Return a list of component types provided by the component manager currently available.
     *
     * @return IComponentType[] - list of component type currently available.
     */
    public IComponentType[] getComponentTypes();

    /**
     * Return the component type for the given type name.
     *
     * @param typeName name of the component type.
     *
     * @return IComponentType - the component type.
     */
    public IComponentType getComponentType(String typeName);

    /**
     * Return the component type for the given type name and version. The version is accepted for legacy purposes but it
     * will be ignored.
     *
     * @param typeName name of the component type.
     * @param version version of the component type.
     *
     * @return IComponentType - the component type.
     */
    @Deprecated
    public IComponentType getComponentType(String typeName, String version);

    /**
     * Creates a component type (but does not add it to the registry) based on the type name. If the type is already
     * registered, then that object is returned instead.
     * 
     * @param typeName the modelValue which represents the component type
     *
     * @return IComponentType - the generated component type
     */
    public IComponentType makeComponentType(String typeName);

    /**
     * Creates a component type (but does not add it to the registry) based on the type name and version. If the type is
     * already registered, then that instance is returned instead. The version is accepted for legacy purposes but it
     * will be ignored.
     *
     * @param typeName the name of the component type.
     * @param version (ignored) version of the component.
     *
     * @return the type (instance).
     */
    @Deprecated
    public IComponentType makeComponentType(String typeName, String version);

    /**
     * Returns the component manager for the given component type. If no component manager is registered for this type of
     * component then an exception is thrown.
     *
     * @param componentType the component type for which a component manager has been asked for.
     *
     * @return IComponentManager - the required component manager.
     */
    public IComponentManager getComponentManager(IComponentType componentType) throws RegistryException;

    /**
     * Return a framework service for the given interface.
     *
     * @param <T> framework service type.
     * @param serviceClass framework service type.
     *
     * @return T the framework service.
     */
    public <T extends IFrameworkService> T getFrameworkService(Class<T> serviceClass) throws RegistryException;

    /**
     * Returns the first framework service instance that matches the given interface and properties. If no matching
     * service is found, then <code>null</code>is returned.
     *
     * @param <T> the type of service that will be returned.
     * @param serviceClass the type of service for with the registered service will be returned.
     * @param properties a map of property names and their values for looking up the desired framework service.
     *
     * @return <T> the framework service instance matching the given parameters or <code>null</code> if no matching service
     *         is found.
     */
    public <T extends IFrameworkService> T getFrameworkService(Class<T> serviceClass, Map<String, String> properties)
        throws RegistryException;

    /**
     * Return a collection of framework service implementations for a given service interface.
     *
     * @param <T> framework service type.
     * @param serviceClass framework service type.
     *
     * @return the framework service implementations.
     */
    public <T extends IFrameworkService> Collection<T> getFrameworkServices(Class<T> serviceClass) throws RegistryException;

}

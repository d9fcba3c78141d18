/*
 * An in-memory IFrameworkRegistry for tests, filled through chained calls and made current by
 * install(). Component services live in a map from component type to a map from service class to
 * instance. Framework services live in a list per class, and lookups return the first entry.
 * Component types are created on demand by key and cached, so one key always yields the same
 * IComponentType object, which lets services registered under that key be found; version arguments
 * are ignored. The strict getters throw RegistryException for a missing service, while the
 * property-based getter and the is... queries report absence instead.
 */
package com.zalmeto.eda.framework.common.business.interfaces.registry;

import com.zalmeto.eda.framework.common.business.artefact.ComponentType;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentResources;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ComponentAbbrev;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorCode;
import com.zalmeto.eda.framework.errorhandling.interfaces.dto.ErrorDetails;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.BusinessException;
import com.zalmeto.eda.framework.errorhandling.interfaces.exceptions.IBaseAppException;
import com.zalmeto.eda.framework.errorhandling.interfaces.handler.handlerset.IHandlerSet;
import com.zalmeto.eda.framework.errorhandling.interfaces.registry.IErrorHandlingService;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Test helper doing the hosting program's part: a framework registry handing out the services it
 * was given, installed through FrameworkRegistry.setRegistryLoader.
 */
public class HostFrameworkRegistry implements IFrameworkRegistry {

    /**
     * Caches the types by key, so the same key always returns the same object, and that object is
     * what the componentServices map is keyed by.
     */
    private final Map<String, IComponentType> types = new HashMap<>();
    /**
     * Registering a second service of the same class under the same key replaces the first.
     */
    private final Map<IComponentType, Map<Class<?>, Object>> componentServices = new HashMap<>();
    /**
     * Each framework() call appends to the list, so several services can share a class;
     * getFrameworkService returns the first one added.
     */
    private final Map<Class<?>, List<Object>> frameworkServices = new HashMap<>();

    /**
     * The host's display name of a component type (IComponentResources "Name").
     */
    public HostFrameworkRegistry displayName(String key, String name) {
        // The method name is checked first, so args is read only for getComponentResource. Every
        // other key or method returns null.
        return component(key, IComponentResources.class, (IComponentResources) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {IComponentResources.class},
            (proxy, method, args) -> method.getName().equals("getComponentResource") && IComponentResources.NAME.equals(args[0]) ? name : null));
    }

    /**
     * The host's error texts: the error code followed by its parameters, e.g. "BEEDLDM00018: a, b".
     */
    public HostFrameworkRegistry withErrorTexts() {
        return framework(IErrorHandlingService.class, new IErrorHandlingService() {
            @Override
            public ErrorDetails getErrorDetails(ErrorCode code, String... parms) {
                // The same text is used for both text arguments of ErrorDetails, and the third
                // argument is null; with no parameters the text is the code alone.
                String text = code.getErrorCode() + (parms.length == 0 ? "" : ": " + String.join(", ", parms));
                return new ErrorDetails(text, text, null);
            }

            @Override
            public ErrorDetails getErrorDetails(Locale locale, ClassLoader loader, ErrorCode code, String... parms) {
                // The locale and class loader are ignored.
                return getErrorDetails(code, parms);
            }

            // This method and the other UI and exception handlers below do nothing, so errors
            // passed to them leave no trace.
            @Override
            public void handleUIError(ErrorCode code, String... parms) {
            }

            @Override
            public void handleUIError(ComponentAbbrev abbrev, String key, String... parms) {
            }

            @Override
            public void handleUIError(BusinessException ex) {
            }

            @Override
            public void handleException(IBaseAppException ex) {
            }

            @Override
            public void handleException(IBaseAppException ex, Object parms) {
            }

            @Override
            public void handleException(IBaseAppException ex, IHandlerSet handlerSet) {
            }

            @Override
            public void handleException(IBaseAppException ex, IHandlerSet handlerSet, Object parms) {
            }
        });
    }

    /** Makes this registry the one FrameworkRegistry.instance() returns. */
    public HostFrameworkRegistry install() {
        // The loader returns this same instance every time, so services registered after install()
        // are still seen.
        FrameworkRegistry.setRegistryLoader(() -> this);
        return this;
    }

    public <T extends IComponentService> HostFrameworkRegistry component(String key, Class<T> serviceClass, T service) {
        // makeComponentType creates and caches the type, so registering a service also makes that
        // type appear in getComponentTypes.
        componentServices.computeIfAbsent(makeComponentType(key), k -> new HashMap<>()).put(serviceClass, service);
        return this;
    }

    public <T extends IFrameworkService> HostFrameworkRegistry framework(Class<T> serviceClass, T service) {
        frameworkServices.computeIfAbsent(serviceClass, k -> new ArrayList<>()).add(service);
        return this;
    }

    @Override
    public <T extends IComponentService> T getComponentService(IComponentType componentType, Class<T> serviceClass) {
        // An unknown type or class gives null here, which then raises the exception naming the key
        // and the class.
        Object service = componentServices.getOrDefault(componentType, Collections.emptyMap()).get(serviceClass);
        if (service == null) {
            throw new RegistryException("00001", componentType.getComponentKey(), serviceClass.getName());
        }
        return serviceClass.cast(service);
    }

    @Override
    public <T extends IComponentService> boolean isComponentManagerRegistered(IComponentType componentType) {
        // True as soon as any service has been registered for the type.
        return componentServices.containsKey(componentType);
    }

    @Override
    public <T extends IComponentService> boolean isComponentServiceRegistered(IComponentType componentType, Class<T> serviceClass) {
        return componentServices.getOrDefault(componentType, Collections.emptyMap()).containsKey(serviceClass);
    }

    @Override
    public <T extends IFrameworkService> boolean isFrameworkServiceRegistered(Class<T> serviceClass) {
        return frameworkServices.containsKey(serviceClass);
    }

    @Override
    public <T extends IFrameworkService> boolean isFrameworkServiceFactoryRegistered(Class<T> serviceClass) {
        // Factories are never stored, so this is always false.
        return false;
    }

    @Override
    public IComponentType[] getComponentTypes() {
        // Holds only the types created so far, whether through component() or through any lookup
        // by name.
        return types.values().toArray(new IComponentType[0]);
    }

    @Override
    public IComponentType getComponentType(String typeName) {
        // An unknown name creates a type instead of returning null, so every name yields a type.
        return makeComponentType(typeName);
    }

    @Override
    public IComponentType getComponentType(String typeName, String version) {
        return makeComponentType(typeName);
    }

    @Override
    public IComponentType makeComponentType(String typeName) {
        return types.computeIfAbsent(typeName, ComponentType::new);
    }

    @Override
    public IComponentType makeComponentType(String typeName, String version) {
        return makeComponentType(typeName);
    }

    @Override
    public IComponentManager getComponentManager(IComponentType componentType) {
        // A new object is made on each call. It reads the registry's maps when called, so services
        // registered later are still visible through it.
        return new IComponentManager() {
            @Override
            public <T extends IComponentService> T getService(Class<T> serviceClass) {
                return getComponentService(componentType, serviceClass);
            }

            @Override
            public <T extends IComponentService> boolean isComponentServiceRegistered(Class<T> serviceClass) {
                return HostFrameworkRegistry.this.isComponentServiceRegistered(componentType, serviceClass);
            }
        };
    }

    @Override
    public <T extends IFrameworkService> T getFrameworkService(Class<T> serviceClass) {
        List<Object> services = frameworkServices.get(serviceClass);
        if (services == null) {
            throw new RegistryException("00002", serviceClass.getName());
        }
        // The first service registered for the class wins. RegistryException names the class when
        // there is none.
        return serviceClass.cast(services.get(0));
    }

    @Override
    public <T extends IFrameworkService> T getFrameworkService(Class<T> serviceClass, Map<String, String> properties) {
        List<Object> services = frameworkServices.get(serviceClass);
        // The properties are ignored, and a missing service gives null instead of an exception.
        return services == null ? null : serviceClass.cast(services.get(0));
    }

    @Override
    public <T extends IFrameworkService> Collection<T> getFrameworkServices(Class<T> serviceClass) {
        // Builds a new list on each call, which is empty when nothing is registered for the class.
        List<T> result = new ArrayList<>();
        for (Object service : frameworkServices.getOrDefault(serviceClass, Collections.emptyList())) {
            result.add(serviceClass.cast(service));
        }
        return result;
    }
}

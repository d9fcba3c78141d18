/*
 * Static entry point that turns any component into its IBoundUnboundComponent view. Proxies are
 * recognised by class name and converted by the IBoundUnboundSupport service that the framework
 * registry holds for the component type. A non-embedded proxy is first replaced by the component
 * that the data handler reads by object ID. A component that is not a proxy is cast directly. The
 * registry and data handler are captured once, when the class loads.
 */
package com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.impl;

import com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.IBoundUnboundComponent;
import com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.IBoundUnboundSupport;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.persistence.IFrameworkDataHandler;
import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IFrameworkRegistry;

public class BoundUnboundSupportUtil {

	private static final IFrameworkRegistry registry = FrameworkRegistry.instance();
	/**
	 * Stays null if no IFrameworkDataHandler is registered at class load, and a later registration
	 * is not picked up. In that case a non-embedded proxy fails with NullPointerException in
	 * getBoundUnboundComponent.
	 */
	private static IFrameworkDataHandler dataHandler;

	static {
		if(registry.isFrameworkServiceRegistered(IFrameworkDataHandler.class)) {
			dataHandler = registry.getFrameworkService(IFrameworkDataHandler.class);
		} else {
			dataHandler = null;
		}
	}

	/**
	 * Not instantiable; all members are static.
	 */
	private BoundUnboundSupportUtil() {
		//Nothing to do here
		
	}

	public static IBoundUnboundComponent getBoundUnboundComponent(IComponent component) {
		//First we need to determine whether this is a proxy object or real object
		//if it's a proxy object that isn't embedded, read the real object by calling readComponent
		//Now we can determine the implementing lib of this component
		if(isProxy(component)) {
			String componentObjectID = component.getObjectID();
			// An embedded proxy goes to the support service as it is. A non-embedded proxy is
			// re-read by object ID, so the service receives the stored component instead of the
			// proxy.
			return getBoundUnboundSupportService(component).getBoundUnboundComponent(component.isEmbedded() ? component:dataHandler.readComponent(componentObjectID));
		}
		else {
			// This path skips the registry. A component not implementing IBoundUnboundComponent
			// throws ClassCastException, and a null component returns null.
			return (IBoundUnboundComponent)component;
		}
	}

	private static IBoundUnboundSupport getBoundUnboundSupportService(IComponent component) {
		// When no support service is registered for the component type, an
		// IllegalArgumentException naming that type is thrown.
		if(registry.isComponentServiceRegistered(component.getComponentType(), IBoundUnboundSupport.class))
			return FrameworkRegistry.instance().getComponentService(component.getComponentType(), IBoundUnboundSupport.class);
		
		throw new IllegalArgumentException(String.format("Component of type %s passed to BoundUnboundSupportUtil. An implementation of IBoundUnboundSupport was expected",
				component.getComponentType()));
	}

	public static boolean isComponentBoundUnboundComponent(IComponent component) {
		// Only a registry lookup by component type; unlike getBoundUnboundComponent, it does not
		// resolve proxies or check the object's class.
		return registry.isComponentServiceRegistered(component.getComponentType(), IBoundUnboundSupport.class);
	}

	private static boolean isProxy(IComponent component) {
		if(component == null) return false;

		Class<? extends IComponent> clazz = component.getClass();
		// The substrings match class names generated by CGLIB enhancers and by JDK dynamic
		// proxies.
		return (clazz != null && 
				(clazz.getSimpleName().contains("$$EnhancerBy") ||
						clazz.getSimpleName().contains("$Proxy")));
	}

}

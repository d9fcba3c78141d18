package com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.impl;

import com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.IBoundUnboundComponent;
import com.zalmeto.eda.component.lds.business.boundunboundcharacteristic.IBoundUnboundSupport;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

/**
 * Base for per-type support services. getBoundUnboundComponent only casts a component that already
 * implements IBoundUnboundComponent; any other component causes an IllegalArgumentException. Its
 * message names the component type, the concrete support class and the expected class.
 */
public abstract class BoundUnboundSupport implements IBoundUnboundSupport {
    
	@Override
	public IBoundUnboundComponent getBoundUnboundComponent(IComponent component) {
		// A null component fails this test, and building the message then throws
		// NullPointerException from getComponentType().
		if(!(component instanceof IBoundUnboundComponent))
			throw new IllegalArgumentException(getErrorMessage(component, getClass(), IBoundUnboundSupport.class));
		
		return (IBoundUnboundComponent) component;
	}

	protected String getErrorMessage(IComponent component, @SuppressWarnings("rawtypes") Class supportClass, @SuppressWarnings("rawtypes") Class expectedClass)
	{
		// For a component of type T passed to a subclass FooSupport, the message reads "Component
		// of type T passed to FooSupport. An implementation of IBoundUnboundSupport was expected".
		return String.format("Component of type %s passed to %s. An implementation of %s was expected",
				component.getComponentType(),
				supportClass.getSimpleName(),
				expectedClass.getSimpleName());
	}
}

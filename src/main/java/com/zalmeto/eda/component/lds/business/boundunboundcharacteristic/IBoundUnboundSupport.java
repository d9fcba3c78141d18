/*
 * Per-component-type service that presents a framework component as its IBoundUnboundComponent
 * view. It is registered both as a framework service and as a component service.
 */
package com.zalmeto.eda.component.lds.business.boundunboundcharacteristic;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

@ConsumerType
public interface IBoundUnboundSupport extends IFrameworkService, IComponentService {
    
	public IBoundUnboundComponent getBoundUnboundComponent(IComponent component);

}

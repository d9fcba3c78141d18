/*
 * A component service that turns import input into an IComponent, using the given
 * ITransformerSupport and a context passed as Object.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ConsumerType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IComponentService;

@ConsumerType
public interface ITransformer extends IComponentService
{    
    public IComponent transform(ITransformerSupport transformerSupport, Object context);
}

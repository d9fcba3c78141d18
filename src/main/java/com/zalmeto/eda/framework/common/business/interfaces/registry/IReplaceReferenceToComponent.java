package com.zalmeto.eda.framework.common.business.interfaces.registry;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;

/**
 * A framework component service interface allowing model lookup to ask for replacing all places in a model where reference to an existing 
 * component is placed pointing to an other component instance.
 * 
 *
 */
public interface IReplaceReferenceToComponent extends IComponentService {
    
    /**
     * Each reference to oldcmp within model is repointed to newcmp. As a component service, it is
     * fetched per component type.
     */
    public boolean replaceComponentReference(IComponent oldcmp, IComponent newcmp, IComponent model);
}

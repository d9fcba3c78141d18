/*
 * Provides helpers a transformer calls while building components. It can fetch a component by type
 * and object id, creating it when asked, and save it. It can also record import results and read
 * them back, and search for an existing component by name, type and domain.
 */
package com.zalmeto.eda.framework.common.business.interfaces.importexport;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentType;

import java.util.Collection;

@ProviderType
public interface ITransformerSupport
{
    public IComponent getComponent(IComponentType type, String objectID, boolean create);
    
    public void saveComponent(IComponent component);
    
    public void addImportResult(ImportResultType importResultType, String message);
    
    public Collection<IImportResult> getImportResults();
    
    public IComponent findAvailableComponent(String name, IComponentType componentType, String domainUuid, boolean includeReferences);
}

package com.zalmeto.eda.component.lds.business.artefact;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponentRefreshService;

/*
 * Resyncs the LDS model when an LDS component is refreshed.
 */
@ProviderType
public class LDSCacheRefreshService implements IComponentRefreshService
{
    /**
     * Only LogicalDataSource instances are resynced; any other component type is ignored.
     */
    public void componentRefresh( IComponent component )
    {
        // flush cache if this is an LDS that is being refreshed
        if ( component instanceof LogicalDataSource )
        {
            ((LogicalDataSource) component).resyncLDS();
        }
        
    }

}

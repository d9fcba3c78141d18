/*
 * Selective search request used by searchRowCount, adding a maxRows value that stays null until
 * setMaxRows is called. The short constructor leaves every other search setting to the parent's
 * own constructor.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ProviderType
public class WebRowCountSearchRequest extends WebSelectiveSearchRequest {
    private static final long serialVersionUID = 823608676632883493L;
	
    private Integer maxRows;
    
    public WebRowCountSearchRequest(String inputChannelId, String serviceId,
            String clientId, String userId, ServiceContext serviceContext) {
		super(inputChannelId, serviceId, clientId, userId, serviceContext);
	}
    
    public WebRowCountSearchRequest(
            String inputChannelId, String serviceId, String clientId, String userId, 
            ServiceContext serviceContext,
            Map<QualifierPath<NameQualifier>, String> criteria,
            List<String> worklists) {
		// The fixed 0 and a fresh empty String-to-Boolean map fill the parent's remaining
		// arguments, so this constructor cannot set them. Each request gets its own map.
		super(inputChannelId, serviceId, clientId, userId, serviceContext,
				criteria, 0, new HashMap<String,Boolean>(), worklists);
	}
    
    public Integer getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(Integer maxRows) {
        this.maxRows = maxRows;
    }
}

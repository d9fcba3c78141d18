/*
 * Request for the search-and-loop update workflow that carries a list of worklist strings
 * alongside the base web request fields. The list is stored and returned by reference and can be
 * replaced through setWorklists.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.List;

@ProviderType
public class WebSearchAndLoopRequest extends WebRequest{
    private static final long serialVersionUID = -9152276546442686449L;
    private List<String> worklists;
    
    public WebSearchAndLoopRequest(String inputChannelId, String serviceId,
            String clientId, String userId, ServiceContext serviceContext, List<String> worklists) {
        super(inputChannelId, serviceId, clientId, userId, serviceContext);
        this.worklists=worklists;
    }

    
    public List<String> getWorklists() {
        return worklists;
    }
    
    public void setWorklists(List<String> worklists) {
        this.worklists = worklists;
    }
    

}

/*
 * Abstract base for web responses that adds a business key path and a page flow id to the base
 * response. Both start null and are filled through setters by whoever builds the response.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

@ProviderType
public abstract class WebResponse extends WebBaseResponse {
    private static final long serialVersionUID = -8610257350167337186L;
    private QualifierPath<NameQualifier> businessKey;
    private String pageFlowId;

    public QualifierPath<NameQualifier> getBusinessKey() {
        return businessKey;
    }

    public void setBusinessKey(QualifierPath<NameQualifier> businessKey) {
        this.businessKey = businessKey;
    }
    public String getPageFlowId() {
        return pageFlowId;
    }

    public void setPageFlowId(String pageFlowId) {
        this.pageFlowId = pageFlowId;
    }    
}

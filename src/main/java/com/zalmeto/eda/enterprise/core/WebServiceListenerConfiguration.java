/*
 * Carries two values fixed at construction for a WebServiceListener component: a WSDL compliance
 * flag and an operation key. The constructor argument always replaces the field's initial false.
 */
package com.zalmeto.eda.enterprise.core;

import com.zalmeto.eda.enterprise.core.api.ComponentConfiguration;

/** Configuration for WebServiceListener component */
public class WebServiceListenerConfiguration implements ComponentConfiguration {
	private boolean isBpcWsdlCompliance = false;
	private String operationKey;

	public WebServiceListenerConfiguration(boolean isBpcWsdlCompliance, String operationKey) {
		this.isBpcWsdlCompliance = isBpcWsdlCompliance;
		this.operationKey = operationKey;
	}
	
	public boolean isBpcWsdlCompliance() {
		return isBpcWsdlCompliance;
	}

	public String getOperationKey() {
		return operationKey;
	}
}

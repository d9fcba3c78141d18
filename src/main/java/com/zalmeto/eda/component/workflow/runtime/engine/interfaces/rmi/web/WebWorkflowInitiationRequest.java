package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.web;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.Map;

/**
 * Contains attributes required to start a process instance of any workflow.
 *
 */
@ProviderType
public class WebWorkflowInitiationRequest extends WebRequest {
	/**
	 * Keep this value unchanged while the serialized fields stay compatible, or serialized
	 * requests fail to deserialize.
	 */
	private static final long serialVersionUID = -1775427448691238037L;
	private Map<QualifierPath<NameQualifier>, String> inputCharcValueMap;

	/**
	 * @param inputChannelId
	 * @param serviceId
	 * @param clientId
	 * @param userId
	 * @param serviceContext
	 * @param inputCharcValueMap
	 */
	public WebWorkflowInitiationRequest(String inputChannelId, String serviceId, String clientId, String userId,
			ServiceContext serviceContext, Map<QualifierPath<NameQualifier>, String> inputCharcValueMap) {
		super(inputChannelId, serviceId, clientId, userId, serviceContext);
		// Stored as passed, without a copy or null check. Later changes by the caller show in this
		// request, and getInputCharcValueMap may return null.
		this.inputCharcValueMap = inputCharcValueMap;
	}

	/**
	 * @return the inputCharcValueMap
	 */
	public Map<QualifierPath<NameQualifier>, String> getInputCharcValueMap() {
		return inputCharcValueMap;
	}

}

/*
 * Holds the caller identity shared by all requests: input channel, service, client and user ids
 * plus a service context. These are set once through the protected constructor and are never
 * changed afterwards. The static helpers turn string-keyed data into qualifier-path-keyed data by
 * building a path from each key with `QualifierPath.getQualifierPath` for `NameQualifier`. The
 * list form applies the single-map form to each element in turn.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This class represents the base request structure for requests. For any
 * requests, this class will be the bases and will be extended for specific
 * features.
 */
@ProviderType
public abstract class BaseRequest implements Serializable {

	private static final long serialVersionUID = -7375908161505277882L;
	private String inputChannelId;
	private String serviceId;
	private String clientId;
	private String userId;
	private ServiceContext serviceContext;

	/**
	 * Fields are assigned only here and there are no setters, so a subclass fixes the caller
	 * identity at construction time.
	 */
	protected BaseRequest(String inputChannelId, String serviceId, String clientId, String userId, ServiceContext serviceContext) {
		this.inputChannelId = inputChannelId;
		this.serviceId = serviceId;
		this.clientId = clientId;
		this.userId = userId;
		this.serviceContext = serviceContext;
	}

	public String getInputChannelId() {
		return inputChannelId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getClientId() {
		return clientId;
	}

	public String getUserId() {
		return userId;
	}

	public ServiceContext getServiceContext() {
		return serviceContext;
	}

	/**
	 * Converts a list of {@code Map<String,String>} to a list of {@code Map<QualifierPath<NameQualifier>,String>}
	 */
	public static List<Map<QualifierPath<NameQualifier>,String>> convertData(List<Map<String,String>> data) {
		// Produces one converted map per input map, in the list's order. A null list or a null
		// element throws NullPointerException.
		List<Map<QualifierPath<NameQualifier>,String>> convertedData = new ArrayList<>();
		for (Map<String,String> dataItem : data) {
			convertedData.add(convertData(dataItem));
		}
		return convertedData;
	}

	/**
	 * Converts a {@code Map<String,String>} to a {@code Map<QualifierPath<NameQualifier>,String>}
	 */
	public static Map<QualifierPath<NameQualifier>,String> convertData(Map<String,String> data) {
		// A HashMap does not keep the input's key order. If two keys yield equal paths, the value
		// iterated later replaces the earlier one.
		Map<QualifierPath<NameQualifier>,String> convertedData = new HashMap<>();
		Iterator<Entry<String,String>> i = data.entrySet().iterator();
		while (i.hasNext()) {
			Entry<String,String> entry = i.next();
			QualifierPath<NameQualifier> path = QualifierPath.getQualifierPath(NameQualifier.class,entry.getKey());
			convertedData.put(path,entry.getValue());
		}
		return convertedData;
	}
}

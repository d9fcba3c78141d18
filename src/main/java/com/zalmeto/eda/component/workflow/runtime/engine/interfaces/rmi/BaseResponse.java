package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * This class represents the base structure for responses. For any responses,
 * this class will be the bases and will be extended for specific features.
 */
@ProviderType
public abstract class BaseResponse implements Serializable {

	private String inputChannelId;
	private String serviceId;
	private String clientId;
	private static final long serialVersionUID = 1122015152110L;

	protected BaseResponse(String inputChannelId, String serviceId, String clientId) {
		this.inputChannelId = inputChannelId;
		this.serviceId = serviceId;
		this.clientId = clientId;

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

	/**
	 * Converts a list of {@code Map<QualifierPath<NameQualifier>,String>} to a list of {@code Map<String,String>}
	 */
	public static List<Map<String,String>> convertData(List<Map<QualifierPath<NameQualifier>,String>> data) {
		// One converted map is produced per input map, in input order. A null list throws
		// NullPointerException at the loop.
		List<Map<String,String>> convertedData = new ArrayList<>();
		for (Map<QualifierPath<NameQualifier>,String> dataItem : data) {
			convertedData.add(convertData(dataItem));
		}
		return convertedData;
	}

	/**
	 * Converts a {@code Map<QualifierPath<NameQualifier>,String>} to a {@code Map<String,String>}
	 */
	public static Map<String,String> convertData(Map<QualifierPath<NameQualifier>,String> data) {
		// The LinkedHashMap keeps the source map's iteration order and is presized to its entry
		// count. Paths whose toString text is equal collapse into one entry, and the last value
		// wins.
		Map<String,String> convertedData = new LinkedHashMap<String,String>(data.size());
		Iterator<Entry<QualifierPath<NameQualifier>,String>> i = data.entrySet().iterator();
		while (i.hasNext()) {
			Entry<QualifierPath<NameQualifier>,String> entry = i.next();
			// The path's toString text becomes the key, so every key in the source map must be
			// non-null.
			convertedData.put(entry.getKey().toString(),entry.getValue());
		}
		return convertedData;
	}
}

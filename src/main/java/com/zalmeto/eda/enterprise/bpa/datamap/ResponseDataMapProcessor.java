/*
 * Renames response data map keys under a per-service prefix. process returns the input unchanged
 * unless isBpcCompliance is true and serviceIdToOddMap has an entry for the service. Otherwise
 * each key becomes "Resp" plus the service id, a dot, the mapped name, a dot and the original key,
 * so service S1 mapped to O turns key k into RespS1.O.k.
 */
package com.zalmeto.eda.enterprise.bpa.datamap;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@Deprecated
public class ResponseDataMapProcessor {
	
	private static final String RESP_PREFIX = "Resp";
	
	private Map<String, String> serviceIdToOddMap;
	
	Map<String, String> process(String serviceId, Map<String, String> dataMap, boolean isBpcCompliance) {
		if (!isBpcCompliance) {
			return dataMap;
		}
		
		Map<String, String> processedMap = new HashMap<String, String>();
		
		String oddName = serviceIdToOddMap.get(serviceId);
		if (oddName == null) {
			return dataMap;
		}
		
		for (Map.Entry<String, String> entry : dataMap.entrySet()) {
			String respServicePrefix = joinKeysWith("", RESP_PREFIX, serviceId);
			String processedKey = joinKeysWith(".", respServicePrefix, oddName, entry.getKey());
			processedMap.put(processedKey, entry.getValue());
		}
		return processedMap;
	}
	
	private String joinKeysWith(String joiner, String ... keys) {
		return StringUtils.join(keys, joiner);
	}
	
	public void setServiceIdToOddMap(Map<String, String> serviceIdToOddMap) {
		this.serviceIdToOddMap = serviceIdToOddMap;
	}
}

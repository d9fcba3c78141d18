package com.zalmeto.eda.connectivity.service.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A facade wrapper around the {@link ConnectivityResponse}. The wrapper could provide
 * pre-processing of the response.
 */
public class ConnectivityResponseFacade {

	private ConnectivityResponse response;

	public ConnectivityResponseFacade(ConnectivityResponse response) {
		this.response = response;
	}

	/**
	 * Return a map of characteristic values where the key is the characteristic name and
	 * the value is the characteristic value
	 *
	 * @return the characteristic value map
	 */
	public Map<String, Object> getCharacteristicValueMap() {
		// The response is copied first so that removing the reserved keys leaves the response
		// untouched. The copy is shallow, so nested values are shared, and iteration order is not
		// kept.
		Map<String, Object> characteristicValueMap = shallowCopyOf(response.getResponseMap());
		characteristicValueMap.remove(ConnectivityResponse.METADATA_KEY);
		characteristicValueMap.remove(ConnectivityResponse.CHARACTERISTIC_METADATA_MAP_KEY);
		return characteristicValueMap;
	}

	/**
	 * Return the error code from the connectivity request processing.
	 *
	 * @return the error code from the connectivity request processing
	 */
	public String getErrorCode() {
		return (String) getMetadata().get(ConnectivityResponse.ERROR_CODE_KEY);
	}

	/**
	 * Return the error message from the connectivity request processing.
	 *
	 * @return the error message from the connectivity request processing
	 */
	public String getErrorMessage() {
		return (String) getMetadata().get(ConnectivityResponse.ERROR_MESSAGE_KEY);
	}

	/**
	 * Return the execution time for processing the connectivity request. The value is in milliseconds.
	 *
	 * @return the execution time for processing the connectivity request. The value is in milliseconds
	 */
	public Long getExecutionTimeInMillis() {
		// The stored value must be a Long. An Integer stored under this key throws a
		// ClassCastException.
		return (Long) getMetadata().get(ConnectivityResponse.EXECUTION_TIME_KEY);

	}

	/**
	 * Collect the characteristic name to error code map. The method will not include the characteristic
	 * that does not have errors. This method augments {@link #collectAllInputCharacteristicErrorAsMap()} and
	 * {@link #collectAllOutputCharacteristicErrorAsMap()}.
	 *
	 * @return The characteristic name to error code map
	 */
	@Deprecated
	public Map<String, String> collectAllCharacteristicErrorAsMap() {
		// If a name has errors in both portions, putAll keeps the output error. The input map is a
		// new map, so mutating it does not alter the response.
		Map<String, String> inputAndOutputErrorMap = collectAllInputCharacteristicErrorAsMap();
		inputAndOutputErrorMap.putAll(collectAllOutputCharacteristicErrorAsMap());
		return inputAndOutputErrorMap;
	}

	/**
	 * Collect the characteristic name to error code map. The method will not include the characteristic
	 * that does not have errors.
	 *
	 * @return The characteristic name to error code map
	 */
	public Map<String, String> collectAllInputCharacteristicErrorAsMap() {
		return collectErrorsFrom(getInputCharacteristicMetadataMap());
	}

	/**
	 * Collect the characteristic name to error code map. The method will not include the characteristic
	 * that does not have errors.
	 *
	 * @return The characteristic name to error code map
	 */
	public Map<String, String> collectAllOutputCharacteristicErrorAsMap() {
		return collectErrorsFrom(getOutputCharacteristicMetadataMap());
	}

	/**
	 * Precondition: the given portion map is not null. Characteristics whose error is absent or
	 * null are skipped, and order follows the source map. For example, {"a"={"error code"="E1"},
	 * "b"={}} yields {"a"="E1"}.
	 */
	private static Map<String, String> collectErrorsFrom(Map<String, Map<String, Object>> characteristicMetadataMap) {
		Map<String, String> charFullName2Error = new LinkedHashMap<>();
		for (Map.Entry<String, Map<String, Object>> entry : characteristicMetadataMap.entrySet()) {
			String error = (String) entry.getValue().get(ConnectivityResponse.CHARACTERISTIC_ERROR_KEY);
			if (error != null) {
				charFullName2Error.put(entry.getKey(), error);
			}
		}
		return charFullName2Error;
	}

	/**
	 * Returns null when the response has no metadata portion. The error and time getters then
	 * throw a NullPointerException.
	 */
	private Map<String, Object> getMetadata() {
		return (Map<String, Object>) this.response.getResponseMap().get(ConnectivityResponse.METADATA_KEY);
	}

	private Map<String, Map<String, Object>> getInputCharacteristicMetadataMap() {
		return getCharacteristicMetadataMap()
				.get(ConnectivityResponse.INPUT_CHARACTERISTIC_METADATA_MAP_KEY);
	}

	private Map<String, Map<String, Object>> getOutputCharacteristicMetadataMap() {
		return getCharacteristicMetadataMap()
				.get(ConnectivityResponse.OUTPUT_CHARACTERISTIC_METADATA_MAP_KEY);
	}

	private Map<String, Map<String, Map<String, Object>>> getCharacteristicMetadataMap() {
		return (Map<String, Map<String, Map<String, Object>>>) this.response.getResponseMap()
				.get(ConnectivityResponse.CHARACTERISTIC_METADATA_MAP_KEY);
	}

	private static Map<String, Object> shallowCopyOf(Map<String, Object> map) {
		return new HashMap<>(map);
	}

}

package com.zalmeto.eda.connectivity.service.api;

import com.zalmeto.eda.runtime.common.service.ServiceContext;

import java.util.Map;

/**
 * A facade wrapper that defines the contract of the request Map
 * of the connectivity service.
 */
public class ConnectivityRequestFacade {

	/**
	 * Every accessor reads and writes straight through to this request's map. Nothing is copied,
	 * so changes are visible to the request holder.
	 */
	private ConnectivityRequest request;

	public ConnectivityRequestFacade(ConnectivityRequest request) {
		this.request = request;
	}

	/**
	 * Return the service id.
	 *
	 * @return the service id
	 */
	public String getServiceId() {
		// The casts are unchecked. A value of another type put directly into the map surfaces here
		// as a ClassCastException.
		return (String) getRequestMetadataMap().get(ConnectivityRequest.SERVICE_ID_KEY);

	}

	/**
	 * Set the service id.
	 *
	 * @param serviceId the service id
	 * @return this facade
	 */
	public ConnectivityRequestFacade setServiceId(String serviceId) {
		getRequestMetadataMap().put(ConnectivityRequest.SERVICE_ID_KEY, serviceId);
		return this;
	}

	/**
	 * Return the user id.
	 *
	 * @return the user id
	 */
	public String getUserId() {
		return (String) getRequestMetadataMap().get(ConnectivityRequest.USER_ID_KEY);
	}

	/**
	 * Set the user id.
	 *
	 * @param userId the user id
	 * @return this facade
	 */
	public ConnectivityRequestFacade setUserId(String userId) {
		getRequestMetadataMap().put(ConnectivityRequest.USER_ID_KEY, userId);
		return this;
	}

	/**
	 * Return the tenant id.
	 *
	 * @return the tenant id
	 */
	public String getTenantId() {
		return (String) getRequestMetadataMap().get(ConnectivityRequest.TENANT_ID_KEY);
	}

	/**
	 * Set the tenant id.
	 *
	 * @param tenantId the tenant id
	 * @return this facade
	 */
	public ConnectivityRequestFacade setTenantId(String tenantId) {
		getRequestMetadataMap().put(ConnectivityRequest.TENANT_ID_KEY, tenantId);
		return this;
	}

	/**
	 * Return the security token.
	 *
	 * @return the security token
	 */
	@Deprecated
	public String getSecurityToken() {
		return (String) getRequestMetadataMap().get(ConnectivityRequest.SECURITY_TOKEN_KEY);

	}

	/**
	 * Set the security token.
	 *
	 * @param securityToken the security token
	 * @return this facade
	 */
	@Deprecated
	public ConnectivityRequestFacade setSecurityToken(String securityToken) {
		getRequestMetadataMap().put(ConnectivityRequest.SECURITY_TOKEN_KEY, securityToken);
		return this;
	}

	/**
	 * Return the caller {@link ServiceContext}.
	 *
	 * @return the caller service context
	 */
	public ServiceContext getCallerServiceContext() {
		return (ServiceContext) getRequestMetadataMap().get(ConnectivityRequest.CALLER_SERVICE_CONTEXT_KEY);
	}

	/**
	 * Set the caller {@link ServiceContext}.
	 *
	 * @param callerServiceContext the caller service context
	 * @return this facade
	 */
	public ConnectivityRequestFacade setCallerServiceContext(ServiceContext callerServiceContext) {
		getRequestMetadataMap().put(ConnectivityRequest.CALLER_SERVICE_CONTEXT_KEY, callerServiceContext);
		return this;
	}

	/**
	 * A map of characteristics, with characteristic name as the key, the characteristic value.
	 *
	 * @param characteristicValueMap the characteristic name and value Map
	 * @return this facade
	 */
	public ConnectivityRequestFacade putAllCharacteristicValue(Map<String, Object> characteristicValueMap) {
		// Values are written at the top level of the request map, next to the two metadata
		// portions. A characteristic named "request metadata" or "characteristic metadata" would
		// replace that portion. Existing names are overwritten.
		request.getRequestMap().putAll(characteristicValueMap);
		return this;
	}

	/**
	 * A map of characteristic metadata with no information available on which characteristics are within the input
	 * and which are within the output. Thus, calling this method is not recommended. However, for backward
	 * compatibility, calling this method will return {@link #getOutputCharacteristicMetadataMap()}.
	 *
	 * @return a map of characteristic metadata
	 */
	@Deprecated
	public Map<String, Map<String, Object>> getAllCharacteristicMetadata() {
		// Only the output portion is returned, and input-only characteristics do not appear.
		return getOutputCharacteristicMetadataMap();
	}

	/**
	 * A map of characteristic metadata with no information available on which characteristics are within the input
	 * and which are within the output. Thus, calling this method is not recommended.
	 *
	 * @param characteristicMetadataMap a map of characteristic metadata
	 * @return this facade
	 */
	@Deprecated
	public ConnectivityRequestFacade putAllCharacteristicMetadata(Map<String, Map<String,
			Map<String, Object>>> characteristicMetadataMap) {
		// This replaces the whole characteristic metadata portion, including any input or output
		// maps set earlier. The map is expected to have the "input"/"output" shape produced by
		// CharacteristicMetadataBuilder.build().
		request.getRequestMap().put(ConnectivityRequest.CHARACTERISTIC_METADATA_MAP_KEY, characteristicMetadataMap);
		return this;
	}

	/**
	 * Returns a map of metadata. The key of the map is the full characteristic name for the
	 * characteristic used as input within the connectivity flow.
	 * <br/>
	 * The key for metadata sub map are:
	 * <ul>
	 * <li>{@link ConnectivityRequest#CHARACTERISTIC_DATA_TYPE_KEY}</li>
	 * <li>{@link ConnectivityRequest#CHARACTERISTIC_LENGTH_KEY}</li>
	 * <li>{@link ConnectivityRequest#CHARACTERISTIC_SCALE_KEY}</li>
	 * </ul>
	 *
	 * @return a map of metadata. The key of the map is the full characteristic name for the
	 *         characteristic used as input within the connectivity flow
	 */
	public Map<String, Map<String, Object>> getInputCharacteristicMetadataMap() {
		// Returns null until an input map has been set. The returned map is the stored one, not a
		// copy.
		return getCharacteristicMetadataMap().get(
				ConnectivityRequest.INPUT_CHARACTERISTIC_METADATA_MAP_KEY);
	}

	/**
	 * Sets a map of metadata. The given metadata map associates a characteristic full names with
	 * characteristics metadata. The key of the input map corresponds to the full characteristic name for the
	 * characteristic used as input within the connectivity flow.
	 * <br/>
	 * The key for metadata sub map are:
	 * <ul>
	 * <li>{@link ConnectivityRequest#CHARACTERISTIC_DATA_TYPE_KEY}</li>
	 * <li>{@link ConnectivityRequest#CHARACTERISTIC_LENGTH_KEY}</li>
	 * <li>{@link ConnectivityRequest#CHARACTERISTIC_SCALE_KEY}</li>
	 * </ul>
	 *
	 * @return The facade instance
	 */
	public ConnectivityRequestFacade setInputCharacteristicMetadataMap(Map<String, Map<String, Object>>
																			   charFullName2Metadata) {
		// This writes into the characteristic metadata portion, so that portion must exist and be
		// mutable. The given map is kept by reference.
		this.getCharacteristicMetadataMap().put(ConnectivityRequest.INPUT_CHARACTERISTIC_METADATA_MAP_KEY,
				charFullName2Metadata);
		return this;
	}

	/**
	 * Returns a map of metadata. The key of the map is the full characteristic name for the
	 * characteristic returned as output within the connectivity flow.
	 * <br/>
	 * The key for metadata sub map are:
	 * <ul>
	 * <li>{@link ConnectivityRequest#CHARACTERISTIC_DATA_TYPE_KEY}</li>
	 * <li>{@link ConnectivityRequest#CHARACTERISTIC_LENGTH_KEY}</li>
	 * <li>{@link ConnectivityRequest#CHARACTERISTIC_SCALE_KEY}</li>
	 * </ul>
	 *
	 * @return a map of metadata. The key of the map is the full characteristic name for the
	 *         characteristic returned as output within the connectivity flow.
	 */
	public Map<String, Map<String, Object>> getOutputCharacteristicMetadataMap() {
		return getCharacteristicMetadataMap().get(
				ConnectivityRequest.OUTPUT_CHARACTERISTIC_METADATA_MAP_KEY);
	}

	/**
	 * Sets a map of metadata. The given metadata map associates a characteristic full names with
	 * characteristics metadata. The key of the input map corresponds to the full characteristic name for the
	 * characteristic returned as output within the connectivity flow.
	 * <br/>
	 * The key for metadata sub map are:
	 * <ul>
	 * <li>{@link ConnectivityRequest#CHARACTERISTIC_DATA_TYPE_KEY}</li>
	 * <li>{@link ConnectivityRequest#CHARACTERISTIC_LENGTH_KEY}</li>
	 * <li>{@link ConnectivityRequest#CHARACTERISTIC_SCALE_KEY}</li>
	 * </ul>
	 *
	 * @return The facade instance
	 */
	public ConnectivityRequestFacade setOutputCharacteristicMetadataMap(Map<String, Map<String, Object>>
																				charFullName2Metadata) {
		this.getCharacteristicMetadataMap().put(ConnectivityRequest.OUTPUT_CHARACTERISTIC_METADATA_MAP_KEY,
				charFullName2Metadata);
		return this;
	}

	/**
	 * Returns null if the request map has no "characteristic metadata" entry. Callers above then
	 * throw a NullPointerException.
	 */
	private Map<String, Map<String, Map<String, Object>>> getCharacteristicMetadataMap() {
		return (Map<String, Map<String, Map<String, Object>>>) this.request.getRequestMap().get(
				ConnectivityRequest.CHARACTERISTIC_METADATA_MAP_KEY);
	}

	/**
	 * Precondition: the request map holds a map under METADATA_KEY. DefaultConnectivityRequest
	 * creates one; other implementations must do the same or every id getter and setter throws a
	 * NullPointerException.
	 */
	private Map<String, Object> getRequestMetadataMap() {
		return (Map<String, Object>) this.request.getRequestMap().get(ConnectivityRequest.METADATA_KEY);
	}

}

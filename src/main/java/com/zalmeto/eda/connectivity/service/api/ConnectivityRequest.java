package com.zalmeto.eda.connectivity.service.api;

import java.io.Serializable;
import java.util.Map;

/**
 * A connectivity request that produced by the caller of the
 * connectivity service. The request has a unique connectivity flow id that will be
 * used to fetch the flow to be executed.
 * The map will have two portions:
 * a. Request metadata portion: will have connectivity request related metadata
 * The metadata includes service id, user id, tenant id, caller service context and security token.
 * b. Characteristic metadata portion: will have characteristic related metadata
 * The characteristic metadata includes a.data type b. length c. scale
 * d. if is input
 * e. if is output <br/>.
 */
public interface ConnectivityRequest extends Serializable {

	long serialVersionUID = 626677410501904841L;

	/**
	 * These literal strings are the map contract between producers and readers of the request map.
	 * Changing one means both sides must change together.
	 */
	String METADATA_KEY = "request metadata";
	String SERVICE_ID_KEY = "service id";
	String USER_ID_KEY = "user id";
	String TENANT_ID_KEY = "tenant id";
	@Deprecated
	String SECURITY_TOKEN_KEY = "security token";
	String CALLER_SERVICE_CONTEXT_KEY = "caller service context";

	/**
	 * The same literals appear in ConnectivityResponse, so the request and response maps share the
	 * input/output layout under "characteristic metadata".
	 */
	String CHARACTERISTIC_METADATA_MAP_KEY = "characteristic metadata";
	String INPUT_CHARACTERISTIC_METADATA_MAP_KEY = "input";
	String OUTPUT_CHARACTERISTIC_METADATA_MAP_KEY = "output";
	String CHARACTERISTIC_DATA_TYPE_KEY = "data type";
	String CHARACTERISTIC_LENGTH_KEY = "length";
	String CHARACTERISTIC_IS_INPUT_KEY = "is input";
	String CHARACTERISTIC_IS_OUTPUT_KEY = "is output";
	String CHARACTERISTIC_SCALE_KEY = "scale";

	/**
	 * Return the connectivity flow id.
	 * @return The connectivity flow id.
	 */
	String getConnectivityFlowId();

	/**
	 * Return the Map of the connectivity request.
	 * @return The Map of the connectivity request.
	 */
	Map<String, Object> getRequestMap();


}

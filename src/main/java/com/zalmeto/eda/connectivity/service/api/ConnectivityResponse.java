package com.zalmeto.eda.connectivity.service.api;

import java.io.Serializable;
import java.util.Map;

/**
 * A connectivity response that should be interpreted by the caller client/service. The responsibility
 * to implement a more specific instance of the response is left to the implementers. Some
 * connectivity implementation may opt to use a simpler Map since the response can be wrapped by
 * {@link ConnectivityResponseFacade}.<br/>
 * The response shall be structured as a Map having two portions:
 * a. Response metadata portion: will have response related metadata. The response metadata
 * include Connectivity response related metadata such as execution time.
 * b. Characteristic metadata portion: will have characteristic related metadata
 * that includes error code.
 */
public interface ConnectivityResponse extends Serializable {

	/**
	 * The per-characteristic error key equals ERROR_CODE_KEY. They do not clash because one lives
	 * in each characteristic's metadata map and the other in the response metadata map.
	 */
	String CHARACTERISTIC_METADATA_MAP_KEY = "characteristic metadata";
	String INPUT_CHARACTERISTIC_METADATA_MAP_KEY = "input";
	String OUTPUT_CHARACTERISTIC_METADATA_MAP_KEY = "output";
	String CHARACTERISTIC_ERROR_KEY = "error code";

	/**
	 * Characteristic values sit at the top level of the response map, beside these two reserved
	 * entries.
	 */
	String METADATA_KEY = "response metadata";
	String ERROR_CODE_KEY = "error code";
	String ERROR_MESSAGE_KEY = "error message";
	String EXECUTION_TIME_KEY = "execution time";

	Map<String, Object> getResponseMap();

}

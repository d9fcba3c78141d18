package com.zalmeto.eda.framework.metrics.metadata;

import java.util.function.Function;
import java.util.function.UnaryOperator;

/**
 * Contains methods to create Metadata objects from environment variables or user-provided Strings.
 */
public final class MetadataFactory {

	/**
	 * The prefix is prepended to each KEY_* name, so the client id is read from
	 * EXPERIAN_SAAS_METADATA_CLIENT_ID.
	 */
	public static final String PREFIX_SAAS_METADATA = "EXPERIAN_SAAS_METADATA_";

	public static final String KEY_CLIENT_ID = "CLIENT_ID";
	public static final String KEY_ENVIRONMENT_ID = "ENVIRONMENT_ID";
	public static final String KEY_ENVIRONMENT_TYPE = "ENVIRONMENT_TYPE";
	public static final String KEY_REGION = "REGION";
	public static final String KEY_ZONE = "ZONE";
	public static final String KEY_STACK = "STACK";
	public static final String KEY_SERVICE_ID = "SERVICE_ID";
	public static final String KEY_SERVICE_NAME = "SERVICE_NAME";
	public static final String KEY_TARGET_NAMESPACE = "TARGET_NAMESPACE";
	public static final String KEY_NODE_NAME = "NODE_NAME";
	public static final String KEY_POD_NAME = "POD_NAME";

	/**
	 * An unset variable yields null and leaves that Metadata field null. System.getenv throws
	 * NullPointerException on a null name, so keyFunc must never return null when this function is
	 * used.
	 */
	private static final UnaryOperator<String> getenvFunc = key -> System.getenv(key);

	private MetadataFactory() {
	}

	/**
	 * Creates an instance of {@link Metadata} using the values of environment variables, which all start with
	 * {@link #PREFIX_SAAS_METADATA}. If any environment variable does not exist, its value will be <code>null</code>.
	 *
	 * @return a new instance of {@code Metadata}
	 */
	public static Metadata fromEnvironment() {
		return fromEnvironment(PREFIX_SAAS_METADATA);
	}

	/**
	 * Creates an instance of {@link Metadata} using the values of environment variables using the specified prefix. If
	 * any environment variable does not exist, its value will be <code>null</code>.
	 *
	 * @param prefix the prefix to be added to all environment variable keys
	 * @return a new instance of {@code Metadata}
	 */
	public static Metadata fromEnvironment(String prefix) {
		// A null prefix means no prefix, so keys such as CLIENT_ID are looked up exactly as they
		// stand.
		return usingKeyValueFunctions(prefix != null ? key -> prefix + key : Function.identity(), getenvFunc);
	}

	/**
	 * Creates an instance of {@link Metadata} using provided functions to map keys from a key function and values from
	 * a value function. The keys passed to the key function are the {@code KEY_*} constants of this class, e.g.
	 * "CLIENT_ID" and "SERVICE_ID".
	 *
	 * @param keyFunc the function to return keys
	 * @param valueFunc the function to return values
	 * @return a new instance of {@code Metadata}
	 */
	public static Metadata usingKeyValueFunctions(Function<String, String> keyFunc, Function<String, String> valueFunc) {

		// For each of the eleven KEY_* constants, keyFunc maps the key first and valueFunc then
		// fetches the value. Each function is called once per key, and results, null included, are
		// stored unchanged. An exception from either function aborts the whole call.
		Metadata metadata = new Metadata();
		metadata.setClientId(valueFunc.apply(keyFunc.apply(KEY_CLIENT_ID)));
		metadata.setEnvironmentId(valueFunc.apply(keyFunc.apply(KEY_ENVIRONMENT_ID)));
		metadata.setEnvironmentType(valueFunc.apply(keyFunc.apply(KEY_ENVIRONMENT_TYPE)));
		metadata.setRegion(valueFunc.apply(keyFunc.apply(KEY_REGION)));
		metadata.setZone(valueFunc.apply(keyFunc.apply(KEY_ZONE)));
		metadata.setStack(valueFunc.apply(keyFunc.apply(KEY_STACK)));
		metadata.setServiceId(valueFunc.apply(keyFunc.apply(KEY_SERVICE_ID)));
		metadata.setServiceName(valueFunc.apply(keyFunc.apply(KEY_SERVICE_NAME)));
		metadata.setTargetNamespace(valueFunc.apply(keyFunc.apply(KEY_TARGET_NAMESPACE)));
		metadata.setNodeName(valueFunc.apply(keyFunc.apply(KEY_NODE_NAME)));
		metadata.setPodName(valueFunc.apply(keyFunc.apply(KEY_POD_NAME)));
		
		return metadata;
	}
}

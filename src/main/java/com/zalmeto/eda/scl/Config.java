/*
 * Reads one client's connection settings from a Properties object, where each key ends with the
 * client key, as in scl.host.<clientKey>. getConfig runs the private constructor, which parses
 * host, port, credentials, OAuth2 values, timeout, path-parameter regex, authentication type, CSRF
 * settings and auth headers, and only then builds the root URI, because buildURI reads host, port
 * and allowHttp. After that the values are read through getters. The auth header map is the one
 * thing that changes later, through setAuthHeader, which can replace existing entries but never
 * add new ones.
 */
package com.zalmeto.eda.scl;

import com.zalmeto.eda.security.oauth2.client.api.OAuth2Configuration;
import com.zalmeto.eda.security.oauth2.client.impl.OAuth2ConfigurationImpl;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.ws.rs.core.UriBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds configuration necessary to establish connection with server.
 */
class Config {
	private static final String HTTPS = "https";
	private static final String HTTP = "http";
	private static final String INVALID_URL_ERROR = "Invalid URL";
	private static final String INVALID_SCHEME_ERROR = "Invalid scheme : [{}]";
	private String host;
	private String port;
	private boolean portConfigured;
	private String username;
	private String password;
	private String clientId;
	private String clientSecret;
	private String accessTokenUri;
	private List<String> scope;
	private boolean overwriteSwaggerAuthn;
	private boolean allowHttp;
	/**
	 * Matches one or more characters containing no '%' or '/', so "abc" passes while "a/b" and
	 * "a%2F" fail.
	 */
	static final String DEFAULT_PATH_PARAM_REGEX = "^[^%/]+$";
	private Pattern pathParamRegex;
	/**
	 * Key "" holds the value of scl.auth_header.<clientKey>; any other key is the name segment of
	 * scl.auth_header.<name>.<clientKey>.
	 */
	private Map<String, String> authHeaders;
	private int timeout;
	private Auth auth;
	private String csrfTokenSource;
	private String csrfTokenKey;
	private String csrfTokenUrl;
	private String csrfHttpMethod;
	private String csrfRequestFieldType;
	private String csrfHeaderName;
	private URI rootClientURI;

	/**
	 * CLIENTKEY is replaced by the quoted client key, and group 3 captures the header name; with
	 * client key "c1", property "scl.auth_header.x.c1" yields "x".
	 */
	private static final String PATTERN_TO_REPLACE = "((scl\\.auth_header\\.)(.+?))((\\.CLIENTKEY))";
	private static final String CLIENT_CREDENTIALS_GRANT = "client_credentials";
	private static final Logger LOGGER = LoggerFactory.getLogger(Config.class);

	private Config(String clientKey, Properties prop) throws SCLConfigurationException {
		host = prop.getProperty("scl.host." + clientKey);

		// buildURI parses the host, so a missing host is rejected here before anything else is
		// read.
		if (this.host == null) {
			throw new SCLConfigurationException("Host cannot be null.");
		}

		// Port defaults to "80"; buildURI applies it only when the property is set.
		String portValue = prop.getProperty("scl.port." + clientKey);
		// An empty port string counts as unset, matching getDefaultIfNotSet, so "80" is stored but
		// never applied to the URI.
		portConfigured = portValue != null && !portValue.isEmpty();
		port = getDefaultIfNotSet(portValue, "80");
		username = prop.getProperty("scl.username." + clientKey);
		password = prop.getProperty("scl.password." + clientKey);
		allowHttp = Boolean.parseBoolean(prop.getProperty("scl.allow.http." + clientKey));
		String regexKeyName = "scl.path-param.whitelist-regex." + clientKey;
		String pathParamRegexText = prop.getProperty(regexKeyName);

		// A missing or blank regex falls back to the default; the text is trimmed before
		// compiling.
		if (pathParamRegexText == null || pathParamRegexText.trim().isEmpty()) {
			pathParamRegexText = DEFAULT_PATH_PARAM_REGEX;
		}

		try {
			pathParamRegex = Pattern.compile(pathParamRegexText.trim());
		} catch (PatternSyntaxException ex) {
			// A bad regex is logged and replaced by the default instead of failing construction.
			pathParamRegex = Pattern.compile(DEFAULT_PATH_PARAM_REGEX);
			LoggerFactory.getLogger(Config.class).error(LoggerUtilities.getMessage("Invalid regular expression for \"{}\", fallback to default." ,regexKeyName), ex);
		}

		clientId = prop.getProperty("scl.authorization.client-id." + clientKey);
		clientSecret = prop.getProperty("scl.authorization.client-secret." + clientKey);
		accessTokenUri = prop.getProperty("scl.authorization-server.token-endpoint.url." + clientKey);
		// Splits on commas with surrounding whitespace, so "read , write" gives [read, write]; a
		// missing property gives a one-element list holding "".
		scope = Arrays.asList(getDefaultIfNotSet(prop.getProperty("scl.authorization.scope." + clientKey), "").split("\\s*,\\s*"));
		overwriteSwaggerAuthn = Boolean.parseBoolean(prop.getProperty("scl.authentication.overwrite-swagger-definition." + clientKey));
		// Defaults to 10000; a non-numeric value throws NumberFormatException out of the
		// constructor.
		timeout = Integer.parseInt(getDefaultIfNotSet(prop.getProperty("scl.timeout." + clientKey), "10000"));
		auth = parseAuthn(prop, clientKey);

		// CSRF values default to "", so their getters never return null.
		csrfTokenSource = getDefaultIfNotSet(prop.getProperty("scl.csrf.token.source." + clientKey), "");
		csrfTokenKey = getDefaultIfNotSet(prop.getProperty("scl.csrf.token.key." + clientKey), "");
		csrfTokenUrl = getDefaultIfNotSet(prop.getProperty("scl.csrf.token.url." + clientKey), "");
		csrfHttpMethod = getDefaultIfNotSet(prop.getProperty("scl.csrf.token.http.method." + clientKey), "");
		csrfRequestFieldType = getDefaultIfNotSet(prop.getProperty("scl.csrf.request.field.type." + clientKey), "");
		csrfHeaderName = getDefaultIfNotSet(prop.getProperty("scl.csrf.header.name." + clientKey), "");

		// Quoting makes regex metacharacters in the client key match literally.
		String patternString = PATTERN_TO_REPLACE.replace("CLIENTKEY", Pattern.quote(clientKey));
		Pattern pattern = Pattern.compile(patternString);

		authHeaders = new HashMap<>();

		String authVal = prop.getProperty("scl.auth_header." + clientKey);
		if(authVal != null) {
			authHeaders.put("", authVal);
		}

		// Group 3 is never empty, so named entries can never overwrite the default entry stored
		// under "".
		for(Map.Entry<Object, Object> e: prop.entrySet()) {
			Matcher m = pattern.matcher((String)e.getKey());
			if(m.matches()) {
				authHeaders.put(m.group(3), (String) e.getValue());
			}
		}
	}

	private static String getDefaultIfNotSet(String value, String defaultValue) {
		return value != null && !value.isEmpty() ? value : defaultValue;
	}

	/**
	 * Null arguments raise IllegalArgumentException rather than SCLConfigurationException.
	 */
	static Config getConfig(final String clientKey, final Properties prop) throws SCLConfigurationException {
		if (clientKey == null || prop == null) {
			throw new IllegalArgumentException("clientKey or properties must not be null");
		}

		Config config = new Config(clientKey, prop);
		config.rootClientURI = config.buildURI();
		return config;
	}

	String getUsername() {
		return username;
	}

	String getPassword() {
		return password;
	}

	String getClientId() {
		return clientId;
	}

	String getClientSecret() {
		return clientSecret;
	}

	String getAccessTokenUri() {
		return accessTokenUri;
	}

	List<String> getScope() {
		return scope;
	}

	/**
	 * Only replaces an existing key; an unknown key returns false and leaves the map unchanged.
	 */
	boolean setAuthHeader(String key, String authHeader) {
		if(authHeaders.containsKey(key)) {
			authHeaders.put(key, authHeader);
			return  true;
		} else {
			return false;
		}
	}

	/**
	 * Targets the "" entry, so it returns false when scl.auth_header.<clientKey> was not set.
	 */
	boolean setAuthHeader(String authHeader) {
		return setAuthHeader("", authHeader);
	}

	String getHost() {
		return host;
	}

	String getPort() {
		return port;
	}

	boolean isOverwriteSwaggerAuthn() {
		return overwriteSwaggerAuthn;
	}

	Pattern getPathParamRegex() {
		return pathParamRegex;
	}

	Auth getAuth() {
		return auth;
	}

	public String getCsrfTokenSource() {
		return csrfTokenSource;
	}

	public String getCsrfTokenKey() {
		return csrfTokenKey;
	}

	public String getCsrfTokenUrl() {
		return csrfTokenUrl;
	}

	public String getCsrfHttpMethod() {
		return csrfHttpMethod;
	}

	public String getCsrfRequestFieldType() {
		return csrfRequestFieldType;
	}

	public String getCsrfHeaderName() {
		return csrfHeaderName;
	}

	/**
	 * Falls back to the "" entry for an unknown key, and returns null when neither is present.
	 */
	String getAuthHeader(String key) {
		if(authHeaders.containsKey(key)) {
			return authHeaders.get(key);
		} else {
			return authHeaders.get("");
		}
	}

	/**
	 * Builds a new configuration on each call, fixed to the client-credentials grant.
	 */
	OAuth2Configuration getOAuth2Configuration() {
		OAuth2Configuration configuration = new OAuth2ConfigurationImpl();
		configuration.setClientId(clientId);
		configuration.setClientSecret(clientSecret);
		configuration.setAccessTokenUri(accessTokenUri);
		configuration.setGrantType(CLIENT_CREDENTIALS_GRANT);
		configuration.setScope(scope);

		return configuration;
	}

	int getTimeout() {
		return timeout;
	}

	/**
	 * The type is matched case-insensitively ("basic" gives BASIC) and is always placed in a
	 * header named "Authorization" with key "default"; an unknown type logs a warning and returns
	 * null, as does an absent one.
	 */
	private Auth parseAuthn(Properties props, String clientKey) {
		final String authnType = props.getProperty("scl.authentication.type." + clientKey);
		if (authnType != null) {
			try {
				final Auth.TYPE authnTypeEnum = Auth.TYPE.valueOf(authnType.toUpperCase());
				return new Auth(authnTypeEnum, Auth.IN.HEADER, "Authorization", "default");
			} catch (IllegalArgumentException e) {
				LOGGER.warn("Unsupported authentication type!", e);
				return null;
			}
		}
		return null;
	}

	private URI buildURI() throws SCLConfigurationException {
		URI uri;

		try {
			uri = new URI(host);
		} catch (URISyntaxException e) {
			throw new SCLConfigurationException(INVALID_URL_ERROR, e);
		}

		final UriBuilder uriBuilder;
		if (uri.getScheme() == null) {
			uriBuilder = applyPort(UriBuilder.fromUri(HTTPS + "://" + host));
		} else if (uri.getScheme().equalsIgnoreCase(HTTP)) {
			if (!allowHttp) {
				throw new SCLConfigurationException(LoggerUtilities.getSLF4JMessage(INVALID_SCHEME_ERROR, uri.getScheme()));
			}
			uriBuilder = applyPort(UriBuilder.fromUri(uri));
		} else if (uri.getScheme().equalsIgnoreCase(HTTPS)) {
			uriBuilder = applyPort(UriBuilder.fromUri(uri));
		} else {
			throw new SCLConfigurationException(LoggerUtilities.getSLF4JMessage(INVALID_SCHEME_ERROR, uri.getScheme()));
		}

		return uriBuilder.build();
	}

	/**
	 * Applies the port only when it was configured; a non-numeric port throws
	 * NumberFormatException here.
	 */
	private UriBuilder applyPort(UriBuilder uriBuilder) {
		return portConfigured ? uriBuilder.port(Integer.parseInt(port)) : uriBuilder;
	}

	URI getRootClientURI() {
		return rootClientURI;
	}
}

package com.zalmeto.eda.security.openam.restclient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request as the AM REST resources build it: method, URI, headers, query parameters,
 * media type and body. The IRestClient implementations send it.
 */
public class HTTPRequest {

	private String uri;
	private String method;
	private String mediaType;
	private String body;
	private final Map<String, String> headers = new LinkedHashMap<>();
	private final Map<String, String> queryParameters = new LinkedHashMap<>();

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addHeaders(Map<String, String> moreHeaders) {
		if (moreHeaders != null) {
			headers.putAll(moreHeaders);
		}
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void addQueryParameter(String name, String value) {
		queryParameters.put(name, value);
	}

	public Map<String, String> getQueryParameters() {
		return queryParameters;
	}

	/**
	 * @return true when the URI uses https
	 */
	public boolean isSecuredConnection() {
		return uri != null && uri.regionMatches(true, 0, "https:", 0, 6);
	}
}

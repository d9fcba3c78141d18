/*
 * Carries the settings for one config-service call as a mutable, serializable bean. Each field is
 * set and read directly, and toString lists all five values.
 */
package com.zalmeto.eda.enterprise.core;

import java.io.Serializable;

/**
 * Where and how the config service is called for an interface pack: host, path, HTTP method, content type and request body.
 */
public class ConfigServiceConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hostUri;
	private String path;
	private String method;
	private String contentType;
	/**
	 * Typed as Object, so any body can be held. toString prints it through the body's own
	 * toString, and serializing this bean needs the body to be serializable too.
	 */
	private Object body;

	public String getHostUri() {
		return hostUri;
	}

	public void setHostUri(String hostUri) {
		this.hostUri = hostUri;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + "hostUri=" + hostUri + ", " + "path=" + path + ", " + "method=" + method + ", " + "contentType=" + contentType + ", " + "body=" + body + "]";
	}
}

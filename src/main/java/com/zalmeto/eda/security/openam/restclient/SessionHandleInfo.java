package com.zalmeto.eda.security.openam.restclient;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of the AM sessions query result: the user name and the handle that logs the session
 * out.
 */
public class SessionHandleInfo {

	@JsonProperty("username")
	private String userCommonName;
	@JsonProperty("sessionHandle")
	private String sessionHandle;

	public String getUserCommonName() {
		return userCommonName;
	}

	public void setUserCommonName(String userCommonName) {
		this.userCommonName = userCommonName;
	}

	public String getSessionHandle() {
		return sessionHandle;
	}

	public void setSessionHandle(String sessionHandle) {
		this.sessionHandle = sessionHandle;
	}
}

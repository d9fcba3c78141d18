package com.zalmeto.eda.security.web.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads authentication data from an HTTP request.
 */
public final class HttpRequestUtil {

	private static final String AUTHORIZATION = "Authorization";
	private static final String BEARER = "Bearer ";

	private HttpRequestUtil() {
	}

	/**
	 * @return the value of the named header, or null when the name is empty or the header absent
	 */
	public static String getHeaderData(HttpServletRequest request, String headerName) {
		if (headerName == null || headerName.isEmpty()) {
			return null;
		}
		return request.getHeader(headerName);
	}

	/**
	 * @return the token of an "Authorization: Bearer &lt;token&gt;" header, or null when there is
	 *         no such header
	 */
	public static String getTokenFromAuthorizationHeader(HttpServletRequest request) {
		String authorization = request.getHeader(AUTHORIZATION);
		if (authorization == null || !authorization.regionMatches(true, 0, BEARER, 0, BEARER.length())) {
			return null;
		}
		return authorization.substring(BEARER.length()).trim();
	}
}

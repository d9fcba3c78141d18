package com.zalmeto.eda.security.openam.restclient;

import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper for OPENAM session REST API.
 *
 */
public class AMSessionResource extends AMRESTResource {

	/**
	 * The trailing slash makes the URL end in "sessions/", with the action sent as a parameter:
	 * ".../realms/root/sessions/?_action=validate".
	 */
	private static final String RESOURCE_PATH = "sessions/";

	public static final String VERSION = "resource=3.1";

	private static final Logger LOGGER = LoggerFactory.getLogger(AMSessionResource.class);


	public AMSessionResource() {
		setResourceVersion(VERSION);
	}

	/**
	 * Retrieves a session information using client specific SSO token.
	 *
	 * @param tokenId The client SSO token.
	 * @return The client SSO token information
	 * @throws EDASecurityException If the request fails or an error response is returned.
	 */
	public AMSSOTokenInfo getSessionInfo(String tokenId) throws EDASecurityException {
		// The token goes in the iplanetDirectoryPro header and identifies the session being
		// queried; the realm is always root.
		HTTPRequest request = createDefaultRequest(tokenId, "getSessionInfo", ROOT_REALM);
		String tokenInfo = executeRequest(request);
		AMSSOTokenInfo ssoToken =  parseJSONTokenInfo(tokenInfo);
		// The token id, plugin and passphrase are not part of the response body. They are set
		// after parsing, using the values this resource holds now.
		ssoToken.setTokenID(tokenId);
		ssoToken.setCryptoPlugin(getCryptoPlugin());
		ssoToken.setPasspharse(getPassphrase());
		return ssoToken;
	}

	protected AMSSOTokenInfo parseJSONTokenInfo(String tokenInfo) throws EDASecurityException {
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Response fields with no matching AMSSOTokenInfo property are ignored.
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			return mapper.readValue(tokenInfo, AMSSOTokenInfo.class);
		} catch (IOException e) {
			throw new EDASecurityException(e);
		}
	}

	/**
	 *	Queries the validity of a session using the provided SSO token.
	 *	An invalid session is a session that does not exist or has expired.
	 *
	 * @param tokenId The client SSO token.
	 * @return boolean true if the session is valid
	 * @throws EDASecurityException If the request fails or an error response is returned.
	 */
	public boolean validate(String tokenId) throws EDASecurityException {
		HTTPRequest request = createDefaultRequest(tokenId, "validate", ROOT_REALM);
		String response = executeRequest(request);
		return parseValidate(response);
	}

	protected boolean parseValidate(String valid) throws EDASecurityException {
		try {
			ObjectMapper mapper = new ObjectMapper();
			JsonNode validityInfo = mapper.readTree(valid);

			// The first "valid" field found at any depth is used; asBoolean(false) turns a
			// non-boolean value into false.
			return validityInfo.findValue("valid").asBoolean(false);
		} catch (IOException e) {
			throw new EDASecurityException(e);
		}
	}


	/**
	 * Destroys client session using SSO token.
	 *
	 * @param tokenId The client SSO token.
	 * @throws EDASecurityException If the request fails or an error response is returned.
	 */
	public void logout(String tokenId) throws EDASecurityException {
		logout(tokenId, new HashMap<String, String>());
	}

	public void logout(String tokenId, Map<String, String> headers) throws EDASecurityException {
		HTTPRequest request = createDefaultRequest(tokenId, "logout", ROOT_REALM);
		// Caller headers are added after the default and token headers.
		request.addHeaders(headers);
		executeRequest(request);
	}

	/**
	 * Queries all the sessions matching the provided filter.
	 *
	 * @param adminTokenId The admin user SSO token.
	 * @param filter The OPENAM filter
	 * @return session information for each of the matching sessions.
	 * @throws EDASecurityException If the request fails or an error response is returned.
	 */
	public List<SessionHandleInfo> queryFilter(String adminTokenId, String filter) throws EDASecurityException {
		HTTPRequest request = createDefaultRequest(adminTokenId, null, ROOT_REALM);
		request.addQueryParameter("_queryFilter", filter);
		// The default method is POST; it is switched to GET after the request is built, and no
		// _action parameter is added.
		request.setMethod("GET");

		String response = executeRequest(request);
		return parseJSONSessions(response);
	}

	/**
	 * Queries all the sessions in the provided realm.
	 *
	 * @param adminTokenId The admin user SSO token.
	 * @param realm The OPENAM realm
	 * @return session information for each of the matching sessions.
	 * @throws EDASecurityException If the request fails or an error response is returned.
	 */
	public List<SessionHandleInfo> queryFilterByRealm(String adminTokenId, String realm) throws EDASecurityException {
		// Realm "sales" gives realm eq "/sales". The realm is expected without a leading slash and
		// is not escaped.
		String filter = new StringBuilder("realm eq \"/").append(realm).append("\"").toString();
		return queryFilter(adminTokenId, filter);
	}

	protected List<SessionHandleInfo> parseJSONSessions(String sessionsJSON) throws EDASecurityException {
		try {
			ObjectMapper mapper = new ObjectMapper();
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			// Only the first "result" node at any depth is mapped to the list.
			JsonNode sessions = mapper.readTree(sessionsJSON).findValue("result");

			// The subtree is written back to text so it can be read with the list type reference;
			// unknown entry fields are ignored by the same mapper.
			String result = sessions.toString();
			return mapper.readValue(result, new TypeReference<List<SessionHandleInfo>>(){});
		} catch (IOException e) {
			throw new EDASecurityException(e);
		}
	}

	/**
	 * Destroys session using the appropriate UUID string.
	 *
	 * @param adminTokenId The admin user SSO token.
	 * @param sessionsToLogout All the sessions that should be logged out.
	 * @throws EDASecurityException If the request fails or an error response is returned.
	 */
	public void logoutbyHandle(String adminTokenId, List<String> sessionsToLogout) throws EDASecurityException {
		// The admin token authorises the action; the handles to end travel in the JSON body.
		HTTPRequest request = createDefaultRequest(adminTokenId, "logoutbyhandle", ROOT_REALM);

		request.setBody(createLogoutbyHandleBody(sessionsToLogout));

		executeRequest(request);
		LOGGER.debug("User session is destroyed.");
	}

	protected String createLogoutbyHandleBody(List<String> sessionHandles) throws EDASecurityException {
		ObjectMapper mapper = new ObjectMapper();
		HashMap<String, List<String>> body = new HashMap<>();
		// The body looks like {"sessionHandles":["h1","h2"]}; a null list gives
		// "sessionHandles":null.
		body.put("sessionHandles", sessionHandles);

		try {
			return mapper.writeValueAsString(body);
		} catch (JsonProcessingException e) {
			throw new EDASecurityException(e);
		}
	}

	@Override
	protected String getResource() {
		return RESOURCE_PATH;
	}

}

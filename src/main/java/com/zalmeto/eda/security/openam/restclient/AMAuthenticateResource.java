package com.zalmeto.eda.security.openam.restclient;

import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Wrapper to OPENAM authenticate REST API.
 *
 */
public class AMAuthenticateResource extends AMRESTResource {

	/**
	 * Appended after the realm segment, so the root realm gives
	 * "<server>/json/realms/root/authenticate".
	 */
	private static final String RESOURCE_PATH = "authenticate";

	public static final String VERSION = "resource=2.1";

	public AMAuthenticateResource() {
		// The constant already starts with "resource=", so setResourceVersion stores it unchanged
		// and it is sent as the Accept-API-Version header.
		setResourceVersion(VERSION);
	}

	@Override
	protected String getResource() {
		return RESOURCE_PATH;
	}

	/**
	 * Authenticates the user using specific realm.
	 *
	 * @param username
	 *            The user's username
	 * @param password
	 *            The user's password
	 * @param realm
	 *            The AM realm
	 * @return A valid SSO token Id.
	 * @throws EDASecurityException
	 *             If the authentication failed.
	 */
	public String authenticate(String username, String password, String realm) throws EDASecurityException {
		HTTPRequest request = createRequest(username, password, realm);
		return authenticate(request);
	}

	/**
	 * Authenticates the user using specific realm.
	 *
	 * @param username
	 *            The user's username
	 * @param password
	 *            The user's password
	 * @param realm
	 *            The AM realm
	 * @param serviceId
	 *            A specific authentication chain that should be used
	 * @param headers
	 *            Additional request headers
	 * @return A valid SSO token Id.
	 * @throws EDASecurityException
	 *             If the authentication failed.
	 */
	public String authenticate(String username, String password, String realm, String serviceId,
			Map<String, String> headers) throws EDASecurityException {
		HTTPRequest request = createRequest(username, password, realm, serviceId);
		// Caller headers are added after the credential and default headers.
		request.addHeaders(headers);
		return authenticate(request);
	}

	/**
	 * Authenticates the user using specific realm.
	 *
	 * @param username
	 *            The user's username
	 * @param password
	 *            The user's password
	 * @param realm
	 *            The AM realm
	 * @param serviceId
	 *            A specific authentication chain that should be used
	 * @return A valid SSO token Id.
	 * @throws EDASecurityException
	 *             If the authentication failed.
	 */
	public String authenticate(String username, String password, String realm, String serviceId)
			throws EDASecurityException {
		return authenticate(username, password, realm, serviceId, new HashMap<String, String>());
	}

	/**
	 * Authenticates the user using root realm.
	 *
	 * @param username
	 *            The user's username
	 * @param password
	 *            The user's password
	 * @return A valid SSO token Id.
	 * @throws EDASecurityException
	 *             If the authentication failed.
	 */
	public String authenticate(String username, String password) throws EDASecurityException {
		// A null service id adds no authIndexType/authIndexValue parameters, so no chain is named
		// in the query.
		return authenticate(username, password, ROOT_REALM, null, new HashMap<String, String>());
	}

	/**
	 * Executes the prepared authentication request.
	 *
	 * @param request
	 *            The AM authentication REST service request
	 * @return A valid SSO token Id.
	 * @throws EDASecurityException
	 *             If the authentication failed.
	 */
	protected String authenticate(HTTPRequest request) throws EDASecurityException {
		// executeRequest throws on a non-success status, so only successful bodies reach the token
		// parser.
		String response = executeRequest(request);
		return extractAuthnToken(response);
	}

	protected HTTPRequest createRequest(String username, String password, String realm) throws EDASecurityException {
		// No token and no action, so there is no iplanetDirectoryPro header and no _action
		// parameter. Credentials travel only as headers and the body stays empty.
		HTTPRequest request = createDefaultRequest(null, null, realm);
		request.addHeader("X-OpenAM-Username", username);
		request.addHeader("X-OpenAM-Password", password);
		return request;
	}

	protected HTTPRequest createRequest(String username, String password, String realm, String serviceId)
			throws EDASecurityException {
		HTTPRequest request = createRequest(username, password, realm);
		// A null or empty service id adds neither parameter; the two are always added together.
		if (StringUtils.isNotEmpty(serviceId)) {
			request.addQueryParameter("authIndexType", "service");
			request.addQueryParameter("authIndexValue", serviceId);
		}
		return request;
	}

	protected String extractAuthnToken(String response) throws EDASecurityException {
		try {
			ObjectMapper mapper = new ObjectMapper();
			JsonNode responseJ = mapper.readTree(response);
			// findValue searches the whole tree, so the first "tokenId" field found at any depth
			// is used. Malformed JSON is wrapped in EDASecurityException.
			JsonNode tokenNode = responseJ.findValue("tokenId");
			if (tokenNode == null) {
				throw new IOException("No tokenId in authentication response");
			}
			return tokenNode.asText();
		} catch (IOException e) {
			throw new EDASecurityException(e);
		}
	}

}

package com.zalmeto.eda.security.openam.restclient;

import com.zalmeto.eda.powercurve.crypto.ciphers.pbe.api.PBECryptoPlugin;
import com.zalmeto.eda.security.auth.api.exception.EDASecurityException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for all AM REST resources.
 *
 */
public abstract class AMRESTResource {

	protected String serverUri;
	
	private String resourceVersion;
	/**
	 * Each resource has its own default client, which setRestClient can replace; all
	 * ApacheHttpRestClient instances share one pooled HttpClient.
	 */
	private IRestClient restClient = new ApacheHttpRestClient();
	private PBECryptoPlugin cryptoPlugin;
	private char[] passphrase;


	protected static final String REALMS_PATH = "json/realms/";

	protected static final String ROOT_REALM = "root";
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AMRESTResource.class);

	/**
	 * @return the server URI
	 */
	public String getServerUri() {
		return serverUri;
	}

	/**
	 * @param serverUri
	 *            the server URI to set
	 */
	public void setServerUri(String serverUri) {
		if (serverUri.endsWith("/")) {
			this.serverUri = serverUri;
		} else {
			this.serverUri = serverUri + "/";
		}
	}

	/**
	 * @return the resourceVersion
	 */
	public String getResourceVersion() {
		return resourceVersion;
	}
	
	public void setRestClient(IRestClient restClient) {
		this.restClient = restClient;
	}

	/**
	 * @return the encryption provider
	 */
	public PBECryptoPlugin getCryptoPlugin() {
		return cryptoPlugin;
	}

	/**
	 * @param cryptoPlugin
	 *            Encryption provider
	 */
	public void setCryptoPlugin(PBECryptoPlugin cryptoPlugin) {
		this.cryptoPlugin = cryptoPlugin;
	}

	/**
	 * @return the encryption passphrase
	 */
	public char[] getPassphrase() {
		return passphrase;
	}

	/**
	 * @param passphrase
	 *            The encryption passphrase
	 */
	public void setPassphrase(char[] passphrase) {
		this.passphrase = passphrase;
	}

	/**
	 * Executes the AM REST API request.
	 * 
	 * @param request
	 *            The HTTP request.
	 * @return The successful HTTP response body
	 * @throws EDASecurityException
	 *             If the HTTP request was not successful or there was
	 *             general IO error.
	 */
	protected String executeRequest(HTTPRequest request) throws EDASecurityException {
		String responseBody  = null;
		try {
			HttpResponse response  = restClient.executeRequest(request);
			// The body is read before the status check so that an error payload can be turned into
			// the exception message.
			responseBody = response.getBody();
			
			if (!response.isSuccessful()) {
				int responseStatus = response.getStatusCode();
				// parseErrorResponse never throws; an unparseable body yields an empty
				// ErrorResponse, and the status code still leads the message.
				String errorMessage = parseErrorResponse(responseBody).composeErrorMessage();
				throw new EDASecurityException(responseStatus + " Http request failed. " + errorMessage);
			}
			return responseBody;
		} catch (IOException e) {
			// Only transport and read failures arrive here; non-success statuses are handled
			// above.
			throw new EDASecurityException("AM REST Service request failed.", e);
		}
	}

	protected HTTPRequest createDefaultRequest(String tokenId, String action, String realm)
			throws EDASecurityException {
		HTTPRequest request = new HTTPRequest();

		String uri = new StringBuilder(getServerUri()).append(REALMS_PATH).append(realm).append("/").append(getResource()).toString();
		
		request.setUri(uri);
		request.setMethod("POST");
		if (StringUtils.isNotEmpty(tokenId)) {
			request.addHeader("iplanetDirectoryPro", tokenId);
		}
		String version = getResourceVersion();
		// The Content-Type header and the version are added only when a version is set; the media
		// type below is set in every case.
		if (StringUtils.isNotEmpty(version)) {
			request.addHeader("Content-Type", "application/json");
			request.addHeader("Accept-API-Version", version);
		}
		request.setMediaType("application/json");
		if (StringUtils.isNotEmpty(action)) {
			request.addQueryParameter("_action", action);
		}

		return request;
	}

	/**
	 * Sets the Resource version.
	 *
	 * @param resourceVersion
	 *            The AM REST service resource version.
	 */
	protected void setResourceVersion(String resourceVersion) {
		final String resource = "resource=";
		// "2.1" and "resource=2.1" are both stored as "resource=2.1". A null argument throws
		// NullPointerException.
		if (resourceVersion.startsWith(resource)) {
			this.resourceVersion = resourceVersion;
		} else {
			this.resourceVersion = resource + resourceVersion;
		}
	}
	
	/**
	 * @return The resource path
	 */
	protected abstract String getResource();
	
	protected ErrorResponse parseErrorResponse(String responseBody) {
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Fields in an AM error body that ErrorResponse lacks are ignored instead of failing
			// the parse.
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
			return mapper.readValue(responseBody, ErrorResponse.class);
		} catch (IOException ex) {
			LOGGER.debug("AM REST API error response cannot be parsed.", ex);
			return new ErrorResponse();
		}
	}

}

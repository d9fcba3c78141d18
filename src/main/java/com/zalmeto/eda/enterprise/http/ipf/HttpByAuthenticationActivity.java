package com.zalmeto.eda.enterprise.http.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.http.HttpRequest;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * HttpByAuthenticationActivity.
 *
 * This class extends the <code>HttpActivity</code> class and supports Http Methods
 * by Authentication on HTTPS connection.
 */
public class HttpByAuthenticationActivity extends HttpActivity {

	private static final long serialVersionUID = -8601270674200450026L;
	/**
	 * JVM system property names, read only as fallbacks when the matching attribute is blank.
	 */
	private static final String KEY_HTTPS_PROTOCOLS = "https.protocols";
	private static final String KEY_HTTPS_CIPHER_SUITES = "https.cipherSuites";

	private static final String ATTR_TRUSTSTORE = "trustStore";
	private static final String ATTR_TRUSTSTORE_PASS = "trustStorePassword";
	private static final String ATTR_KEYSTORE = "keyStore";
	private static final String ATTR_KEYSTORE_PASS = "keyStorePassword";
	private static final String ATTR_DISABLE_HOSTNAME_VERIFICATION = "disableHostnameVerification";
	private static final String ATTR_HTTPS_PROTOCOLS = "httpsProtocols";
	private static final String ATTR_CIPHER_SUITES = "httpsCipherSuites";

	private String trustStore;
	private String trustStorePassword;
	private String disableHostnameVerification;
	private String keyStore;
	private String keyStorePassword;
	private String httpsProtocols;
	private String httpsCipherSuites;

	/**
	 * Sets whether to disable certificate verification of
	 * the host name within the Url.
	 *
	 * @param disableCheck Set to disable check.
	 */
	public void setDisableHostnameVerification(String disableCheck) {
		this.disableHostnameVerification = disableCheck;
	}


	/**
	 * Set the location of the key store containing
	 *  the client's certificate and the corresponding private key.
	 *
	 * @param keyStore Location of the client certificate and corresponding private key.
	 */
	public void setKeyStore(String keyStore) {
		this.keyStore = keyStore;
	}


	/**
	 * Set the password for the client's certificate and the corresponding
	 * private key.
	 *
	 * @param keyStorePassword The password for the certificate and private key.
	 */
	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

	/**
	 * Set the location of the trust store containing
	 *  trusted server certificates.
	 *
	 * @param trustStore  Location of the trusted certificates.
	 */
	public void setTrustStore(String trustStore) {
		this.trustStore = trustStore;
	}


	/**
	 * Set the passphrase needed to access the trusted server certificates.
	 *
	 * @param trustStorePassword The passphrase needed to access the trusted server certificates.
	 */
	public void setTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
	}


	public String getHttpsProtocols() {
		return httpsProtocols;
	}


	public void setHttpsProtocols(String httpsProtocols) {
		this.httpsProtocols = httpsProtocols;
	}


	public String getHttpsCipherSuites() {
		return httpsCipherSuites;
	}


	public void setHttpsCipherSuites(String httpsCipherSuites) {
		this.httpsCipherSuites = httpsCipherSuites;
	}


	/**
	 * Sets default activities parameters.
	 *
	 * @param args
	 *            (String) Set up the activity parameters.
	 *
	 * @throws InterfaceBrokerSystemException
	 *             if parameters cannot successfully be initialized.
	 */
	@Override
	public void setParams(String args) throws InterfaceBrokerSystemException {
		super.setParams(args);
		// Runs right after super.setParams, so both passwords are flagged sensitive before any
		// value is read out of ctx below.
		configureSensitiveAttribute();
		// A field is overwritten only when its attribute is present, so values given earlier
		// through the setters survive when the attribute is absent.
		if (ctx.getAttributeValue(ATTR_KEYSTORE) != null) {
			setKeyStore(ctx.getAttributeValue(ATTR_KEYSTORE));
		}

		if (ctx.getAttributeValue(ATTR_KEYSTORE_PASS) != null) {
			setKeyStorePassword(ctx.getAttributeValue(ATTR_KEYSTORE_PASS));
		}

		if (ctx.getAttributeValue(ATTR_TRUSTSTORE) != null) {
			setTrustStore(ctx.getAttributeValue(ATTR_TRUSTSTORE));
		}

		if (ctx.getAttributeValue(ATTR_TRUSTSTORE_PASS) != null) {
			setTrustStorePassword(ctx.getAttributeValue(ATTR_TRUSTSTORE_PASS));
		}

		if (ctx.getAttributeValue(ATTR_DISABLE_HOSTNAME_VERIFICATION) != null) {
			setDisableHostnameVerification(ctx.getAttributeValue(ATTR_DISABLE_HOSTNAME_VERIFICATION));
		}

		if (ctx.getAttributeValue(ATTR_HTTPS_PROTOCOLS) != null) {
			setHttpsProtocols(ctx.getAttributeValue(ATTR_HTTPS_PROTOCOLS));
		}

		if (ctx.getAttributeValue(ATTR_CIPHER_SUITES) != null) {
			setHttpsCipherSuites(ctx.getAttributeValue(ATTR_CIPHER_SUITES));
		}
	}

	/**
	 * Attributes that are not configured are skipped, so a missing password is not an error here.
	 */
	private void configureSensitiveAttribute() {
		if (ctx.getAttribute(ATTR_KEYSTORE_PASS) != null) {
			ctx.getAttribute(ATTR_KEYSTORE_PASS).setSensitive(true);
		}
		if (ctx.getAttribute(ATTR_TRUSTSTORE_PASS) != null) {
			ctx.getAttribute(ATTR_TRUSTSTORE_PASS).setSensitive(true);
		}
	}

	/**
	 * Returns the HTTP Request.
	 * Uses the super class <code>HttpActivity</code> method to create the HTTP Request
	 * and configures its HTTPS authentication, protocols and cipher suites.
	 * @param msg Message to be converted to an HTTP request.
	 * @param dicMessage Message values represented as a key, value map.
	 * @return An HTTPRequest representation of the given Message data.
	 * @throws CoreBusinessException Is returned if the request could not be created.
	 */
	@Override
	protected HttpRequest createHttpRequest(Message msg, Map<String, String> dicMessage)
		throws CoreBusinessException {

		// The base request is built first, and the HTTPS settings below are layered onto it.
		HttpRequest request = super.createHttpRequest(msg, dicMessage);

		// Boolean.valueOf is true only for "true" in any letter case, so any other resolved value,
		// including null, sets the flag to false.
		if (this.disableHostnameVerification != null) {
			request.setDisableHostnameVerification(
				Boolean.valueOf(checkMessageKey(dicMessage, this.disableHostnameVerification)));
		}

		// A configured key store selects mutual authentication. Without one, the key store
		// password is ignored and only the trust store pair is applied, even when both of its
		// values are null.
		if (this.keyStore != null) {
			request.setMutualAuthentication(
				checkMessageKey(dicMessage, this.keyStore),
				checkMessageKey(dicMessage, this.keyStorePassword),
				checkMessageKey(dicMessage, this.trustStore),
				checkMessageKey(dicMessage, this.trustStorePassword)
			);
		} else {
			request.setServerAuthentication(
				checkMessageKey(dicMessage, this.trustStore),
				checkMessageKey(dicMessage, this.trustStorePassword)
			);
		}

		// The activity attribute takes precedence over the JVM "https.protocols" property. A blank
		// value counts as unset, and when both are blank the request's protocols are left
		// unchanged.
		if (StringUtils.isNotBlank(httpsProtocols)) {
			request.setHttpsProtocols(httpsProtocols);
		} else if (StringUtils.isNotBlank(System.getProperty(KEY_HTTPS_PROTOCOLS))) {
			request.setHttpsProtocols(System.getProperty(KEY_HTTPS_PROTOCOLS));
		}

		// Cipher suites follow the same precedence, with "https.cipherSuites" as the fallback.
		if (StringUtils.isNotBlank(httpsCipherSuites)) {
			request.setHttpsCipherSuites(httpsCipherSuites);
		} else if (StringUtils.isNotBlank(System.getProperty(KEY_HTTPS_CIPHER_SUITES))) {
			request.setHttpsCipherSuites(System.getProperty(KEY_HTTPS_CIPHER_SUITES));
		}

		return request;
	}

}

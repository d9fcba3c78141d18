package com.zalmeto.eda.enterprise.http;

import static com.zalmeto.eda.security.util.LoggerUtilities.getSLF4JMessage;
import static org.apache.commons.lang.StringUtils.isEmpty;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The HTTP Configuration class defines the abstract configuration setting for HTTP connection.
 * 
 */
public class HttpConfiguration {
    private static final Logger logger = LoggerFactory.getLogger(HttpConfiguration.class);

    /**
     *  5 seconds in milliseconds
     */
    public static final int DEFAULT_TIMEOUT = 5000;

    /**
     * Collection of allowed HTTP methods.
     */
    private static final Collection<String> allowedHttpMethods = new HashSet<>(Arrays.asList("GET", "POST", "PUT", "PATCH"));

    private boolean isSSLEnabled;
    private String keyStore = "";
    private String keyStorePassword = "";
    private String trustStore = "";
    private String trustStorePassword = "";
    private Map<String, Object> parameters;
    private String host;
    private String path;
    private String httpMethod;
    private int port;
    private int numberOfRetries = 0;
    private int retryInterval = 500;
    private int dataTimeout = DEFAULT_TIMEOUT;
    private int connectionTimeout = 1000;
    private int defaultMaxConnPerRoute = 5;
    private int maxTotalConnection = 100;
    private boolean isDisableHostnameVerification;
    private String httpsProtocols = "TLSv1.1,TLSv1.2"; //default TLSv1.1 and TLSv1.2
    private String httpsCipherSuites = null;    // null uses cipherSuites specified for java

    /**
     * Create a new HttpConfiguration object
     * 
     */
    public HttpConfiguration () {
        parameters = new HashMap<>();
    }

    /**
     * Set Server Authentication details on the http configuration
     *
     * @param trustStore         the path of the trust store file
     * @param trustStorePassword the password for the trust store file
     * @throws CoreBusinessException thrown when exception encountered during execution.
     * 
     */
    public void setServerAuthentication(String trustStore, String trustStorePassword) throws CoreBusinessException {
        if (isEmpty(trustStore) || isEmpty(trustStorePassword)) {
            this.isSSLEnabled = false;
            throw new CoreBusinessException("07004");
        }
        this.isSSLEnabled = true;
        this.trustStore = trustStore;
        this.trustStorePassword = trustStorePassword;
    }

    /**
     * Set Mutual Authentication details on the http configuration
     *
     * @param keyStore           the path to the key store file
     * @param keyStorePassword   the password for the key store file
     * @param trustStore         the path of the trust store file
     * @param trustStorePassword the password for the trust store file
     * @throws CoreBusinessException thrown when exception encountered during execution.
     *
     */
    public void setMutualAuthentication(String keyStore, String keyStorePassword, String trustStore, String trustStorePassword) throws CoreBusinessException {
        if (isEmpty(keyStore) || isEmpty(keyStorePassword) || isEmpty(trustStore) || isEmpty(trustStorePassword)) {
            this.isSSLEnabled = false;
            throw new CoreBusinessException("07004");
        }
        this.isSSLEnabled = true;
        this.trustStore = trustStore;
        this.trustStorePassword = trustStorePassword;
        this.keyStore = keyStore;
        this.keyStorePassword = keyStorePassword;
    }

    /**
     * Disable Hostname Verification. It should be avoided outside of testing.
     * @param disableCheck true to disable hostname verification, false otherwise
     * 
     */
    public void setDisableHostnameVerification(boolean disableCheck) {
        this.isDisableHostnameVerification = disableCheck;
    }

    public boolean isDisableHostnameVerification() {
        return isDisableHostnameVerification;
    }

    public boolean isSSLEnabled() {
        return isSSLEnabled;
    }

    public String getKeyStore() {
        return keyStore;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public String getTrustStore() {
        return trustStore;
    }

    public String getTrustStorePassword() {
        return trustStorePassword;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getDataTimeout() {
        return dataTimeout;
    }

    public String getHost() {
        return host;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public int getNumberOfRetries() {
        return numberOfRetries;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public String getPath() {
        return path;
    }

    public int getPort() {
        return port;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    /**
     * Used the given connection timeout; a negative value keeps the current one.
     *
     * @param connectionTimeout the given connection timeout in millisecond.
     * 
     */
    public void setConnectionTimeout(int connectionTimeout) {
        if (connectionTimeout >= 0) {
            logger.debug(getSLF4JMessage("connection timeout is {} ms.", connectionTimeout));
            this.connectionTimeout = connectionTimeout;
        }
    }

    /**
     * Used the given data timeout; a negative value keeps the current one.
     *
     * @param dataTimeout the given data timeout in millisecond.
     * 
     */
    public void setDataTimeout(int dataTimeout) {
        if (dataTimeout >= 0) {
            logger.debug(getSLF4JMessage("data timeout is {} ms.", dataTimeout));
            this.dataTimeout = dataTimeout;
        }
    }

    /**
     * The valid host to connect to.
     *
     * @param host the host to receive the HTTP request
     * @throws CoreBusinessException thrown when exception encountered during execution.
     * 
     */
    public final void setHost(String host) throws CoreBusinessException {
        if (StringUtils.isEmpty(host)) {
            throw new CoreBusinessException("07003");
        }
        this.host = host;
    }

    /**
     * Sets the HTTP request method to GET, POST, PUT or PATCH.
     *
     * @param httpMethod the HTTP method used when sending the HTTP request
     * @throws CoreBusinessException thrown when exception encountered during execution.
     * 
     */
    public final void setHttpMethod(String httpMethod) throws CoreBusinessException {
        if (isEmpty(httpMethod)) {
            throw new CoreBusinessException("07003");
        }
        if (!allowedHttpMethods.contains(httpMethod.toUpperCase()) ) {
            throw new CoreBusinessException("07005", httpMethod);
        }
        this.httpMethod = httpMethod;
    }

    public void setNumberOfRetries(int numberOfRetries) {
        if (numberOfRetries >= 0) {
            logger.debug(getSLF4JMessage("number of retries is {} time(s).", numberOfRetries));
            this.numberOfRetries = numberOfRetries;
        }
    }

    /**
     * The resource or place to which the HTTP request is directed.
     *
     * @param path the path used in the HTTP URL when sending the HTTP request
     * @throws CoreBusinessException thrown when exception encountered during execution.
     * 
     */
    public final void setPath(String path) throws CoreBusinessException {
        if (isEmpty(path)) {
            throw new CoreBusinessException("07003");
        }
        this.path = path;
    }

    /**
     * Set port.
     *
     * @param port to receive the HTTP request
     * @throws CoreBusinessException thrown when exception encountered during execution.
     * 
     */
    public final void setPort(int port) throws CoreBusinessException {
        if ((port <= 0) || (port > 65535)) {
            throw new CoreBusinessException("07015", String.valueOf(port));
        }
        this.port = port;
    }

    /**
     * Default retry interval is 500 milliseconds. If the given interval in milliseconds is negative, the current value is kept.
     *
     * @param retryInterval the time interval between 2 retries.
     * 
     */
    public void setRetryInterval(int retryInterval) {
        if (retryInterval >= 0) {
            logger.debug(getSLF4JMessage("retry interval is {} ms.", retryInterval));
            this.retryInterval = retryInterval;
        }
    }

    /**
     * The default is <code>5</code>.
     *
     * @return The default maximum connections allowed per route
     */
    public Integer getDefaultMaxConnPerRoute() {
        return defaultMaxConnPerRoute;
    }

    /**
     * The default is <code>5</code>.
     *
     * @param defaultMaxConnPerRoute
     *            The default maximum connection allowed per route.
     */
    public void setDefaultMaxConnPerRoute(final int defaultMaxConnPerRoute) {
        if (defaultMaxConnPerRoute > 0) {
            this.defaultMaxConnPerRoute = defaultMaxConnPerRoute;
        }
    }

    /**
     * The default is <code>100</code>.
     *
     * @return The overall maximum connections allowed.
     */
    public Integer getMaxTotalConnection() {
        return maxTotalConnection;
    }

    /**
     * The default is <code>100</code>.
     *
     * @param maxTotalConnection
     *            The overall maximum connections allowed.
     */
    public void setMaxTotalConnection(final int maxTotalConnection) {
        if (maxTotalConnection > 0) {
            this.maxTotalConnection = maxTotalConnection;
        }
    }


    /**
     * gets https protocols supported, this is optional setting which if not setup (= null) will cause default protocol specified
     * for the java instance to be used.
     * @return the protocol string, which may be a comma separated list.
     */
    public String getHttpsProtocols() {
        return httpsProtocols;
    }

    /**
     * sets https protocols supported, this is optional setting which if not setup (= null) will cause default protocol specified
     * for the java instance to be used, if you need support for TLSv1.1 and/or TLSv1.2 set setHttpsProtocols = "TLSv1.1,TLSv1.2"
     */
    public void setHttpsProtocols(String httpsProtocols) {
        this.httpsProtocols = httpsProtocols;
    }

    /**
     * gets cipher suites to be used for https, this is optional setting which if not setup (= null) will used default cipher suites specified
     * for the java instance
     * @return the cipher suites to be used in https, which may be a comma separated list.
     */
    public String getHttpsCipherSuites() {
        return httpsCipherSuites;
    }

    /**
     * sets cipher suites to be used for https, this is optional setting which if not setup (= null) will used default cipher suites specified
     * for the java instance.
     */
    public void setHttpsCipherSuites(String httpsCipherSuites) {
        this.httpsCipherSuites = httpsCipherSuites;
    }
}

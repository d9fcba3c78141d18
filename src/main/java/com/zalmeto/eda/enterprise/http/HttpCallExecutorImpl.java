/*
 * Sends one HTTP request described by an HttpRequest through an injected HttpClient and copies the
 * outcome into the module's own HttpResponse. execute logs the proxy settings and resolves a
 * charset. createMethod then builds the URI, method, body, headers and parameters, and the client
 * runs the request; the status code, reason phrase and body text are copied into the result. Each
 * kind of failure becomes a CoreBusinessException with its own code. Its arguments come from the
 * request's connection settings, and I/O failures also get the headers and parameters. The
 * injected client is the only instance state, and nothing is kept between calls.
 */
package com.zalmeto.eda.enterprise.http;

import static com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler.handleException;
import static com.zalmeto.eda.security.util.LoggerUtilities.getSLF4JMessage;
import static java.lang.String.valueOf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.utils.charset.CharsetUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Http Call Executor implementation manages the communication with a network resource.
 * 
 */
public class HttpCallExecutorImpl  implements HttpCallExecutor {
    private static final Logger LOGGER = LoggerFactory.getLogger(HttpCallExecutorImpl.class);
    private final HttpClient httpClient;

    /**
     * Create a new HttpCallExecutorImpl object
     * 
     * @param httpClient the HTTP client used to execute the requests.
     * 
     */
    public HttpCallExecutorImpl (HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Create a request based on the specified configuration and after executing returns the response.
     * 
     * @param configuredRequest to be sent
     * @return HttpResponse a response.
     * @throws CoreBusinessException thrown when exception encountered during execution.
     * 
     */
    @Override
    public HttpResponse execute(HttpRequest configuredRequest) throws CoreBusinessException {
        // Created up front so that a reply with no entity still comes back with its status and
        // reason set and its body left unset.
        HttpResponse httpResponse = new HttpResponse();
        loggingProxyConfiguration(configuredRequest);
        LOGGER.debug(getSLF4JMessage("Sending HTTP {} request to {} on port {}",
                    configuredRequest.getHttpMethod(), configuredRequest.getHost(), valueOf(configuredRequest.getPort())));

        // Get supported charset
        String charset = CharsetUtils.getSupportedCharset(configuredRequest.getEntityCharset());
        
        // The same resolved charset is used for the request body, the default Content-Type header
        // and as the fallback for decoding the response body.
        try {
            // createMethod can throw UnsupportedEncodingException, which is an IOException, so a
            // charset the JVM rejects comes out through the generic I/O branch below.
            HttpUriRequest method = createMethod(configuredRequest, charset);
            // Send request to specified connection manager.
            org.apache.http.HttpResponse serverResponse = httpClient.execute(method);
            httpResponse.setResponseCode(serverResponse.getStatusLine().getStatusCode());
            httpResponse.setResponseReasonPhrase(serverResponse.getStatusLine().getReasonPhrase());
            HttpEntity entity = serverResponse.getEntity();
            // A reply without an entity leaves responseBody unset instead of setting it to an
            // empty string.
            if (entity != null) {
                String content = getContentFromResponseEntity(entity, charset);
                httpResponse.setResponseBody(content);
                // The body has already been read; consume makes sure the stream is fully read and
                // closed so that the connection can be reused.
                EntityUtils.consume(entity);
            }
        } catch (HttpHostConnectException ex) {
            // Every branch here catches an IOException subtype, so the generic IOException branch
            // must stay last, or the compiler rejects the more specific ones as unreachable.
            // Connect failures and unknown hosts report only the twelve connection parameters.
            throw handleException("07008", ex,
                    getParametersAsStringArray(getConnectionParameters(configuredRequest)));
        } catch (UnknownHostException ex) {
            throw handleException("07009", ex,
                    getParametersAsStringArray(getConnectionParameters(configuredRequest)));
        } catch (InterruptedIOException iioe) {
            // Read and connect timeouts, such as SocketTimeoutException, land here; the list grows
            // to fourteen entries once the header and parameter maps are added.
            List<String> errorParams = getConnectionParameters(configuredRequest);
            addHeaderAndDataParameters(configuredRequest, errorParams);
            throw handleException("07012", iioe,
                    getParametersAsStringArray(errorParams));
        } catch (IOException ioe) {
            // Any other I/O failure, including an unknown charset raised from createMethod, gets
            // the same fourteen-entry list under its own code.
            List<String> errorParams = getConnectionParameters(configuredRequest);
            addHeaderAndDataParameters(configuredRequest, errorParams);
            throw handleException("07007", ioe,
                    getParametersAsStringArray(errorParams));
        } finally {
            // Runs on both success and failure, so every entry log line has a matching exit line.
            LOGGER.debug(getSLF4JMessage("Exiting HTTP Sending {} request to {} on port {}",
                    configuredRequest.getHttpMethod(), configuredRequest.getHost(), valueOf(configuredRequest.getPort())));
        }
        return httpResponse;
    }

    /**
     * Only logs the proxy settings; nothing in this class applies them to the request.
     */
    private void loggingProxyConfiguration(HttpRequest configuredRequest) {
        if (configuredRequest.getProxyConfiguration() != null) {
            ProxyConfiguration proxyConfiguration = configuredRequest.getProxyConfiguration();
            LOGGER.debug(getSLF4JMessage("Proxy configured, host: {}, port: {}, scheme: {} , username: {}",
                    proxyConfiguration.getHost(), valueOf(proxyConfiguration.getPort()), proxyConfiguration.getSchemeName(),
                    configuredRequest.getProxyConfiguration().getUsername()));
        } else {
            LOGGER.debug("No proxy configured");
        }
    }

    /**
     * Get the response content returned from an HttpEntity
     *
     * @param responseEntity an entity from the HTTP response
     * @return Response String to be returned by caller.
     * @throws IOException if an I/O error occurs.
     * 
     */
    private String getContentFromResponseEntity(HttpEntity responseEntity, String requestCharset) throws IOException {
        // EntityUtils uses a charset named in the response's Content-Type first, and falls back to
        // the request charset only when the response names none.
        return EntityUtils.toString(responseEntity, CharsetUtils.getSupportedCharset(requestCharset));
    }

    /**
     * Create the method to send the request as a GET, POST, PUT or PATCH
     *
     * @param configuredRequest          to be sent
     * @param charset of the entity. 
     * @return a GET, POST, PUT or PATCH request to carry on request.
     * @throws UnsupportedEncodingException if the given character set it not supported.
     */
    protected HttpUriRequest createMethod(HttpRequest configuredRequest, String charset) throws UnsupportedEncodingException {
        String scheme = configuredRequest.isSSLEnabled() ? "https://" : "http://";
        String uri = scheme + configuredRequest.getHost() + ":" + configuredRequest.getPort() + "/" + configuredRequest.getPath();
        LOGGER.info(getSLF4JMessage("uri: "+uri));
        // Create method
        RequestBuilder requestBuilder = getRequestMethod(configuredRequest, uri, charset);
        // Fixes HTTP/1.1 on the request line, whatever version the client would otherwise use.
        requestBuilder.setVersion(HttpVersion.HTTP_1_1);
        // Add HTTP request headers
        addRequestHeaders(configuredRequest, requestBuilder, charset);
        // Add HTTP request parameters
        addRequestParams(configuredRequest, requestBuilder);
        return requestBuilder.build();
    }

    private void addRequestHeaders(HttpRequest configuredRequest, RequestBuilder method, String charset) {
        // set the content type header with the supported charset.
        String contentTypeValue = "text/plain; charset=" + charset;
        // The default is set first because setHeader replaces any header of the same name: a
        // Content-Type of application/json in the request's headers replaces text/plain with the
        // charset.
        method.setHeader("Content-Type", contentTypeValue);
        Map<String, String> headers = configuredRequest.getHeaders();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            method.setHeader(entry.getKey(), entry.getValue());
        }
    }

    /**
     * RequestBuilder puts these parameters in the query string, except for a POST or PUT with no
     * entity, where it builds a form-encoded body from them.
     */
    private void addRequestParams(HttpRequest configuredRequest, RequestBuilder method) {
        Map<String, Object> parameters = configuredRequest.getParameters();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            // Each value must be non-null because toString is called on it, and that text form is
            // what gets sent.
            method.addParameter(entry.getKey(), entry.getValue().toString());
        }
    }

    private RequestBuilder getRequestMethod(HttpRequest configuredRequest, String uri, String charset) throws UnsupportedEncodingException {
        RequestBuilder requestBuilder;
        // Upper-casing lets post or Patch match. Any name that matches no case falls through to
        // GET, which never carries an entity, even when entity data is set.
        switch (configuredRequest.getHttpMethod().toUpperCase()) {
            case "POST":
                requestBuilder = RequestBuilder.post(uri).setEntity(getEntity(configuredRequest, charset));
                break;
            case "PUT":
                requestBuilder = RequestBuilder.put(uri).setEntity(getEntity(configuredRequest, charset));
                break;
            case "PATCH":
                requestBuilder = RequestBuilder.patch(uri).setEntity(getEntity(configuredRequest, charset));
                break;
            case "GET":
            default:
                requestBuilder = RequestBuilder.get(uri);
        }
        return requestBuilder;
    }

    private HttpEntity getEntity(HttpRequest configuredRequest, String charset) throws UnsupportedEncodingException {
        // With no entity data, setEntity receives null and the request goes out without a body.
        if (configuredRequest.getEntityData() == null) {
            return null;
        }
        // The StringEntity constructor throws UnsupportedEncodingException if the JVM does not
        // know the charset.
        return new StringEntity(configuredRequest.getEntityData(), charset);
    }

    /**
     * Collects the request details into a list of error parameters
     *
     * @param httpRequest to send
     * @return List of parameters
     * 
     */
    private List<String> getConnectionParameters(HttpRequest httpRequest) {
        // Positions are fixed: host, port, path, method, the two timeouts, the SSL flag, the key
        // store, the trust store, then the proxy host, port and username. Reordering them shifts
        // every later argument of the error.
        List<String> errorParams = new ArrayList<>();
        errorParams.add(httpRequest.getHost());
        errorParams.add(String.valueOf(httpRequest.getPort()));
        errorParams.add(httpRequest.getPath());
        errorParams.add(httpRequest.getHttpMethod());
        errorParams.add(String.valueOf(httpRequest.getConnectionTimeout()));
        errorParams.add(String.valueOf(httpRequest.getDataTimeout()));
        errorParams.add(String.valueOf(httpRequest.isSSLEnabled()));
        errorParams.add(httpRequest.getKeyStore());
        errorParams.add(httpRequest.getTrustStore());
        ProxyConfiguration proxyConfiguration = httpRequest.getProxyConfiguration();
        // With no proxy, the three proxy slots hold empty strings, so the list always has twelve
        // entries.
        errorParams.add((proxyConfiguration == null) ? "" : httpRequest.getProxyConfiguration().getHost());
        errorParams.add((proxyConfiguration == null) ? "" : String.valueOf(httpRequest.getProxyConfiguration().getPort()));
        errorParams.add((proxyConfiguration == null) ? "" : httpRequest.getProxyConfiguration().getUsername());

        return errorParams;
    }

    private String[] getParametersAsStringArray(List<String> parameters) {
        // handleException takes its message arguments as a String array.
        return parameters.toArray(new String[parameters.size()]);
    }

    private void addHeaderAndDataParameters(HttpRequest httpRequest, List<String> errorParams) {
        // Both maps are rendered with toString, for example {Accept=text/plain}, and appended
        // after the twelve connection entries.
        errorParams.add(httpRequest.getHeaders().toString());
        errorParams.add(httpRequest.getParameters().toString());
    }
}

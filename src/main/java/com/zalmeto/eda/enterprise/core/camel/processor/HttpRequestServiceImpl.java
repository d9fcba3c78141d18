package com.zalmeto.eda.enterprise.core.camel.processor;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.HttpRequestService;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link HttpRequestServiceImpl#execute(Message, HttpServletRequest)} stores the HTTP GET and POST
 * request parameters in the Message. The Message key is taken from the ServletRequest parameter key,
 * prepended with the HttpRequestServiceImpl.paramKeyPrefix value set when constructing this
 * instance. If the input flow parameter is found, it's value is set for the "__ProcessFlowId"
 * Message key, otherwise all input keys and values are placed into the Message object. For POST
 * requests the HTTP request entity is stored as a String to the Message object, if the HTTP request
 * has content, otherwise it is ignored. Also, all message headers are stored in a Map<String,
 * Object> in the Message object, which is added under the HttpRequestServiceImpl#headerKey Message
 * key. The exception to this is the input flow parameter, if its found it is handled as described
 * above. The Message key for the HTTP request entity is provided in this class'
 * HttpRequestServiceImpl#entityKey property.
 *
 * <p>Requests using any method other than GET or POST get an exception set on the Message.
 */
public class HttpRequestServiceImpl implements HttpRequestService {

    private static final Logger LOG = LoggerFactory.getLogger(HttpRequestServiceImpl.class);

    /** Holds the key to use to pull a process flow id from the HTTP header. */
    protected String processFlowParameter;

    /** Holds the key for the HTTP entity. */
    protected String entityKey;

    /** Holds the key for the HTTP headers. */
    protected String headerKey;

    /** Holds the prefix to use with parameter keys. */
    protected String paramKeyPrefix;

    /** Holds the size used by the character buffer to read the HTTP entity. */
    protected int characterBufferSize;

    private static final String TRANSFER_ENCODING = "Transfer-Encoding";

    private static final String CHUNKED = "chunked";

    public HttpRequestServiceImpl(
            String processFlowParameter,
            String headerKey,
            String paramKeyPrefix,
            String entityKey,
            int characterBufferSize) {
        this.processFlowParameter = processFlowParameter;
        this.headerKey = headerKey;
        this.paramKeyPrefix = paramKeyPrefix;
        this.entityKey = entityKey;
        this.characterBufferSize = characterBufferSize;
    }

    @Override
    public void execute(Message message, HttpServletRequest request) throws Exception {
        if (!request.getMethod().equals("GET") && !request.getMethod().equals("POST")) {
            CoreBusinessException ex = new CoreBusinessException("00035");
            LOG.error(
                    LoggerUtilities.getSLF4JMessage(
                            "Unsupported HTTP method: {}", request.getMethod()));
            LOG.debug(
                    LoggerUtilities.getSLF4JMessage(
                            "Unsupported HTTP method: {}", request.getMethod()),
                    ex);
            message.setException(ex);
            return;
        }

        LOG.info(
                LoggerUtilities.getSLF4JMessage(
                        "Storing servlet request parameters for method {}", request.getMethod()));

        // Store HTTP headers in Message object.
        storeServletRequestHeadersInMessage(request, message);

        storeServletRequestParametersInMessage(request, message);

        // If this is a POST method, then also store any HTTP request content in Message.
        if (request.getMethod().equals("POST")) {
            storeServletRequestEntity(request, message);
        }
    }

    /**
     * Stores all the parameters from the ServletRequest in the Message object.
     *
     * @param request - The {@link HttpServletRequest} containing the parameters to store in Message
     * @param msg - The {@link Message} to store the parameters to.
     * @throws Exception
     */
    private void storeServletRequestParametersInMessage(HttpServletRequest request, Message msg)
            throws Exception {
        Map<String, String[]> map = request.getParameterMap();

        for (Map.Entry<String, String[]> entry : map.entrySet()) {
            String[] values = entry.getValue();

            if (values.length == 1) {
                storeKeyAndValue(entry.getKey(), values[0], msg);
            } else {
                // More than one value found for the same parameter key, then store separately as
                // key[0], key[1] etc...
                storeKeyAndValueArray(entry.getKey() + "[", values, msg);
            }
        }
    }

    /**
     * Stores the HTTP headers (except the input flow parameter) into a map and then into a single
     * Message key/value specified in this class' HttpRequestServiceImpl#headerKey flow parameter.
     *
     * @param request - The {@link HttpServletRequest} containing the headers to store in Message
     * @param msg - The {@link Message} to store the parameters to.
     */
    @SuppressWarnings("rawtypes")
    protected void storeServletRequestHeadersInMessage(HttpServletRequest request, Message msg) {
        Map<String, Object> headerMap = new HashMap<String, Object>();

        for (Enumeration headerNames = request.getHeaderNames(); headerNames.hasMoreElements(); ) {
            String headerParameter = (String) headerNames.nextElement();
            if (headerParameter.equals(processFlowParameter)) {
                msg.put("__ProcessFlowId", request.getHeader(headerParameter));
            } else {
                headerMap.put(headerParameter, request.getHeader(headerParameter));
            }
        }

        msg.put(this.headerKey, headerMap);
    }

    /**
     * Stores a single HTTP request parameter in the Message object.
     *
     * @param key - The key of the parameter
     * @param value - The value of the parameter
     * @param msg - The {@link Message} to store the parameters to.
     * @throws Exception
     */
    private void storeKeyAndValue(String key, String value, Message msg) throws Exception {

        if (key.equals(processFlowParameter)) {
            msg.put("__ProcessFlowId", value);
        } else {
            // Prepend prefix to parameter key when storing in Message.
            msg.put(paramKeyPrefix + key, value);
        }
    }

    /**
     * Stores the contents of an String[] in the Message object.
     *
     * @param key - The key of the parameter
     * @param values - A String[] containing the parameter values
     * @param msg - The {@link Message} to store the parameters to.
     */
    private void storeKeyAndValueArray(String key, String[] values, Message msg) {
        int i = 0;

        for (String value : values) {
            msg.put(key + i++ + "]", value);
        }
    }

    /**
     * Checks to see if the request has any content. If the request is "Transfer-Encoding: chunked"
     * the content length of the servlet request is -1, even though there is content. This method
     * checks for both the "Content-Length" and "Chunked" case.
     *
     * @return true if there IS content, else false.
     */
    private boolean hasContent(HttpServletRequest request) {
        return request.getContentLength() > -1
                || StringUtils.equalsIgnoreCase(CHUNKED, request.getHeader(TRANSFER_ENCODING));
    }

    /**
     * Store HTTP request entity in Message object, but only if there IS an entity set.
     *
     * @param request - The {@link HttpServletRequest} containing the HTTP entity to store in
     *     Message
     * @param msg - The {@link Message} to store the entity to.
     * @throws CoreBusinessException if the an IOException occurs reading the HTTP request entity.
     */
    private void storeServletRequestEntity(HttpServletRequest request, Message msg)
            throws CoreBusinessException {
        if (!hasContent(request)) {
            return;
        }
        StringBuilder requestString = new StringBuilder();
        String encoding = request.getCharacterEncoding();

        if (encoding == null) {
            encoding = Charset.defaultCharset().displayName();
        }

        try (Reader reader = new InputStreamReader(request.getInputStream(), encoding);
                BufferedReader bufferedReader = new BufferedReader(reader)) {
            char[] buffer = new char[this.characterBufferSize];
            int charsRead = 0;

            while (charsRead >= 0) {
                charsRead = bufferedReader.read(buffer, 0, buffer.length);

                if (charsRead > 0) {
                    requestString.append(buffer, 0, charsRead);
                }
            }

            msg.put(this.entityKey, requestString.toString());
        } catch (IOException ex) {
            String errorMsg =
                    "Error reading entity from HttpServletRequest. entityKey: "
                            + this.entityKey
                            + ", error message: "
                            + ex.getMessage();
            handleIOException(errorMsg, ex);
        }
    }

    /**
     * Logs a caught IOException and wraps it in a CoreBusinessException.
     *
     * @param errorMsg - The error message for the IOException.
     * @param ex - The {@link IOException} to handle.
     * @throws CoreBusinessException to wrap the caught {@link IOException}
     */
    private void handleIOException(String errorMsg, IOException ex)
            throws CoreBusinessException {
        LOG.debug(LoggerUtilities.getSLF4JMessage(errorMsg, ex));
        LOG.error(LoggerUtilities.getSLF4JMessage(errorMsg, ex));

        throw new CoreBusinessException(errorMsg, ex);
    }
}

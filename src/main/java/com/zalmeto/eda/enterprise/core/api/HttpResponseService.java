/*
 * Contract for reading an HTTP response's headers, content type, content and length out of a
 * Message given through setMessage, with default keys and two content type values.
 */
package com.zalmeto.eda.enterprise.core.api;

import java.util.Map;

public interface HttpResponseService {
    static final String DEFAULT_HEADER_KEY = "headers";
    static final String DEFAULT_CONTENT_KEY = "data";
    static final String DEFAULT_CONTENT_TYPE_KEY = "contentType";
    static final String TEXT_HTML_CONTENT_TYPE = "text/html";
    static final String BINARY_CONTENT_TYPE = "application/octet-stream";

    void setMessage(Message message);

    Map getHeaderMap();

    String getContentType();

    Object getContent();

    int getContentLength();

}

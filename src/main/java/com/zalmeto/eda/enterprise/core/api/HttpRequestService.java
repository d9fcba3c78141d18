/*
 * Contract for filling a Message from an HttpServletRequest, plus the default keys and buffer size
 * that HttpRequestServiceFactory starts its fields from.
 */
package com.zalmeto.eda.enterprise.core.api;

import javax.servlet.http.HttpServletRequest;

public interface HttpRequestService {
    static final String DEFAULT_HEADER_KEY = "http.request.headers";
    static final String DEFAULT_PROCESS_FLOW_PARAMETER = "workflow";
    static final String DEFAULT_ENTITY_KEY = "data";
    static final int DEFAULT_CHAR_BUFFER_SIZE = 8092;

    void execute(Message message, HttpServletRequest request) throws Exception;
}

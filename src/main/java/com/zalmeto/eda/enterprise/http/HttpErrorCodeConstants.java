/*
 * Holds the string error codes reported by the HTTP layer, from 07003 to 07020, and groups six of
 * them into a read-only set of communication failures: I/O, timeout, host connect, unknown host,
 * server and client errors. ProxyConfiguration raises three of these codes when its settings fail
 * validation. Setup and request-object codes stay out of the set, so a membership test separates
 * network-side failures from configuration mistakes.
 */
package com.zalmeto.eda.enterprise.http;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Error code list for HTTPS interface.
 */
public class HttpErrorCodeConstants {

    /**
     * Codes are kept as text with their leading zero, so the set below matches only the exact
     * string, never a numeric form such as 7003.
     */
    public static final String CONNECTION_PARAMS_UNAVAILABLE = "07003";

    public static final String AUTHENTICATION_PARAMS_UNAVAILABLE = "07004";

    public static final String HTTP_METHOD_NOT_SUPPORTED_ERROR = "07005";

    public static final String HTTP_AUTHENTICATION_PROTOCOL_ERROR = "07006";

    public static final String HTTP_IO_ERROR = "07007";

    public static final String HTTP_HOST_CONNECT_ERROR = "07008";

    public static final String HTTP_UNKNOWN_HOST_ERROR = "07009";

    public static final String HTTP_UNKNOWN_ERROR = "07010";

    public static final String HTTP_SYSTEM_ERROR = "07011";

    public static final String HTTP_TIMEOUT = "07012";

    public static final String HTTP_SERVER_ERROR = "07013";

    public static final String HTTP_CLIENT_ERROR = "07014";

    public static final String HTTP_INVALID_PORT = "07015";

    public static final String HTTP_PROXY_INVALID_PORT = "07016";

    public static final String HTTP_PROXY_EMPTY_HOST = "07017";

    public static final String HTTP_PROXY_AUTHENTICATION_CONFIG_ERROR = "07018";

    public static final String HTTP_REQUEST_OBJ_EMPTY = "07019";

    public static final String HTTP_INVALID_REQUEST_OBJ = "07020";

    /**
     * List of error codes for connectivity issues.
     */
    public static final Set<String> COMMUNICATION_ERROR_CODE_LIST =
            Collections.unmodifiableSet(
                    new HashSet<String>(
                            Arrays.asList(
                                    HTTP_IO_ERROR,
                                    HTTP_TIMEOUT,
                                    HTTP_HOST_CONNECT_ERROR,
                                    HTTP_UNKNOWN_HOST_ERROR,
                                    HTTP_SERVER_ERROR,
                                    HTTP_CLIENT_ERROR
                            )
                    )
            );

}

package com.zalmeto.eda.security.csrf.client.api;

/**
 * Where and how a CSRF token is obtained.
 */
public interface CsrfConfiguration {

    /**
     * Where the token comes from: a constant value, or a header, a cookie or the body of the token endpoint's answer.
     */
    enum CsrftTokenSource {
        CONSTANT, HEADER, COOKIE, BODY
    }

    CsrftTokenSource getTokenSource();

    /**
     * @return the token itself when the source is {@link CsrftTokenSource#CONSTANT}
     */
    String getConstantToken();

    String getTokenEndpoint();

    String getHttpMethod();

    /**
     * @return the name of the header, cookie or body field that holds the token
     */
    String getTokenKey();
}

package com.zalmeto.eda.security.api.login.url.resolver.api;

import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;

import java.net.MalformedURLException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

/**
 * The WebLoginURLResolver service is consumed by implementation modules.
 * Each module that needs to authenticate a user with a specific authentication type,
 * should provide a WebLoginURLResolver implementation as service and forward the user
 * to the login URL returned by that service.
 *
 */
public interface IWebLoginURLResolver {

    String PROPERTY_LOGIN_PAGE           = "com.zalmeto.auth.loginpage";
    /**
     * This key ends with a dot so a suffix can follow it. PROPERTY_LOGIN_PAGE_ALL is this prefix
     * followed by "ALL". PROPERTY_LOGIN_PAGE shares the same leading characters but has no dot, so
     * the two keys never collide.
     */
    String PROPERTY_LOGIN_PAGE_TENANT    = "com.zalmeto.auth.loginpage.";
    String PROPERTY_LOGIN_PAGE_ALL       = "com.zalmeto.auth.loginpage.ALL";
    /**
     * These are only key names. Their values and defaults are applied by the configure
     * implementation.
     */
    String PROPERTY_APPEND_GO_TO         = "com.zalmeto.auth.appendGoTo";
    String PROPERTY_IGNORED_QUERY_PARAMS = "com.zalmeto.auth.ignoredQueryParams";

    /**
     *  Returns a login URL for the specified HTTPServletRequest.
     *
     *  @param httpRequest  HTTPServletRequest
     *  @param token        ILightSecurityToken
     *  @return login URL e.g. http://www.server.example:8080/myApp/loginPage.html
     */
    String getLoginURL(HttpServletRequest httpRequest, ILightSecurityToken token) throws MalformedURLException;

    /**
     *  Returns a login URL specific to the tenant for the specified HTTPServletRequest.
     *
     *  @param httpRequest  HTTPServletRequest
     *  @param tenantId     The tenant ID
     *  @param token        ILightSecurityToken
     *  @return login URL for a specific tenant e.g. http://www.server.example:8080/myApp/loginPage.html
     */
    String getLoginURL(HttpServletRequest httpRequest, String tenantId, ILightSecurityToken token) throws MalformedURLException;

    /**
     *  Returns the page that required authentication for the specified HTTPServletRequest.
     *
     *  @param httpRequest  HTTPServletRequest
     *  @return URL of required authentication page. This should be appended to the login url as parameter "goto"
     */
    String getEntranceURL(HttpServletRequest httpRequest);

    /**
     * Applies configuration properties to the resolver
     *
     * @param webAppProperties the configuration properties
     */
    void configure(Properties webAppProperties);
}

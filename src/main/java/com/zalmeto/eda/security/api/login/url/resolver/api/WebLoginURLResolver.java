/*
 * Builds the entrance URL, the address of the page that required authentication, for login URL
 * resolvers that extend this base and supply the login URLs and configuration themselves. Plain
 * requests yield the request URL from getBaseURL plus the raw query string. Ajax requests yield
 * the Referer header or fromURL parameter instead, cut at an encoded question mark and used only
 * when isSameHost matches the request's host.
 */
package com.zalmeto.eda.security.api.login.url.resolver.api;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class WebLoginURLResolver implements IWebLoginURLResolver {

    private final static Logger LOGGER = LoggerFactory.getLogger(WebLoginURLResolver.class);

    /**
     * @see IWebLoginURLResolver#getEntranceURL(HttpServletRequest)
     */
    @Override
    public String getEntranceURL(HttpServletRequest httpRequest) {

        StringBuffer originalURL = getBaseURL(httpRequest);

        // Ajax requests resolve to the page that issued them
        if ("true".equals(httpRequest.getHeader("Wicket-Ajax"))
                || "XMLHttpRequest".equals(httpRequest.getHeader("X-Requested-With"))) {
            String referer = httpRequest.getHeader("Referer");
            if (referer == null) {
                referer = httpRequest.getParameter("fromURL");
            }
            if (referer != null) {
                // drop an encoded query string (encoding: %3F=?)
                int questionMarkIndex = referer.indexOf("%3F");
                if (questionMarkIndex != -1) {
                    referer = referer.substring(0, questionMarkIndex);
                }
                // A referer on another host is dropped and the plain request URL is kept, without
                // any query string.
                if (isSameHost(referer, originalURL)) {
                    originalURL = new StringBuffer(referer);
                } else {
                    LOGGER.debug(LoggerUtilities.getMessage(
                            "WebLoginURLResolver.getEntranceURL(); page URL on another host ignored: {0}",
                            new Object[]{referer}));
                }
            }
        } else {
            if (httpRequest.getQueryString() != null) {
                originalURL.append("?").append(httpRequest.getQueryString());
            }
        }

        LOGGER.debug(LoggerUtilities.getMessage("WebLoginURLResolver.getEntranceURL(); evaluated URL={0}",
                new Object[]{originalURL}));

        return originalURL.toString();
    }

    protected StringBuffer getBaseURL(HttpServletRequest httpRequest) {
        return httpRequest.getRequestURL();
    }

    /**
     * A relative URL with no scheme and no authority counts as the same host; otherwise hosts are
     * compared ignoring case, scheme and port, and a parse failure of either URL gives false.
     */
    private static boolean isSameHost(String url, StringBuffer baseURL) {
        try {
            URI uri = new URI(url);
            if (uri.getScheme() == null && uri.getRawAuthority() == null) {
                return true;
            }
            String host = uri.getHost();
            String baseHost = (baseURL == null) ? null : new URI(baseURL.toString()).getHost();
            return host != null && host.equalsIgnoreCase(baseHost);
        } catch (URISyntaxException e) {
            return false;
        }
    }

}

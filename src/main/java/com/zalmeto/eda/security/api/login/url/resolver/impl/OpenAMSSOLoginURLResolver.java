package com.zalmeto.eda.security.api.login.url.resolver.impl;

import com.zalmeto.eda.security.api.login.url.resolver.api.ITenantIDResolver;
import com.zalmeto.eda.security.api.login.url.resolver.api.WebLoginURLResolver;
import com.zalmeto.eda.security.auth.api.interfaces.ILightSecurityToken;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This resolver is able to resolve landing web page (login URL) for the given HttpServletRequest and SSO Token. The
 * request is assumed to be protected (and redirected to login) by OpenAM Web Policy Agent.
 *
 */
public class OpenAMSSOLoginURLResolver extends WebLoginURLResolver{

    private static final Logger LGR = LoggerFactory.getLogger(OpenAMSSOLoginURLResolver.class);

    private Properties config;

    /**
     * Resolves Web landing (login) page for a given HttpServletRequest, type of URL determined by the tenant name found
     * in the ssoToken. In addition the method does skip some parameters in the given request's HTTP query, per the
     * configuration.
     *
     *
     * @param httpRequest a not null HttpServletRequest
     * @param ssoToken SSOToken containing tenant name
     * @return A String representing resolved application's landing web page URL
     * @throws MalformedURLException if the request URL cannot be acquired
     */
	public String getLoginURL(HttpServletRequest httpRequest, ILightSecurityToken ssoToken) throws MalformedURLException {
        // The goto URL is derived from this request, so a missing request URL is reported as
        // malformed.
        if (httpRequest == null || httpRequest.getRequestURL() == null) {
            LGR.error("OpenAMSSOLoginURLResolver.getLoginURL(); failed: cannot acquire goToURL from httpRequest");
            throw new MalformedURLException("Cannot acquire goToURL from httpRequest");
        }
        return getURL(getEntranceURL(httpRequest), ssoToken, httpRequest);
    }

    /**
     * Resolves Web landing (login) page for a given HttpServletRequest, type of URL determined by the tenant name found
     * in the ssoToken. In addition the method does skip some parameters in the given request's HTTP query, per the
     * configuration.
     *
     * @param httpRequest the request used to resolve the tenant id
     * @param redirectTo a not null String
     * @param ssoToken SSOToken containing tenant name
     * @return A String representing resolved application's landing web page URL, with the encoded redirectTo
     * appended as "goto" parameter unless disabled by the configuration
     * @throws MalformedURLException if redirectTo is null
     */
	public String getLoginURL(HttpServletRequest httpRequest, String redirectTo, ILightSecurityToken ssoToken) throws MalformedURLException {
        // Unlike the other overload, the request here only feeds tenant resolution, not the goto
        // target.
        if (redirectTo == null) {
            LGR.error("OpenAMSSOLoginURLResolver.getLoginURL(); failed: redirectTo url is null");
            throw new MalformedURLException("redirectTo URL is null");
        }
        return getURL(redirectTo, ssoToken, httpRequest);
    }

    private String getURL(String redirectTo, ILightSecurityToken ssoToken, HttpServletRequest httpRequest) {
        // configure must be called before any login URL is resolved.
        if (config == null) {
            throw new IllegalStateException("Not configured yet.");
        }

        String url = null;
        // A tenant found in the request takes precedence over the tenant carried by the token.
        String tenantId = getTenantId(ssoToken, httpRequest);

        if (tenantId == null) {
            LGR.info("OpenAMSSOLoginURLResolver.getURL(); info: tenantId is null");
            // URL for the base owner
            url = config.getProperty("com.zalmeto.auth.loginpage");
        } else {
            // Property suffixes are upper case, so tenant "abc" reads
            // com.zalmeto.auth.loginpage.ABC.
            tenantId = tenantId.toUpperCase();
            url = config.getProperty("com.zalmeto.auth.loginpage." + tenantId);

            // Tenants without their own entry share the ".ALL" page.
            if (url == null) {
                // URL for the lately added tenants.
                url = config.getProperty("com.zalmeto.auth.loginpage.ALL");

            }
        }

        if (url == null) {
            LGR.error("OpenAMSSOLoginURLResolver.getURL(); error: no login page configured");
            // Java's URL does not accept the about scheme, so appendGoToURL fails its check and
            // returns "about:blank" without a goto.
            url = "about:blank";
        }

        LGR.debug(LoggerUtilities.getMessage("OpenAMSSOLoginURLResolver.getURL(); evaluated login url={0}", url));

        // Ignored parameters are removed before the URL is encoded as goto.
        url = appendGoToURL(url, skipQueryParams(redirectTo, getQueryParamsToSkip()));

        LGR.debug(LoggerUtilities.getMessage("OpenAMSSOLoginURLResolver.getURL(); callback login url={0}", url));
        return url;
    }

    private String getTenantId(ILightSecurityToken ssoToken, HttpServletRequest httpRequest){
        String tenantId = null;
        // A new factory and resolver are built on every call, so the current config always decides
        // the tenant source.
        TenantIDResolverFactory tenantIDResolverFactory = new TenantIDResolverFactory();
        ITenantIDResolver tenantIdResolver = tenantIDResolverFactory.getTenantIDResolver(config);
        tenantId = tenantIdResolver.getTenantId(httpRequest);
        if(tenantId == null){
            if (ssoToken != null) {
                tenantId = ssoToken.getTenantId();
            }
        }
        return tenantId;
    }

    /**
     * The input is returned unchanged when nothing is configured to skip, when it is empty, or
     * when it cannot be parsed. Otherwise the fragment and user info are dropped along with the
     * skipped parameters.
     */
    protected String skipQueryParams(String urlString, String[] paramsToSkip) {
        LGR.debug("SecurityRequestProcessor.skipQueryParams(); starting;");

        if (paramsToSkip == null || paramsToSkip.length == 0) {
            LGR.debug("SecurityRequestProcessor.skipQueryParams(); skipping params are not defined;");
            return urlString;
        }

        if (urlString == null || urlString.isEmpty()) {
            return urlString;
        }

        StringBuilder sb = new StringBuilder();

        java.net.URL url;
        String query;

        try {
            url = new java.net.URL(urlString);
            query = url.getQuery();

            // rebuild without query and fragment; the kept params are appended again below
            url = new java.net.URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath());
        } catch (MalformedURLException ex) {
            // no change
            LGR.debug("SecurityRequestProcessor.skipQueryParams(); terminating w/o skipping any params ", ex);
            return urlString;
        }

        sb.append(url.toExternalForm());

        // The builder holds "*" followed by "name=value&" for each kept parameter, or is empty
        // when there is no query.
        StringBuilder qsb = createQuery(paramsToSkip, query);

        // Query "a=1&b=2&c=3" skipping b gives "*a=1&c=3&", which becomes "a=1&c=3". A lone "*"
        // means every parameter was skipped, so no "?" is added.
        if (qsb.length() > 1) {
            sb.append("?").append(qsb.substring(1, qsb.lastIndexOf("&")));
        }

        return sb.toString();
    }

    private StringBuilder createQuery(String[] paramsToSkip, String query) {
        StringBuilder qsb = new StringBuilder();
        if (query == null) {
            return qsb;
        }
        // StringTokenizer drops empty tokens, so "a=1&&b=2" yields two parameters.
        StringTokenizer stkz = new StringTokenizer(query, "&", false);
        qsb.append("*");
        while (stkz.hasMoreElements()) {
            String token = stkz.nextToken();
            // The trimmed copy is used only for matching; the original token is kept as it was.
            String tempToken = token.trim();

            if (shouldTokenBeSkipped(paramsToSkip, tempToken)) {
                continue;
            }

            qsb.append(token);
            qsb.append("&");
        }
        return qsb;
    }

    private boolean shouldTokenBeSkipped(String[] paramsToSkip, String token) {
        for (int i = 0; i < paramsToSkip.length; i++) {
            // A match needs the exact name followed by "=", and is case-sensitive. So "bb=1" is
            // not skipped for "b", and neither is a bare "b" without a value.
            if (token.startsWith(paramsToSkip[i] + "=")) {
                LGR.debug("SecurityRequestProcessor.skipQueryParams(); skipping param " + paramsToSkip[i]);
                return true;
            }
        }
        return false;
    }

    private String appendGoToURL(String loginUrl, String goToUrl) {
        if (loginUrl == null || goToUrl == null) {
            return loginUrl;
        }

        // The default is true. Boolean.valueOf accepts only "true", ignoring case, so any other
        // value disables goto.
        String paramString = config.getProperty("com.zalmeto.auth.appendGoTo", "true");
        LGR.debug("SecurityRequestProcessor.appendGoToURL(); appendGoTo = " + paramString);
        Boolean enabled = Boolean.valueOf(paramString);

        if (!enabled) {
            LGR.debug("SecurityRequestProcessor.appendGoToURL(); skipped;");
            return loginUrl;
        }

        try {
            // Only protocol, host, port and path are compared, so a goto pointing back at the
            // login page itself is dropped whatever its query.
            java.net.URL url1 = new java.net.URL(loginUrl);
            //Do not pick query params
            url1 = new java.net.URL(url1.getProtocol(), url1.getHost(), url1.getPort(), url1.getPath());

            java.net.URL url2 = new java.net.URL(goToUrl);
            //Do not pick query params
            url2 = new java.net.URL(url2.getProtocol(), url2.getHost(), url2.getPort(), url2.getPath());

            if (url1.sameFile(url2)) {
                LGR.warn(LoggerUtilities.getMessage("SecurityRequestProcessor.appendGoToURL; login and goto URL are same, skipping goto; login={0} goto={1}", loginUrl, goToUrl));
                return loginUrl;
            }

        } catch (Exception ex) {
            // A goto that is relative or otherwise unparsable leaves the login URL without a goto.
            LGR.error(LoggerUtilities.getMessage("SecurityRequestProcessor.appendGoToURL; failed to verify goto parameter, sticking to login URL only; login={0} goto={1}", loginUrl, goToUrl), ex);
            return loginUrl;

        }

        return createURLFromLoginURL(loginUrl, goToUrl);

    }

    private String createURLFromLoginURL(String loginUrl, String goToUrl) {
        // A '?' means the login URL already has a query, so goto is joined with '&'. A '?' at
        // index 0 is treated as no query.
        int lastQuestPos = loginUrl.lastIndexOf('?');
        String url;

        if (lastQuestPos > 0) {
            try {
                url = loginUrl + "&goto=" + URLEncoder.encode(goToUrl, "UTF-8");
            } catch (Exception ex) {
                // If encoding fails, the login URL is kept without goto rather than appending a
                // raw value.
                url = loginUrl;
                LGR.error("SecurityRequestProcessor.appendGoToURL[2]; failed to encode goto parameter", ex);
            }

        } else {
            try {
                url = loginUrl + "?goto=" + URLEncoder.encode(goToUrl, "UTF-8");
            } catch (Exception ex) {
                url = loginUrl;
                LGR.error("SecurityRequestProcessor.appendGoToURL; failed to encode goto parameter", ex);
            }

        }
        return url;
    }

    private String[] getQueryParamsToSkip() {
        // The value is comma-separated and each entry is trimmed. For example, " a, b," gives
        // ["a", "b"], because split drops trailing empty strings.
        String paramsString = config.getProperty("com.zalmeto.auth.ignoredQueryParams", "");
        LGR.debug("SecurityRequestProcessor.getQueryParamsToSkip(); params = " + paramsString);

        if (paramsString == null || paramsString.isEmpty()) {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }

        String[] params = paramsString.split(",");
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                params[i] = params[i].trim();
            }
        }
        return params;
    }

    /**
     * Configures the LoginURLResolver.
     *
     * @param properties configuration properties
     */
    public void configure(Properties properties) {
        // The properties are copied, so later changes to the caller's object do not affect this
        // resolver.
        Properties confProperties = new Properties();
        confProperties.putAll(properties);
        this.config = confProperties;
    }

}

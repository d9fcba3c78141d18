/*
 * Validates a CSRF configuration once and returns a provider: for a constant source one that reads
 * the configured token, otherwise one that requests the token endpoint on every call and takes the
 * token from a response header, a Set-Cookie value or a top-level JSON body field named by the
 * token key. Bad endpoint URLs or methods surface from the provider as
 * InvalidConfigurationException, while non-2xx answers and I/O failures are logged and give null.
 */
package com.zalmeto.eda.security.csrf.client.impl;

import com.zalmeto.eda.security.csrf.client.api.CsrfConfiguration;
import com.zalmeto.eda.security.csrf.client.api.CsrfConfiguration.CsrftTokenSource;
import com.zalmeto.eda.security.csrf.client.api.CsrfTokenProvider;
import com.zalmeto.eda.security.csrf.client.api.CsrfTokenProviderFactory;
import com.zalmeto.eda.security.csrf.client.api.InvalidConfigurationException;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates providers that return the constant token, or call the token endpoint and take the token from the header,
 * the cookie or the JSON body field named by the token key.
 */
public class DefaultCsrfTokenProviderFactory implements CsrfTokenProviderFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultCsrfTokenProviderFactory.class);
    private static final String DEFAULT_HTTP_METHOD = "GET";

    @Override
    public CsrfTokenProvider createCsrfTokenProvider(CsrfConfiguration configuration)
            throws InvalidConfigurationException {
        if (configuration == null || configuration.getTokenSource() == null) {
            throw new InvalidConfigurationException("CSRF token source is not configured.");
        }
        if (configuration.getTokenSource() == CsrftTokenSource.CONSTANT) {
            // isEmpty rather than isBlank, so a constant of only spaces passes, while the endpoint
            // and key below must hold non-blank text.
            if (StringUtils.isEmpty(configuration.getConstantToken())) {
                throw new InvalidConfigurationException("CSRF constant token is not configured.");
            }
            // The method reference reads the configuration on each call rather than keeping the
            // value checked here.
            return configuration::getConstantToken;
        }
        if (StringUtils.isBlank(configuration.getTokenEndpoint())) {
            throw new InvalidConfigurationException("CSRF token endpoint is not configured.");
        }
        if (StringUtils.isBlank(configuration.getTokenKey())) {
            throw new InvalidConfigurationException("CSRF token key is not configured.");
        }
        return () -> fetchToken(configuration);
    }

    private String fetchToken(CsrfConfiguration configuration) throws InvalidConfigurationException {
        // A blank method falls back to GET; otherwise it is trimmed and upper-cased, so " post "
        // becomes POST.
        String method = StringUtils.isBlank(configuration.getHttpMethod()) ? DEFAULT_HTTP_METHOD
                : configuration.getHttpMethod().trim().toUpperCase();
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(configuration.getTokenEndpoint()).openConnection();
            // An unknown method such as FETCH makes setRequestMethod throw ProtocolException, an
            // IOException, reported below as an invalid request; a non-HTTP URL such as ftp: fails
            // the cast instead.
            connection.setRequestMethod(method);
        } catch (MalformedURLException | ClassCastException e) {
            throw new InvalidConfigurationException(
                    LoggerUtilities.getMessage("Invalid CSRF token endpoint {0}", configuration.getTokenEndpoint()), e);
        } catch (IOException e) {
            throw new InvalidConfigurationException(
                    LoggerUtilities.getMessage("Invalid CSRF token request {0} {1}", method,
                            configuration.getTokenEndpoint()), e);
        }

        try {
            // The request is actually sent here; a refused connection lands in the IOException
            // branch and gives null.
            int status = connection.getResponseCode();
            // Integer division keeps only 2xx: 204 / 100 is 2 and passes, 302 / 100 is 3 and
            // yields null.
            if (status / 100 != 2) {
                LOGGER.warn("CSRF token endpoint answered with status {}", status);
                return null;
            }
            String key = configuration.getTokenKey();
            switch (configuration.getTokenSource()) {
                case HEADER:
                    // A missing header gives null; if the header repeats, getHeaderField returns
                    // the last value.
                    return connection.getHeaderField(key);
                case COOKIE:
                    return getCookie(connection.getHeaderFields(), key);
                // BODY lands here; CONSTANT never reaches this switch since it returned earlier.
                default:
                    return getBodyField(connection, key);
            }
        } catch (IOException e) {
            LOGGER.warn("CSRF token cannot be retrieved from {}", configuration.getTokenEndpoint(), e);
            return null;
        } finally {
            connection.disconnect();
        }
    }

    private static String getCookie(Map<String, List<String>> headers, String key) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            // Case-insensitive because header name casing varies; the status line's null key fails
            // equalsIgnoreCase and is skipped.
            if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                continue;
            }
            for (String value : header.getValue()) {
                for (HttpCookie cookie : HttpCookie.parse(value)) {
                    // The first cookie whose name equals the key exactly wins.
                    if (key.equals(cookie.getName())) {
                        return cookie.getValue();
                    }
                }
            }
        }
        return null;
    }

    private static String getBodyField(HttpURLConnection connection, String key) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            String body = IOUtils.toString(in, StandardCharsets.UTF_8);
            JsonNode node = new ObjectMapper().readTree(body);
            JsonNode token = node == null ? null : node.get(key);
            // A body that is not JSON throws an IOException caught in fetchToken; a JSON array or
            // a missing key gives null, and a numeric field like {"token":123} gives "123".
            return token == null ? null : token.asText();
        }
    }
}

package com.zalmeto.eda.runtime.common.secure.classloader;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.CodeSource;
import java.security.cert.Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Factory to create a CodeSource
 */
public final class CodeSourceFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(CodeSourceFactory.class);
    /**
     * The caller identifier is appended to this base, so each caller gets its own code source and
     * so its own protection domain.
     */
    private static final String DEFAULT_CODESOURCE_URL = "file://com.zalmeto.eda.runtime.common.secure.classloader/";

    private CodeSourceFactory() {
    }

    /**
     * Creates a CodeSource from an identifier which should be unique to the calling technology component.
     *
     * @param callerIdentifier to use in the creation of the CodeSource
     * @return a new CodeSource
     */
    public static CodeSource getCodeSource(final String callerIdentifier) {
        URL url;
        CodeSource codeSource = null;
        // No certificates, so the code source is unsigned.
        Certificate[] certs = null;

        try {
            url = new URL(DEFAULT_CODESOURCE_URL + callerIdentifier);
            codeSource = new CodeSource(url, certs);
        } catch (MalformedURLException e) {
            LOGGER.error("Unable to create CodeSource", e);
        }

        // Null if the identifier makes a malformed URL; the error is only logged.
        return codeSource;
    }
}

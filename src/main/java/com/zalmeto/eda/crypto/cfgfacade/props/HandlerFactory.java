package com.zalmeto.eda.crypto.cfgfacade.props;

import com.zalmeto.eda.crypto.cfgfacade.HandlerConf;
import com.zalmeto.eda.crypto.cfgfacade.IHandler;
import com.zalmeto.eda.crypto.cfgfacade.JasyptConf;
import com.zalmeto.eda.security.util.FileUtilities;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.text.StrSubstitutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prepares crypto (handler) enabled configuration properties related instance, which can be used
 * for obtaining CryptoHandler interface which provide decryption functionality.
 *
 */
public final class HandlerFactory {

    /**
     * The handler name is compared case-sensitively, so "jasypt" or "Jasypt" is rejected as
     * unsupported.
     */
    private static final String JASYPT = "JASYPT";
    private static final String NOT_SUPPORT = "' is not supported.";
    private static final String HANDLER_TYPE = "This type of handler '";

    private static final Logger logger = LoggerFactory.getLogger(HandlerFactory.class);

    private HandlerFactory() {
    }

    /**
     * returns crypto (handler) enabled configuration properties related instance with using
     * default configuration.
     *
     * @throws ConfigurationException in case of fail
     */
    public static IHandler getInstance() throws ConfigurationException {
        // getDefaultConf() yields Properties, so this goes to the Properties overload. A null
        // default configuration therefore logs a message and returns null instead of throwing.
        return getInstance(HandlerConf.getDefaultConf());
    }

    /**
     * returns crypto (handler) enabled configuration properties related instance, using properties
     * from given Properties instance.
     *
     * @param props properties for handler creation
     *
     * @throws ConfigurationException in case of fail
     */
    public static IHandler getInstance(final Properties props)
            throws ConfigurationException {
        // With no properties, only the expected config file location is logged and null is
        // returned. Callers must handle a null handler.
        if (props == null) {
            String configuration = System.getProperty("com.zalmeto.eda.crypto.cfgfacade.config");
            if (configuration != null) {
                // Expands system property references in the path, e.g.
                // "${user.home}/crypto.properties" becomes the user's home directory plus
                // "/crypto.properties".
                configuration = StrSubstitutor.replaceSystemProperties(configuration);
            }
            try {
                File file = new File(FileUtilities.sanitisePath(configuration));
                logger.info(LoggerUtilities
                        .getMessage("Sensitive values cannot be encrypted. Check configuration file: {0}",
                                new Object[] { file.getCanonicalPath() }));
            } catch (IOException ex) {
                // getCanonicalPath can fail, so this logs the unresolved path string instead.
                logger.info(LoggerUtilities.getSLF4JMessage(
                        "Sensitive values cannot be encrypted. Check configuration file: {}",
                        new Object[] { configuration }), ex);
            }
            return null;
        }
        // Never null: if neither key is set this is "", which ends in "This type of handler '' is
        // not supported."
        String cryptoHandler = getCryptoHandler(props);
        if (cryptoHandler.equals(JASYPT)) {
            HandlerConf jasypt = new JasyptConf(props);
            return jasypt.createHandler();
        }
        throw new ConfigurationException(
                String.format("%s%s%s", HANDLER_TYPE, cryptoHandler, NOT_SUPPORT));
    }

    /**
     * returns crypto (handler) enabled configuration properties related instance with prescribed
     * type.
     *
     * @throws ConfigurationException in case of fail
     */
    public static IHandler getInstance(final String type)
            throws ConfigurationException {
        Properties props = HandlerConf.getDefaultConf();
        if (props == null) {
            return null;
        }
        String cryptoHandler = getCryptoHandler(props);
        // A null type never matches and so throws.
        if (!cryptoHandler.equals(type)) {
            throw new ConfigurationException(
                    String.format("%s%s%s", HANDLER_TYPE, type, NOT_SUPPORT));
        }

        // This reads the default configuration again rather than reusing props.
        return getInstance();
    }

    /**
     * returns crypto (handler) enabled configuration properties related instance, using given
     * handler configuration.
     */
    public static IHandler getInstance(final HandlerConf handlerConf) {
        // A null handlerConf throws NullPointerException.
        return handlerConf.createHandler();
    }

    /**
     * returns crypto (handler) enabled configuration properties related instance, using given
     * handler configuration and prescribed handler type.
     *
     * @throws ConfigurationException in case of fail
     */
    public static IHandler getInstance(final HandlerConf handlerConf, final String type)
            throws ConfigurationException {
        IHandler handler = getInstance(handlerConf);
        if (handler == null) {
            return null;
        }
        // Exact, case-sensitive match on the type reported by the created handler.
        if (!handler.getType().equals(type)) {
            throw new ConfigurationException(
                    String.format("This type of handler '%s' is not supported.", type));
        }
        return handler;
    }

    /**
     * returns name of crypto handler from given property with using either Crypto Facade
     * or legacy Crypto Properties keys.
     */
    private static String getCryptoHandler(final Properties props) {
        // The new key wins. An empty value counts as unset and falls back to the legacy
        // "handler.type" key.
        String cryptoHandler = props.getProperty("crypto.cfgfacade.handler");
        if (cryptoHandler == null || cryptoHandler.isEmpty()) {
            cryptoHandler = props.getProperty("handler.type");
        }
        return cryptoHandler != null ? cryptoHandler : "";
    }

}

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
 * This class reads the default configuration of the library and returns an instance of the right
 * handler.
 * <p>
 * The entry point is {@link #getInstance()}.
 * </p>
 */
public final class HandlerFactory {

    /**
     * The crypto handler encapsulated in Jasypt library.
     */
    private static final String JASYPT = "JASYPT";

    /**
     * Logger for this class
     */
    private static final Logger logger = LoggerFactory.getLogger(HandlerFactory.class);

    /** Hidden constructor */
    private HandlerFactory() {
    }

    /**
     * Create an instance of the handler based on the default configuration.
     * 
     * @return the handler requested in the configuration, or {@code null} if no configuration is
     *         available
     * @throws ConfigurationException if the configuration cannot be read or the requested handler
     *         type is not supported
     */
    public static IHandler getInstance() throws ConfigurationException {
        // A null default configuration is not an error here. The Properties overload logs it and
        // returns null, so callers must check for null.
        return getInstance(HandlerConf.getDefaultConf());
    }

    /**
     * Create an instance of the handler based on a predefined configuration
     * 
     * @param props the configuration in a {@link Properties} object
     * @return the handler requested in the configuration, or {@code null} if {@code props} is
     *         {@code null}
     * @throws ConfigurationException if the configuration cannot be read or the requested handler
     *         type is not supported
     */
    public static IHandler getInstance(Properties props) throws ConfigurationException {
        if (props == null) {
            // Without properties no handler is built. This system property is read only to name
            // the expected configuration file in the log.
            String configuration = System.getProperty("com.zalmeto.eda.crypto.cfgfacade.config");
            if (configuration != null) {
                // Check if the configuration contains system properties
                configuration = StrSubstitutor.replaceSystemProperties(configuration);
            }
            try {
                File file = new File(FileUtilities.sanitisePath(configuration));
                // getCanonicalPath can throw IOException. The catch below then logs the path as
                // given, together with the exception.
                logger.info(LoggerUtilities.getMessage("Sensitive values cannot be encrypted. Check configuration file: {0}",
                                                       file.getCanonicalPath()));
            } catch (IOException ex) {
                logger.info(LoggerUtilities.getSLF4JMessage("Sensitive values cannot be encrypted. Check configuration file: {}",
                                                            configuration),
                            ex);
            }
            // A null result means no handler is available, and callers have to handle that case.
            return null;
        } else {
            String cryptoHandler = getCryptoHandler(props);
            // Only "JASYPT" is supported, and the match is case-sensitive. A missing handler key
            // makes getCryptoHandler return "", which ends in the exception below.
            if (cryptoHandler.equals(JASYPT)) {
                HandlerConf jasypt = new JasyptConf(props);
                return jasypt.createHandler();
            } else {
                throw new ConfigurationException("This type of handler '" + cryptoHandler
                                                 + "' is not supported.");
            }
        }
    }

    /**
     * Create an instance of the handler based on the default configuration and fail if it does
     * not match an expected type
     * 
     * @param type the handler type to check against the provided configuration
     * @return the handler requested in the configuration, or {@code null} if no configuration is
     *         available
     * @throws ConfigurationException if the configuration cannot be read or the requested handler
     *         type is not supported
     */
    public static IHandler getInstance(String type) throws ConfigurationException {
        Properties props = HandlerConf.getDefaultConf();
        if (props == null) {
            return null;
        } else {
            String cryptoHandler = getCryptoHandler(props);
            // On a match, getInstance() reads the default configuration a second time and still
            // throws for any type other than "JASYPT". The message names the requested type.
            if (cryptoHandler.equals(type)) {
                return getInstance();
            } else {
                throw new ConfigurationException("This type of handler '" + type
                                                 + "' is not supported.");
            }
        }
    }

    /**
     * Create an instance of the handler based on the handler configuration provided as parameter.
     * 
     * @param handlerConf the configuration handler to instantiate
     * @return the handler created by the configuration
     */
    public static IHandler getInstance(HandlerConf handlerConf) {
        // handlerConf must not be null. The created handler may be null, which the typed overload
        // below passes on.
        return handlerConf.createHandler();
    }

    /**
     * Create an instance of the handler based on the handler configuration provided as parameter
     * and fail if it does not match an expected type.
     * 
     * @param handlerConf the configuration handler to instantiate
     * @param type the handler type to check against the provided configuration
     * @return the handler created by the configuration, or {@code null} if none was created
     * @throws ConfigurationException if the configuration cannot be read or the requested handler
     *         type is not supported
     */
    public static IHandler getInstance(HandlerConf handlerConf, String type)
                    throws ConfigurationException {
        IHandler handler = getInstance(handlerConf);
        if (handler == null) {
            return null;
        }
        // This is a case-sensitive match against the type the created handler reports. A null type
        // never matches, so it throws.
        if (handler.getType().equals(type)) {
            return handler;
        } else {
            throw new ConfigurationException("This type of handler '" + type
                                             + "' is not supported.");
        }
    }

    /**
     * Reads "crypto.cfgfacade.handler" first and falls back to "handler.type" when that key is
     * absent or empty. It never returns null, so callers can call equals on the result directly.
     */
    private static String getCryptoHandler(Properties props) {
        String cryptoHandler = props.getProperty("crypto.cfgfacade.handler");
        if ((cryptoHandler == null) || cryptoHandler.isEmpty()) {
            // Fall back to the short handler key
            cryptoHandler = props.getProperty("handler.type");
        }
        return (cryptoHandler != null) ? cryptoHandler : "";
    }
}

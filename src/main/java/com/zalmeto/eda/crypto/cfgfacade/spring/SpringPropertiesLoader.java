/*
 * Loads properties from Spring resources through one FacadeCryptoProperties instance and merges
 * them into a caller-supplied Properties object. The Spring factory bean and placeholder
 * configurer in this package build a loader from their handler configuration, locations and
 * sensitive keys, then call loadProperties. Each location is loaded in turn and its properties are
 * copied into the target, so a key found in a later location replaces the value from an earlier
 * one.
 */
package com.zalmeto.eda.crypto.cfgfacade.spring;

import com.zalmeto.eda.crypto.cfgfacade.HandlerConf;
import com.zalmeto.eda.crypto.cfgfacade.props.FacadeCryptoProperties;

import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.lang.ArrayUtils;
import org.springframework.core.io.Resource;

/**
 * Spring properties loader
 *
 */
public class SpringPropertiesLoader {

    private final HandlerConf handlerConf;

    private final Resource[] locations;

    private final String [] sensitiveKeys;

    /**
     * Creates instance of spring properties loader with prescribed arguments
     *
     * @param handlerConf handler used for decryption
     * @param locations multiple Resources locations with standard spring syntax
     * @param sensitiveKeys explicitly set of sensitive keys (may be <code>null</code>)
     */
    public SpringPropertiesLoader(
            final HandlerConf handlerConf, final Resource[] locations,
            final String [] sensitiveKeys) {
        this.handlerConf = handlerConf;
        this.locations = locations;
        this.sensitiveKeys = sensitiveKeys;
    }

    protected void loadProperties(Properties props) throws IOException {
        // Null or empty locations leave props unchanged and create no facade at all.
        if (ArrayUtils.isEmpty(locations)) {
            return;
        }
        FacadeCryptoProperties facade;
        // Without a handler configuration the facade is built with its no-argument constructor.
        if (handlerConf != null) {
            facade = new FacadeCryptoProperties(handlerConf);
        } else {
            facade = new FacadeCryptoProperties();
        }

        for (Resource location : locations) {
            // A missing resource aborts the whole load, but properties already copied from earlier
            // locations stay in props.
            if (!location.exists()) {
                throw new IOException("Configuration resource '" + location.getDescription() +
                        "' does not exists.");
            }

            // Spring's getFile throws IOException for a resource not backed by a filesystem file,
            // such as an entry inside a jar.
            facade.setLocation(location.getFile());
            facade.setSensitiveKeys(sensitiveKeys);

            try {
                facade.load();
            } catch (ConfigurationException ex) {
                // Wrapping keeps the IOException signature that Spring's loadProperties expects.
                throw new IOException(ex);
            }
            setProperties(props, facade.getProperties());
        }
    }

    /**
     * Copies all properties from source to destination.
     */
    private void setProperties(final Properties destination, final Properties source) {
        Iterator<Object> keys = source.keySet().iterator();
        while (keys.hasNext()) {
            // Every key is cast to String, so the source must hold only String keys.
            String key = (String)keys.next();
            destination.setProperty(key, source.getProperty(key));
        }
    }

}

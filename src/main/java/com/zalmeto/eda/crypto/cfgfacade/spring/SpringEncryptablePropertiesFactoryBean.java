package com.zalmeto.eda.crypto.cfgfacade.spring;

import com.zalmeto.eda.crypto.cfgfacade.HandlerConf;

import java.io.IOException;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.core.io.Resource;

/**
 * Spring factory that loads properties from the configuration locations using Crypto Facade.
 *
 */
public class SpringEncryptablePropertiesFactoryBean extends PropertiesFactoryBean {

    /**
     * When null, the loader builds FacadeCryptoProperties with its default configuration.
     */
    private HandlerConf handlerConf;

    /**
     * Keeps its own copy of the locations given to the superclass, because loadProperties reads
     * them from here. Both setters update it.
     */
    private Resource[] locations;

    private String [] sensitiveKeys;

    /**
     * Creates SpringEncryptablePropertiesFactoryBean instance with default handler configuration.
     */
    public SpringEncryptablePropertiesFactoryBean() {
    }

    /**
     * Creates SpringEncryptablePropertiesFactoryBean instance with prescribed handler
     * configuration.
     */
    public SpringEncryptablePropertiesFactoryBean(HandlerConf handlerConf) {
        this.handlerConf = handlerConf;
    }

    /**
     * Implements loading encrypted configuration properties. All properties in configuration
     * locations will be loaded using FacadeCryptoProperties.
     *
     * @param props Properties which instance will be used for update from configuration
     *      locations
     *
     * @throws IOException in case of fail from load operation.
     */
    @Override
    protected void loadProperties(Properties props) throws IOException {

        // Replaces the superclass loading. Each location is read through FacadeCryptoProperties
        // and copied into props.
        SpringPropertiesLoader loader = new SpringPropertiesLoader(
                handlerConf, locations, sensitiveKeys);
        loader.loadProperties(props);
    }

    /**
     * Set explicitly the sensitive keys
     *
     * @param sensitiveKeys keys for sensitive values
     */
    public void setSensitiveKeys(String[] sensitiveKeys) {
        this.sensitiveKeys = sensitiveKeys;
    }

    /**
     * Set the location of a single resource.
     * @param location The location to set.
     */
    @Override
    public void setLocation(final Resource location) {
        super.setLocation(location);
        // A single location is wrapped as a one-element array so the loader treats both setters
        // the same way.
        this.locations = new Resource[] { location };
    }

    /**
     * Set locations of multiple Resources.
     * @param locations Array of resource locations.
     */
    @Override
    public void setLocations(Resource[] locations) {
        super.setLocations(locations);
        // The array is kept by reference, not copied. A null or empty array makes loading a no-op.
        this.locations = locations;
    }

}

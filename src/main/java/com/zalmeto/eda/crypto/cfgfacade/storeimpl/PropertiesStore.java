/*
 * File-backed store for .properties and .cfg files, with load and save inherited from FileStore.
 * It uses a PropertiesConfiguration subclass that turns off splitting values on the list delimiter
 * and swaps in an environment lookup that does the same, so both plain values and ${env:NAME}
 * references resolve to whole strings. Key names share the prefix used by the other stores.
 */
package com.zalmeto.eda.crypto.cfgfacade.storeimpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.EnvironmentConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.interpol.ConfigurationInterpolator;
import org.apache.commons.lang.text.StrLookup;

/**
 * Properties store implementation
 *
 */
public class PropertiesStore extends FileStore<PropertiesConfiguration> {

    private static final String PROPERTY_ELEMENT = "com.zalmeto.eda.crypto.cfgfacade";

    /**
     * Creates PropertiesStore instance
     *
     * @param params params
     */
    public PropertiesStore(final Map<String, Object> params) {
        // The subclass is created here because FileStore holds the configuration in a final field
        // set only by its constructor.
        super(new NoParsingPropertiesConfiguration(), params);
    }

    @Override
    public String getHandlerKey() {
        return PROPERTY_ELEMENT + ".handler";
    }

    @Override
    public String getEncryptedPropertiesKey() {
        return PROPERTY_ELEMENT + ".encrypted.properties";
    }

    @Override
    public String getSystemPropertiesKey() {
        return PROPERTY_ELEMENT + ".system.properties";
    }

    @Override
    public String getSecurityPropertiesKey() {
        return PROPERTY_ELEMENT + ".security.properties";
    }

    @Override
    public String getSkipWinConversionKey() {
        return PROPERTY_ELEMENT + ".skipWinConversion.properties";
    }

    @Override
    public InputStream getAsInputStream() throws ConfigurationException {
        // No stream view is offered even though the store is file-backed.
        return null;
    }

    @Override
    public List<String> getIndexedKeys(final String mainKey) {
        ArrayList<String> result = new ArrayList<>();
        result.add(mainKey);
        return result;
    }

    /**
     * Keeps commas in values literal, so "x,y" is read back as one string and not as a list.
     */
    private static final class NoParsingPropertiesConfiguration extends PropertiesConfiguration {

        NoParsingPropertiesConfiguration() {
            setDelimiterParsingDisabled(true);
        }

        @Override
        protected ConfigurationInterpolator createInterpolator() {
            // Registering under the env prefix makes ${env:...} variables resolve through the
            // lookup below instead of the interpolator's default one.
            ConfigurationInterpolator interpolator = super.createInterpolator();
            interpolator.registerLookup("env", new NoParsingEnvironmentLookup());
            return interpolator;
        }

    }

    private static final class NoParsingEnvironmentLookup extends StrLookup {

        /**
         * Reads the process environment; with delimiter parsing off, a variable whose value is
         * "a,b" returns "a,b" rather than only the first element "a".
         */
        private EnvironmentConfiguration environmentConfig = new EnvironmentConfiguration();

        NoParsingEnvironmentLookup() {
            environmentConfig.setDelimiterParsingDisabled(true);
        }

        @Override
        public String lookup(final String key) {
            // An unset variable gives null, which leaves the ${env:...} reference unresolved in
            // the value.
            return environmentConfig.getString(key);
        }

    }

}

/*
 * Captures the properties that a Spring placeholder configurer has resolved and hands them out
 * through load as a read-only string map.
 */
package com.zalmeto.eda.enterprise.properties;

import com.zalmeto.eda.enterprise.core.spring.properties.FileResolverAwarePropertyPlaceholderConfigurer;
import com.zalmeto.eda.enterprise.properties.api.PropertiesLoader;

import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

public class ExposedPropertyPlaceholderConfigurer extends FileResolverAwarePropertyPlaceholderConfigurer implements PropertiesLoader {

    private Map<String, String> propertyKey2PropertyValue;

    @Override
    protected void processProperties(ConfigurableListableBeanFactory beanFactoryToProcess, Properties props) {
        // Parent processing runs first, so placeholders in bean definitions are replaced before
        // the properties are exposed.
        super.processProperties(beanFactoryToProcess, props);
        // The map is a read-only view of the Properties object itself, cast without checking that
        // its keys and values are strings.
        propertyKey2PropertyValue = Collections.unmodifiableMap((Map)props);
    }

    @Override
    public Map<String,String> load() {
        // Returns null until Spring has called processProperties.
        return propertyKey2PropertyValue;
    }
}

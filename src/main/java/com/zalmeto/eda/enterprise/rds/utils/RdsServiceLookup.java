/*
 * Keeps one shared registry of RDS services: a default service, plus one proxy per service URL
 * that is built on first request and cached for later lookups. The single instance is created
 * lazily through a nested holder class. Its default service and proxy factory are set through
 * setters, and afterPropertiesSet fails if either is null.
 */
package com.zalmeto.eda.enterprise.rds.utils;

import com.zalmeto.eda.rds.api.RdsService;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

public final class RdsServiceLookup implements InitializingBean {

    private RdsService defaultRdsService;
    private RdsServiceProxyFactory rdsServiceProxyFactory;

    /**
     * Cache keyed by service URL; entries are added but never removed, so each URL's proxy is kept
     * for the life of the instance.
     */
    private final Map<String, RdsService> rdsServicesMap = new ConcurrentHashMap<>();

    private static final Logger LOGGER = LoggerFactory.getLogger(RdsServiceLookup.class);

    /**
     * The JVM initializes Holder only when getInstance first reads it, so INSTANCE is created once
     * and on demand.
     */
    private static class Holder {
        static final RdsServiceLookup INSTANCE = new RdsServiceLookup();
    }

    private RdsServiceLookup() {
    }

    public static RdsServiceLookup getInstance() {
        return Holder.INSTANCE;
    }

    public void setRdsServiceProxyFactory(RdsServiceProxyFactory rdsServiceProxyFactory) {
        this.rdsServiceProxyFactory = rdsServiceProxyFactory;
    }

    public void setDefaultRdsService(RdsService defaultRdsService) {
        this.defaultRdsService = defaultRdsService;
    }

    @Deprecated
    public void setRdsService(RdsService defaultRdsService) {
        this.defaultRdsService = defaultRdsService;
    }

    @Deprecated
    public RdsService getRdsService() {
        return defaultRdsService;
    }

    /**
     * Returns null if no default service has been set.
     */
    public RdsService lookupRdsService() {
        return defaultRdsService;
    }

    public RdsService lookupRdsService(String rdsServiceUrl) {
        // A null or empty URL falls back to the default service, so callers need not check the URL
        // first.
        if (StringUtils.isEmpty(rdsServiceUrl)) {
            LOGGER.debug("Default RDS Service is used.");
            return defaultRdsService;
        }

        RdsService rdsServiceByUrl = rdsServicesMap.get(rdsServiceUrl);

        // On the first call for a URL, a proxy is built through the factory and stored; a repeated
        // call with the same URL returns the stored proxy.
        if (rdsServiceByUrl == null) {
            rdsServiceByUrl = rdsServiceProxyFactory.build(rdsServiceUrl);
            rdsServicesMap.put(rdsServiceUrl, rdsServiceByUrl);
        }

        LOGGER.debug(LoggerUtilities.getSLF4JMessage("RDS Service [{}] is used.", new Object[]{rdsServiceUrl}));
        return rdsServiceByUrl;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Validate.notNull throws IllegalArgumentException with a message such as "property
        // 'defaultRdsService' is not defined".
        validateConfigPropertiesMandatory(defaultRdsService, "defaultRdsService");
        validateConfigPropertiesMandatory(rdsServiceProxyFactory, "rdsServiceProxyFactory");
    }
    /**
     * Validate if the given property object is not null
     *
     * @param property
     * @param propertyName
     */
    private static void validateConfigPropertiesMandatory(Object property, String propertyName) {
        String errorMsg = String.format("property '%s' is not defined", propertyName);
        Validate.notNull(property, errorMsg);
    }

}

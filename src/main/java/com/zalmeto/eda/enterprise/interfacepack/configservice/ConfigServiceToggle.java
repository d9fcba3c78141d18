package com.zalmeto.eda.enterprise.interfacepack.configservice;

import com.zalmeto.eda.featuretoggle.api.Features;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Predicate;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Simple toggle.
 * <ul>
 *     <li>checks for the property on which the configuration service is to be used.</li>
 *     <li>checks that an external credential is needed.</li>
 * </ul>
 */
public class ConfigServiceToggle implements Predicate, InitializingBean {

    private Features ff4jToggle;
    private Map<String, Object> flipStrategyConditions;
    private String featureUid;
    private boolean needExternalCredential;

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigServiceToggle.class);

    @Override
    public boolean matches(Exchange exchange) {
        // The exchange is not inspected; the toggle is evaluated again for every exchange.
        return checkToggleSetting();
    }

    private boolean checkToggleSetting() {
        // Both conditions must hold. needExternalCredential defaults to false, so the predicate
        // never matches unless it is set to true. The feature lookup still runs when the flag is
        // false.
        boolean isEnabled = ff4jToggle.isEnabled(featureUid, flipStrategyConditions) && needExternalCredential;
        LOGGER.debug(LoggerUtilities.getMessage(
                "Config service enabled : [{}]", new Object[] { isEnabled }));
        return isEnabled;
    }

    /**
     * Set feature flip object that determines if the property is to be used.
     * @param ff4jToggle
     */
    public void setFf4jToggle(Features ff4jToggle) {
        this.ff4jToggle = ff4jToggle;
    }


    /**
     * Extra conditions to be set for feature flip.
     * @param flipStrategyConditions
     */
    public void setFlipStrategyConditions(Map<String, Object> flipStrategyConditions) {
        this.flipStrategyConditions = flipStrategyConditions;
    }


    /**
     * Set the feature UID that is to be used for the feature flip.
     * @param featureUid
     */
    public void setFeatureUid(String featureUid) {
        this.featureUid = featureUid;
    }


    /**
     * Set flag for determining whether external credential is enabled. When {@code needExternalCredential} is
     * set to false, config service will be disabled regardless of the toggle.
     * @param needExternalCredential
     */
    public void setNeedExternalCredential(boolean needExternalCredential) {
        this.needExternalCredential = needExternalCredential;
    }


    @Override
    public void afterPropertiesSet() throws Exception {
        Validate.notNull(ff4jToggle, "Mandatory field [ff4jToggle] is empty");
        Validate.notEmpty(flipStrategyConditions, "Mandatory field [flipStrategyConditions] is empty");
        Validate.notEmpty(featureUid, "Mandatory field [featureUid] is empty");
        // Any exception from the feature lookup is thrown during bean initialisation; the result
        // itself is only logged.
        checkToggleSetting();
    }

}

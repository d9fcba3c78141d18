/*
 * An FF4j flip strategy that turns a feature on only when the execution context matches every
 * configured property. init turns each init parameter into a property name with a list of allowed
 * values, and evaluate tests the context against that map, so init must run first.
 */
package com.zalmeto.eda.featuretoggle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ff4j.core.FeatureStore;
import org.ff4j.core.FlippingExecutionContext;
import org.ff4j.strategy.AbstractFlipStrategy;

public class PropertyFlipStrategy extends AbstractFlipStrategy {

    /**
     * Maps each property name to its allowed values; filled by init and read on every evaluate
     * call.
     */
    private Map<String, List<String>> featureProperties = new HashMap<>();

    @Override
    public void init(String featureName, Map<String, String> initParam) {
        super.init(featureName, initParam);

        for (Map.Entry<String, String> entry : initParam.entrySet()) {
            if (entry.getKey() == null || entry.getKey().isEmpty()) {
                throw new IllegalStateException("The parameters must be defined for all features. " +
                        "Empty string is not allowed.");
            }

            featureProperties.put(entry.getKey(), separateValues(entry.getValue()));
        }
    }

    private static List<String> separateValues(String values) {
        // Splits on commas with no trimming, so "a,b" gives "a" and "b", while "a, b" gives "a"
        // and " b", which must match exactly.
        return Arrays.asList(values.split(","));
    }

    @Override
    public boolean evaluate(String featureName, FeatureStore featureStore, FlippingExecutionContext executionContext) {

        // Every property must match; with no init parameters the loop does nothing and the feature
        // is on.
        for (Map.Entry<String, List<String>> featureProp : featureProperties.entrySet()) {
            // If the property doesn't exist in the context, the feature is switched OFF.
            if (!executionContext.containsKey(featureProp.getKey())) {
                return false;
            }

            // Example: with region set to "eu,us", a context region of "us" passes and "asia"
            // switches the feature off.
            if (!featureProp.getValue().contains(executionContext.getString(featureProp.getKey()))) {
                return false;
            }
        }

        return true;
    }
}

/*
 * Answers feature-flag queries for the Features service from an FF4j instance. The no-argument
 * constructor loads the file named by the FeatureToggle system property. It falls back to the
 * "ff4j.xml" configuration when that property is unset or names no existing file. The other
 * constructor takes a ready FF4j instance and rejects null. The calls without a context pass an
 * empty map to their context overloads, and enabledFeatures runs every feature the instance holds
 * through isEnabled.
 */
package com.zalmeto.eda.featuretoggle;

import com.zalmeto.eda.featuretoggle.api.Features;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ff4j.FF4j;
import org.ff4j.core.Feature;
import org.ff4j.core.FlippingExecutionContext;
import org.osgi.service.component.annotations.Component;

@Component(immediate = true, service = Features.class)
public class FF4JToggle implements Features {

    public static final String FEATURE_TOGGLE_PROPERTY = "FeatureToggle";

    private FF4j ff4j;

    public FF4JToggle() throws IOException {

        if (System.getProperty(FEATURE_TOGGLE_PROPERTY) != null) {
            ff4j = createFromPath(System.getProperty(FEATURE_TOGGLE_PROPERTY));
        }

        // This covers both an unset property and a path whose file does not exist, since
        // createFromPath returns null for the latter.
        if (ff4j == null) {
            ff4j = createDefaultFF4J();
        }
    }

    public FF4JToggle(FF4j ff4j) {
        if (ff4j == null) {
            throw new IllegalArgumentException("FF4J must not be null.");
        }

        this.ff4j = ff4j;
    }

    /**
     * @return the FF4J.
     */
    public static FF4j createDefaultFF4J() {
        return new FF4j("ff4j.xml");
    }

    /**
     * A missing file gives null rather than an exception, leaving the fallback to the caller;
     * IOException can still come from opening a file that exists.
     */
    public static FF4j createFromPath(String path) throws IOException {
        File f = FileUtilities.createFile(path);

        if (f.exists()) {
            return createFromFile(f);
        } else {
            return null;
        }

    }

    public static FF4j createFromFile(File file) throws IOException {
        return new FF4j(new FileInputStream(file));
    }

    @Override
    public Set<String> enabledFeatures() {
        return enabledFeatures(Collections.emptyMap());
    }

    @Override
    public Set<String> enabledFeatures(Map<String, Object> context) {
        // A new set is built on each call, holding only the ids that pass isEnabled with the given
        // context.
        Map<String, Feature> features = ff4j.getFeatures();
        Set<String> enabled = new HashSet<>();
        for (Feature feature : features.values()) {
            String featureId = feature.getUid();
            if (isEnabled(featureId, context)) {
                enabled.add(featureId);
            }
        }
        return enabled;
    }

    @Override
    public boolean isEnabled(String feature) {
        return isEnabled(feature, Collections.emptyMap());
    }

    @Override
    public boolean isEnabled(String feature, Map<String, Object> properties) {
        // Checking exist first makes an unknown feature name return false instead of reaching
        // check; the properties become the execution context that flip strategies such as
        // PropertyFlipStrategy read.
        return ff4j.exist(feature) && ff4j.check(feature, new FlippingExecutionContext(properties));
    }
}

/*
 * Adapts a Features instance to the FeatureFrameworkService interface by passing each of the four
 * queries to it unchanged. setFeatures must supply the instance before any query, because each
 * method reads the held field directly.
 */
package com.zalmeto.eda.framework.common.business.artefact;

import com.zalmeto.eda.featuretoggle.api.Features;
import com.zalmeto.eda.framework.common.business.interfaces.utils.FeatureFrameworkService;

import java.util.Map;
import java.util.Set;

/**
 * This class wraps a Feature Toggle OSGI Service instance.
 */
public class FeatureOSGIServiceWrapper implements FeatureFrameworkService {

	/**
	 * Null until setFeatures runs, so a query made before then throws a NullPointerException.
	 */
	private Features wrappedInstance;
	
	@Override
	public Set<String> enabledFeatures() {
		return wrappedInstance.enabledFeatures();
	}

	@Override
	public Set<String> enabledFeatures(Map<String, Object> context) {
		return wrappedInstance.enabledFeatures(context);
	}

	@Override
	public boolean isEnabled(String feature) {
		return wrappedInstance.isEnabled(feature);
	}

	@Override
	public boolean isEnabled(String feature, Map<String, Object> properties) {
		return wrappedInstance.isEnabled(feature, properties);
	}

	public void setFeatures(Features features) {
		wrappedInstance = features;
	}

	
}

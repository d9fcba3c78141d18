package com.zalmeto.eda.framework.common.business.interfaces.utils;

import com.zalmeto.eda.featuretoggle.api.Features;
import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

/**
 *
 * Super interface for app level feature framework service. <br>
 * Feature framework service provides the capabilities to toggle the feature on and off
 * 
 */
public interface FeatureFrameworkService extends Features, IFrameworkService {

}

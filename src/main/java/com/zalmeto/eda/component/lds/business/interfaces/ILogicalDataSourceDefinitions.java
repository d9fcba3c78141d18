/*
 * Holds constants for the logical data source component: its registry key, a version string, and
 * two EdaVersion values.
 */
package com.zalmeto.eda.component.lds.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;

/**
 * Definitions of the logical data source component.
 * 
 */
@ProviderType
public class ILogicalDataSourceDefinitions {

    /**
     * LDSBuilder passes this key to FrameworkRegistry.getComponentType to find the factory that
     * makes data sources.
     */
    public static final String COMPONENT_KEY = "LogicalDataSource";
    public static final String COMPONENT_VERSION = "1.2";

    public static final EdaVersion COMPONENT_VERSION_1_1_0 = new EdaVersion(1, 1, 0);

    public static final EdaVersion COMPONENT_VERSION_1_2_0 = new EdaVersion(1, 2, 0);
}

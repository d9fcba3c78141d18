/*
 * Holds the constants that identify the logical data model component: its registry key, the
 * current version string, and the EdaVersion values for 1.1.0 and 1.2.0.
 */
package com.zalmeto.eda.component.logicaldatamodel.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.EdaVersion;

@ProviderType
public class ILogicalDataModelDefinitions {

    /**
     * CharacteristicBuilder looks up this key in FrameworkRegistry to get its factory.
     */
    public final static String COMPONENT_KEY = "LogicalDataModel";

	/**
	 * Current version of LDM.
	 */
	public final static String COMPONENT_VERSION = "1.2";

	/**
	 * LDM version 1.1.0.
	 */
    public static final EdaVersion COMPONENT_VERSION_1_1_0 = new EdaVersion(1, 1, 0);

	/**
	 * LDM version 1.2.0.
	 */
	public static final EdaVersion COMPONENT_VERSION_1_2_0 = new EdaVersion(1, 2, 0);

}

package com.zalmeto.eda.framework.common.business.interfaces.monitoring;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

/**
 * Holds name and label of a Monitorable Component Characteristic.
 */
public interface IMonitorableCharacteristic extends Comparable<IMonitorableCharacteristic> {
	/**
	 * The name of a characteristic
	 * @return
	 */
	String getName();
	
	/**
	 * The label for this characteristic
	 * @return
	 */
	String getDisplayName();
	
	/**
	 * The qualifier path for this characteristic
	 * @return
	 */
	QualifierPath<NameQualifier> getQualifierPath();
}

package com.zalmeto.eda.framework.common.business.interfaces.monitoring;

import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.util.List;
import java.util.SortedSet;

/**
 * A Monitorable Component.  An object of this type provides transparent access
 * to monitorable characteristics.
 */
public interface IMonitorableComponent {
	
	/**
	 * All of this Component's input IMonitorableCharacteristics
	 * @return
	 */
	SortedSet<IMonitorableCharacteristic> getInputCharacteristics();	

	/**
	 * All of this Component's output IMonitorableCharacteristics
	 * @return
	 */
	SortedSet<IMonitorableCharacteristic> getOutputCharacteristics();

	/**
	 * All of this Component's input IMonitorableCharacteristic Labels
	 * @return
	 */
	List<String> getInputCharacteristicDisplayNames();

	/**
	 * All of this Component's output IMonitorableCharacteristic Labels
	 * @return
	 */
	List<String> getOutputCharacteristicDisplayNames();

		
	/**
	 * All of this Component's input IMonitorableCharacteristic Names
	 * @return
	 */
	List<String> getInputCharacteristicNames();
	
	/**
	 * All of this Component's output IMonitorableCharacteristic Names
	 * @return
	 */
	List<String> getOutputCharacteristicNames();

	
	/**
	 * All of this Component's input IMonitorableCharacteristic Qualifier Paths
	 * @return
	 */
	List<QualifierPath<NameQualifier>> getInputCharacteristicQualifierPaths();
	
	/**
	 * All of this Component's output IMonitorableCharacteristic Qualifier Paths
	 * @return
	 */
	List<QualifierPath<NameQualifier>> getOutputCharacteristicQualifierPaths();

}

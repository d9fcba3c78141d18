package com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * <u><b>Interface:</b></u>
 * IRuntimeMarketswitchDecision
 *
 * <u><b>Description:</b></u>
 * Interface for the Runtime Marketswitch Decision Component.
 * </pre>
 */
public interface IRuntimeMarketswitchDecision  extends INamed, ISMNamed {
	
	/**
	 * Method getObjectId
	 * @return String objectID
	 */
	String getObjectId();
	
	/**
	 * Method setObjectId
	 * @param objectID - String object ID value to set
	 */
	void setObjectId(String objectID);
	
	/**
	 * Method getMonitoringId
	 * @return String monitoringId
	 */
	String getMonitoringId();
	
	/**
	 * Method setMonitoringId
	 * @param monitoringId - String monitoring ID value to set
	 */
	void setMonitoringId(String monitoringId);
	
	/**
	 * Method getSchemaComponentID
	 * @return String schemaComponentID
	 */
	String getSchemaComponentID();

	/**
	 * Method setSchemaComponentID
	 * @param schemaComponentID - String schema component ID to set
	 */
	void setSchemaComponentID(String schemaComponentID);
	
	/**
	 * Method getSchemaComponentName
	 * @return String schemaComponentName
	 */
	String getSchemaComponentName();
	
	/**
	 * Method setSchemaComponentName
	 * @param schemaComponentName - String schema component name to set
	 */
	void setSchemaComponentName(String schemaComponentName);

	/**
	 * Method getSchemaId
	 * @return String schemaId
	 */
	String getSchemaId();
	
	/**
	 * Method setSchemaId
	 * @param schemaId - String schema ID to set
	 */
	void setSchemaId(String schemaId);
	
	/**
	 * Method getSchemaVersion
	 * @return String schemaVersion
	 */
	String getSchemaVersion();

	/**
	 * Method setSchemaVersion
	 * @param schemaVersion - String schema version to set
	 */
	void setSchemaVersion(String schemaVersion);
	
	/**
	 * Method getCompressedSchemaContent
	 * @return byte[] compressed schema content
	 */
	byte[] getCompressedSchemaContent();
	
	/**
	 * Method setCompressedSchemaContent
	 * @param compressedSchemaContent - byte[] schema content to set
	 */
	void setCompressedSchemaContent(byte[] compressedSchemaContent);
	
	/**
	 * Method getNumericInputChars
	 * @return Numeric Input Characteristics list
	 */
	List<IRuntimeCharacteristic> getNumericInputChars();
	
	/**
	 * Method setNumericInputChars
	 * @param numericInputChars - input characteristics list to set
	 */
	void setNumericInputChars(List<IRuntimeCharacteristic> numericInputChars);
	
	/**
	 * Method getStringInputChars
	 * @return String Input Chars
	 */
	List<IRuntimeCharacteristic> getStringInputChars();
	
	/**
	 * Method setStringInputChars
	 * @param stringInputChars - string input characteristics list to set
	 */
	void setStringInputChars(List<IRuntimeCharacteristic> stringInputChars);
	
	/**
	 * Method getMetricsCharsMap
	 * @return Map with metrics characteristics
	 */
	Map<String, List<IRuntimeCharacteristic>> getMetricsCharsMap();

	/**
	 * Method setMetricsCharsMap
	 * @param metricsCharsMap - metrics characteristics as map of <id_string, list of characteristics>
	 */
	void setMetricsCharsMap(Map<String, List<IRuntimeCharacteristic>> metricsCharsMap);
	
	/**
	 * Method getMetricsCharsNames
	 * @return Metrics Chars names list
	 */
	List<String> getMetricsCharsNames();
	
	/**
	 * Method setMetricsCharsNames
	 * @param metricsCharsNames - List of string names to set
	 */
	void setMetricsCharsNames(List<String> metricsCharsNames);
	
	/**
	 * Method getDecisionOptionsNames
	 * @return List with decision options names
	 */
	List<String> getDecisionOptionsNames();
	
	/** 
	 * Method to set the decision options names 
	 *
	 * @param decisionOptionsNames - decision options names list
	 */
	void setDecisionOptionsNames(List<String> decisionOptionsNames);
	
	/**
	 * Method getDefaultCharByType
	 * @param charType - wanted type
	 * @return IRuntimeCharacteristic with wanted char type
	 */
	IRuntimeCharacteristic getDefaultCharByType(final DefaultCharType charType);
	
	/**
	 * Method setDefaultCharByType
	 * @param charType - type as enum
	 * @param runtimeChar - IRuntimeCharacteristic reference
	 */
	void setDefaultCharByType(final DefaultCharType charType, final IRuntimeCharacteristic runtimeChar);
	
	/**
	 * Method getDefaultRuntimeCharacteristics
	 * @return map of <EnumValue,IRuntimeCharacteristic> for the default characteristics for a current schema
	 */
	Map<DefaultCharType, IRuntimeCharacteristic> getDefaultRuntimeCharacteristics();
	
	/**
	 * Method isMonitored
	 * @return whether this component is monitored. Monitoring flag determines if component monitoring is enabled
	 */
	boolean isMonitored();
	
	/**
	 * Method setMonitored
	 * @param monitored  to set
	 */
	void setMonitored(boolean monitored);
	
	/**
	 * Method execute
	 * @param transactionState - ITransactionState to execute
	 * @param trace - boolean value for trace
	 * @throws StratmanException exception
	 */
	void execute(ITransactionState transactionState, boolean trace)	throws StratmanException;	
	
}

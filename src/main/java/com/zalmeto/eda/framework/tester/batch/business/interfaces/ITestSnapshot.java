package com.zalmeto.eda.framework.tester.batch.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.artefact.IComponent;
import com.zalmeto.eda.framework.common.business.interfaces.file.WorkingDirectory;
import com.zalmeto.eda.framework.dataconnector.business.interfaces.IDataConnector;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.util.List;
import java.util.Map;

/**
 * Read view of a test's settings. Only the input connector, record filter, test configuration,
 * null handling and custom default value can be changed through it.
 */
@ProviderType
public interface ITestSnapshot {
	
	public IComponentAssociation getComponentAssociation();
	/**
	 * Start and end dates are plain strings. This interface fixes no format.
	 */
	public String getEndDate();
	public String getInputDataLocation();
	public String getName();
	/**
	 * @return The list of results characteristic NAMES.
	 * @deprecated Superceded by {@link #getResultsCharacteristicQualifiers()}
	 */
	@Deprecated
	public List<String> getResultsCharacteristics();
	/**
	 * @return The list of results characteristic QUALIFIERS.
	 */
	public List<QualifierPath<NameQualifier>> getResultsCharacteristicQualifiers();
	/**
	 * @return The map of dynamic array characteristic NAMES to enabled indexes.
	 * @deprecated Superceded by {@link #getDynamicArrayCharacteristicQualifiers()}
	 */
	@Deprecated
	public Map<String,List<String>> getDynamicArrayCharacteristics();
	/**
	 * @return The map of dynamic array characteristic QUALIFIERS to enabled indexes.
	 */
	public Map<QualifierPath<NameQualifier>, List<QualifierPath<NameQualifier>>> getDynamicArrayCharacteristicQualifiers();
	public String getStartDate();
	public String getStatus();
	/**
	 * Used with isTraceAllRecords, this gives a count of leading records to trace.
	 */
	public int getTraceFirstNRecords();
	public boolean isTraceAllRecords();
	public boolean isTracePathwaysEnabled();
	public boolean isTraceReadsEnabled();
	public boolean isTraceWritesEnabled();
	/**
	 * Warm-up and profiling sizes are separate record counts, both as int.
	 */
	public int getWarmUpRecords();
	public int getProfilingRecords();
	public String getMode();
	public String getTestedComponentName();
	public IComponent getTestedComponent();
	/**
	 * @return The input logical physical characteristic name map.
	 * @deprecated Superceded by {@link #getLogicalQualifierToPhysicalMap()}
	 */
	@Deprecated
	public Map<String, String> getLogicalToPhysicalMap();
	/**
	 * @return The input logical physical characteristic qualifier map.
	 */
	public Map<QualifierPath<NameQualifier>, String> getLogicalQualifierToPhysicalMap();

	public void setInputDataConnector(IDataConnector dataConnector);
	public IDataConnector getInputDataConnector();

	public void setRecordFilter(IRecordFilter recordFilter);
	public IRecordFilter getRecordFilter();

	public WorkingDirectory getWorkingDirectory();
	public TestConfiguration getTestConfiguration();
	public void setTestConfiguration(TestConfiguration testConfiguration);

	/**
	 * This is an int code. NullHandlingType.getDescription(int) maps 1 and 2 to constants and
	 * returns null for any other value.
	 */
	public int getNullHandling();

	public void setNullHandling(int nullHandling);

	public IComponent getCustomDefaultValue();

	public void setCustomDefaultValue(IComponent customDefaultValue);
}

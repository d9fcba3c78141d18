package com.zalmeto.eda.framework.runtime.decisionagent.threads;

import com.zalmeto.eda.common.runtime.datainterface.MonitoringDataStore;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredAnnotation;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristics;
import com.zalmeto.eda.component.decisionagent.monitoring.ProcessId;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.framework.da.monitoring.IMonitoringData;
import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.IOException;
import java.text.Collator;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Transaction-specific state information. Interface defining access to all transaction specific information.  This data is not shared
 * between threads.  A single instance of this interface is created for each IDecisionAgent transaction and is passed to all processes
 * during execution.
 */
public abstract class ITransactionState {

	/* Data Observation annotation set and template names */
	private static final String DATA_OBSERVATION_ANNOTATION_SET_NAME = "Data Observation";
	private static final String DATA_OBSERVATION_ANNOTATION_TEMPLATE_DA_INPUT = "DA Input";
	private static final String DATA_OBSERVATION_ANNOTATION_TEMPLATE_DA_OUTPUT = "DA Output";
	/**
	 * Anonymise is collected but never counts towards hasCharacteristicsToMonitor.
	 */
	private static final String DATA_OBSERVATION_ANNOTATION_TEMPLATE_ANONYMISE = "Anonymise";
	
	/* Runtime system properties keys which are used with DecisionAgentConfig */
	private static final String DATA_CAPTURE_ENABLED_PROP_KEY = "datacapture.enabled";
    private static final String DATA_CAPTURE_INPUTS_ENABLED_PROP_KEY = "datacapture.inputs.enabled";
    private static final String DATA_CAPTURE_OUTPUTS_ENABLED_PROP_KEY = "datacapture.outputs.enabled";
    private static final String DATA_CAPTURE_PROCESSES_ENABLED_PROP_KEY = "datacapture.processes.enabled";
    
    /** Feature Runtime system properties. */
    private boolean datacaptureEnabled = false;
    /**
     * All four flags stay false until setDataObservationAnnotations runs, and they are only
     * recomputed there.
     */
    private boolean datacaptureInputsEnabled = false;
    private boolean datacaptureOutputsEnabled = false;
    private boolean datacaptureProcessesEnabled = false;
    
    /**
     * Map containing the list of characteristics or goals the $monitor function is being configured to monitor.
     */
    private Map<ProcessId, MonitoredCharacteristics> monitoredCharacteristicsMap = Collections.emptyMap();

    /**
     * Set containing the list of Input characteristics annotated with DA Input.
     */
    private Set<IRuntimeCharacteristic> characteristicAnnotationsDAInput = Collections.emptySet();

    /**
     * Set containing the list of Output characteristics annotated with DA Output.
     */
    private Set<IRuntimeCharacteristic> characteristicAnnotationsDAOutput = Collections.emptySet();

    /**
     * Set containing the list of characteristics annotated with Anonymise.
     */
    private Set<IRuntimeCharacteristic> characteristicAnnotationsAnonymise = Collections.emptySet();

    
	/**
	 * Sets the Physical Data Source for a Logical Data Source (source index) for this instance of DA.
	 * @param index The index value for the Logical Data Source
	 * @param pds The Physical Data Source to be assigned to the identified Logical Data Source
	 */
	public abstract void setPhysicalDataSource(int index, IRuntimePhysicalDataSource pds);
	
	/**
	 * Determines whether a Physical Data Source has been assigned to the identified Logical Data Source (source index)
	 * for this instance of DA.
	 * @param index The index value for the Logical Data Source
	 * @return true if a PDS has been assigned, false otherwise
	 */
	public abstract boolean isLogicalDataSourceSet(int index);
	
	/**
	 * This method is used to prime the PDM layer so that a large number of subsequent characteristic (value) getters are more efficient.
	 * The specific implementation depends upon the specific PDM.  For example, it may cause a table of values (for all logical data sources)
	 * to be read and cached in memory, etc.
	 */
	public abstract void setCache();
	
	/**
	 * Method for determining if a characteristic value for a specific Logical Data Source, Goal/Context, and element index is null.
	 * @param index Index of the goal/context
	 * @param charindex Index of the characteristic
	 * @param datasourceindex Data source index for array elements.  Zero-based index must be set for any characteristic regardless of type.
	 * @return true if the value is null (empty)
	 * @throws ValueIOException
	 */
	public abstract boolean isNull(int index, int charindex, int datasourceindex) throws ValueIOException;

	/**
	 * Method for determining if a characteristic value for a specific goal/context, and realisation is valid for this DA instance.
	 * @param index Index of the goal/context (Logical Data Source)
	 * @param charindex Index of the characteristic
	 * @param objectindex realisation index.  Zero-based index must be set for any characteristic regardless of type.
	 * @return true if the value is valid for this DA instance
	 */
	public abstract boolean isValid(int index, int charindex, int objectindex);
	
	/**
	 * Method to retrieve the number of value realisations held for a given goal/context and characteristic.  Realisations may need to exist
	 * as a consequence of aligning the temporal dimensions of characteristics.
	 * @param index Index of the goal/context (Logical Data Source)
	 * @param charindex Index of the characteristic
	 * @return number of realisations held (defined to be at least one)
	 */
	public abstract int getArraySize(int index, int charindex);
	
	/**
	 * Method for retrieving a characteristic value for a specific goal/context, and value realisation.
	 * @param index Index of the goal/context (Logical Data Source)
	 * @param charindex Index of the characteristic
	 * @param objectindex realisation index.  Zero-based index must be set for any characteristic regardless of type.
	 * @return the ISMValue instance (or exception) for the requested value realisation
	 * @throws ValueIOException
	 */
	public abstract ISMValue getValue(int index, int charindex, int objectindex) throws ValueIOException;
	
	/**
	 * Method for retrieving the characteristic values for a specific goal/context, given a start realisation ref and count.  Used with Temporal Aligned characteristics.
	 * @param index Index of the goal/context (Logical Data Source)
	 * @param charindex Index of the characteristic
	 * @param startRef Index of the starting realisation.  Zero-based index must be set for any characteristic regardless of type.
	 * @param length Count of realisations.
	 * @return the ISMValue array (or exception) for the requested sequence of value realisations
	 * @throws ValueIOException
	 */
	public abstract ISMValue[] getValues(int index, int charindex, int startRef, int length) throws ValueIOException;
	
	/**
	 * Method for setting a characteristic value within a specific logical data source and value realisation - this method is used within a DA instance, and therefore 
	 * the value is not written to the PDS.  The characteristic values may be used to encode the results of a process within the scope of the DA instance.
	 * @param index Index of the goal/context (logical data source)
	 * @param charindex Index of the characteristic
	 * @param objectindex Index of the realisation
	 * @param value the ISMValue instnace to be established for the identified value realisation
	 * @throws ValueIOException
	 */
	public abstract void setValue(int index, int charindex, int objectindex, ISMValue value) throws ValueIOException;
	
	/**
	 * Method for setting a set of characteristic values for a given logical data source/goal/context, and value realisation range. This operation is similar to setValue, 
	 * but operates upon every value from start reference through (start reference + length) value references.
	 * @param index
	 * @param charindex
	 * @param startRef
	 * @param length
	 * @param datarow
	 * @throws ValueIOException
	 */
	public abstract void setValues(int index, int charindex, int startRef, int length, ISMValue[] datarow) throws ValueIOException;
	
	/**
	 * Method for setting a set of characteristic values for a given logical data source/goal/context, and realisation range. This operation is similar to setValue, 
	 * but operates upon every value from start reference through (start reference + length) value realisations.
	 * @param index
	 * @param charindex
	 * @param startRef
	 * @param length
	 * @param value
	 * @throws ValueIOException
	 */
	public abstract void setValues(int index, int charindex, int startRef, int length, ISMValue value) throws ValueIOException;

	/**
	 * Returns the operational capabalities of this DA instance (can be used to tell whether instance has been stopped).
	 * @return boolean true if the instance is operational
	 */
	public abstract boolean isOperational();

	/**
	 * Returns a reference to the runtime model for this DA instance.  This can be used to retrieve Iruntimecharacteristics.
	 * @return IRuntimeDataUniverse the runtime model for this instance
	 */		
	public abstract IRuntimeDataUniverse getDataUniverse();

	/**
	 * Returns a collection of all IRuntimeCharacteristic specific for this DA instance.  This may be used for iterative operations across the runtime data model.
	 * @return Collection instance of IRuntimeCharacteristic
	 */
	public abstract Collection getAllCharacteristics();

	/**
	 * Returns an IRuntimeCharacteristic (if it exists) specific to this DA instance, given its name.  Returns null if the characteristic does not exist.
	 * @return IRuntimeCharacteristic instance (specific for this DA instance)
	 */
	public abstract IRuntimeCharacteristic findCharacteristic(java.lang.String name);

	/**
	 * Method for resetting the ISM stack base.  This method allows the ISM stack to be reset so that it can be re-used in a nested creational context (e.g. like functions, Top processes which use IsMValues to store constant data, etc.)
	 */
	public abstract void resetStackBase();

	/**
	 * Returns the current ISM stack base.  Used with ISM stack methods that access ISMValue instances - for example, getStackValue, setStackValue.
	 * @return int value defining the stack base for this DA instance - this will be set by ResetStackBase methods or by the introduction of a new stack frame (for 
	 * example, a function call).
	 */
	public abstract int getStackBase();

	/**
	 * Method for setting the ISM stack base.  This method allows the ISM stack to be re-used in a nested context - e.g. like within a functions, Top processes which use IsMValues to store constant data, etc.
	 * @param base integer value defining the base pointer on the stack.
	 */
	public abstract void setStackBase(int base);

	/**
	 * Tests whether the ISMValue held at the specified stack offset within the current frame is null
	 * @param index int value for the ISMValue within the current stack frame 
	 * @param length int value defining the depth of the element at the specified index within the stack - for example, the array dimension.  A value of 0 will 
	 * return a single element, value 1 a one-dimension array of ISMValue instances (along the currently fixed dimension - the second value for the ISMValue index).
	 * @return
	 * @throws ValueIOException
	 */
	public abstract boolean isStackValueNull(int index, int length) throws ValueIOException;

	/**
	 * Returns the ISMValue instance (or exception) held at the specified stack offset within the current frame 
	 * @param index int value for the ISMValue within the current stack frame 
	 * @param length int value defining the depth of the element at the specified index within the stack - for example, the array dimension.  A value of 0 will 
	 * return a single element, value 1 a one-dimension array of ISMValue instances (along the currently fixed dimension - the second value for the ISMValue index).
	 * @return
	 * @throws ValueIOException
	 */
	public abstract ISMValue getStackValue(int index, int length) throws ValueIOException;

	/**
	 * Sets the ISMValue instance at the specified stack offset within the current frame.  Note that this method also defines the length of the specified index within stack - for example, the array dimension.  
	 * Thismay be done on first definition of the value for long-lifetime values such as constants and characteristics, but this can be ommited if the specific index is defined by the calling
	 * component (the same value is thesnused subsequently).
	 * @param index int value for the ISMValue within the current stack frame 
	 * @param length int value defining the depth of the element at the specified index within the stack - for example, the array dimension.  A value of 0 will 
	 * return a single element, value 1 a one-dimension array of ISMValue instances (along the currently fixed dimension - the second value for the ISMValue index).
	 * @param value the ISMValue instance (specific for this DA instance if not constant).
	 * @throws ValueIOException
	 */
	public abstract void setStackValue(int index, int length, ISMValue value) throws ValueIOException;

	/**
	 * Pushes the provided value to the current location on the ISM stack (limits are defined by ISM stack frames).
	 * @param value the ISMValue instance (specific for this DA instance if not constant).
	 * @return integer defining the base for this new stack frame.
	 */
	public abstract int stackPush(ISMValue value);

	/**
	 * Returns a copy of the ISMValue instance currently held at top of ISM Stack (this value is not popped).
	 * @return the ISMValue instance
	 */
	public abstract ISMValue stackPeek();

	/* 
	 * Methods for executingimplementing process nodes.  This is a single method which takes the process node instance as a parameter.
	 */
	/**
	 * Executes the Process node provided within the specific context for this DA instance.  Note that a duplicate check is performed by IDecisionAgent to prevent the same Process
	 * executing more than once within a transaction.  Note: This feature can be overridden by using the NoDuplicationCheck option for the specific $Process function.
	 * @param process the Process node to execute for this DA instance.
	 * @param duplicationcheck boolean which determines whether an ExecutionException is raised if the identified process has already been executed (by IDecisionAgent)
	 * @throws ExecutionException
	 */
	public abstract void execute(IProcess process, boolean duplicationcheck) throws ExecutionException;
	
	/**
	 * Method which returns the ISMValue factory for this DA instance.  This factory enables ISMValue instances specific for this DA instance to be instantiated.
	 * @return
	 */
	public abstract ISMValueFactory getValueFactory();
	
	/**
	 * Returns the current thread used/associated by the DA instance
	 * @return Thread instance associated with this DA instance
	 */
	public abstract Thread getCurrentThread();

	/**
	 * Sets the current thread associated with the DA instance
	 * @param thread Thread instance.
	 */
	public abstract void setcurrentThread(Thread thread);

	/**
	 * Turns on or off caching of characteristic values for the current goal/context in ITransactionState.  Subsequent calls will reset the cache.  With caching turned off, the
	 * Valuemodelentity for the current goal/context within the physical data model is queried directly.
	 * @param useCacheing boolean value which determines whether channing occurs
	 */
	public abstract void useCacheing(boolean useCacheing);
	
	/**
	 * Method for retrieving the collator (this provides string comparison in a locale-specific way)
	 *
	 */
	public abstract Collator getCollator();
	
	/**
	 * Data store used for monitoring data capture.
	 * @param dataStore Data store describing storage mechanism.
	 */
	public abstract void setMonitoringDataStore(MonitoringDataStore dataStore);
	
	/**
	 * Data for monitoring IO operation as soon as possible.
	 * @param data Data to store immediately.
	 */
	public abstract void addMonitoringData(IMonitoringData data) throws IOException;

	/**
	 * Returns the stored map itself, not a copy. It is an immutable empty map until one is set.
	 */
	public Map<ProcessId, MonitoredCharacteristics> getMonitoredCharacteristicsMap() {
		return monitoredCharacteristicsMap;
	}

	/**
	 * Stores the reference as given and does not recompute the data-capture flags. To count in
	 * hasCharacteristicsToMonitor, it must be set before setDataObservationAnnotations. It must
	 * not be null if that call then finds no DA Input or DA Output characteristics, because
	 * isEmpty is then called on it.
	 */
	public void setMonitoredCharacteristicsMap(Map<ProcessId, MonitoredCharacteristics> monitoredCharacteristicsMap) {
		this.monitoredCharacteristicsMap = monitoredCharacteristicsMap;
	}

	/**
	 * Stores details of all Characteristics annotated with the "Data Observation" Annotation Set and its 3 supported templates,
     * i.e. "DA Input", "DA Output" and "Anonymise".
	 * @param monitoredAnnotationsMap the map
	 */
	public void setDataObservationAnnotations(Map<MonitoredAnnotation, Set<IRuntimeCharacteristic>> monitoredAnnotationsMap) {
		// The map must not be null. Each call replaces all three sets, so a template absent from
		// this map clears the set from an earlier call.
		characteristicAnnotationsDAInput = retrieveMonitoredAnnotationSet(monitoredAnnotationsMap, DATA_OBSERVATION_ANNOTATION_TEMPLATE_DA_INPUT);
		
		characteristicAnnotationsDAOutput = retrieveMonitoredAnnotationSet(monitoredAnnotationsMap, DATA_OBSERVATION_ANNOTATION_TEMPLATE_DA_OUTPUT);
		
		characteristicAnnotationsAnonymise = retrieveMonitoredAnnotationSet(monitoredAnnotationsMap, DATA_OBSERVATION_ANNOTATION_TEMPLATE_ANONYMISE);
		
		// This must run last because it reads the three sets just assigned.
		setMonitoringEnabled();
	}

	private Set<IRuntimeCharacteristic> retrieveMonitoredAnnotationSet(Map<MonitoredAnnotation, Set<IRuntimeCharacteristic>> monitoredAnnotationsMap, String annotationTemplateName) {
		// The key pairs the template with the Data Observation set name. A template absent from
		// the map yields an immutable empty set. A set that is present is stored as the map holds
		// it, without copying.
		return monitoredAnnotationsMap.getOrDefault(
				new MonitoredAnnotation(DATA_OBSERVATION_ANNOTATION_SET_NAME, annotationTemplateName),
				Collections.emptySet());
	}

	/**
	 * 
	 * @return unmodifiable Set of {@link IRuntimeCharacteristic}s annotated with "DA Input"
	 */
	public Set<IRuntimeCharacteristic> getDAInputAnnotatedCharacteristics() {
		// This is a read-only view, not a copy. Later changes to the set held in the map given to
		// setDataObservationAnnotations still show through.
		return Collections.unmodifiableSet(characteristicAnnotationsDAInput);
	}

	/**
	 * 
	 * @return unmodifiable Set of {@link IRuntimeCharacteristic}s annotated with "DA Output"
	 */
	public Set<IRuntimeCharacteristic> getDAOutputAnnotatedCharacteristics() {
		return Collections.unmodifiableSet(characteristicAnnotationsDAOutput);
	}

	/**
	 * 
	 * @return unmodifiable Set of {@link IRuntimeCharacteristic}s annotated with "Anonymise"
	 */
	public Set<IRuntimeCharacteristic> getAnonymiseAnnotatedCharacteristics() {
		return Collections.unmodifiableSet(characteristicAnnotationsAnonymise);
	}

	/**
	 * Returns true, if Feature Runtime in Data Capture mode.
	 * @return Data Capture mode setting.
	 */
	public boolean isDataCaptureEnabled() {
		// Reflects the last setDataObservationAnnotations call and is false before one has run.
		return datacaptureEnabled;
	}

	/**
	 * Returns true, if Feature Runtime in Data Capture mode for input feature vector fields.
	 * @return Data Capture mode setting.
	 */
	public boolean isDataCaptureInputsEnabled() {
		// Does not imply isDataCaptureEnabled, because the sub-flags are gated only by the
		// datacapture.enabled property.
		return datacaptureInputsEnabled;
	}

	/**
	 * Returns true, if Feature Runtime in Data Capture mode for output feature vector fields.
	 * @return Data Capture mode setting.
	 */
	public boolean isDataCaptureOutputsEnabled() {
		return datacaptureOutputsEnabled;
	}

	/**
	 * Returns true, if Feature Runtime in Data Capture mode for a process.
	 * @return Data Capture mode setting.
	 */
	public boolean isDataCaptureProcessesEnabled() {
		return datacaptureProcessesEnabled;
	}
	
	/**
	 * Read monitoring flags and initializes monitoring mode.
	 */
	private void setMonitoringEnabled() {
		// The properties are reread from the DecisionAgentConfig singleton on every call, so a
		// changed value takes effect at the next setDataObservationAnnotations call.
		boolean datacaptureEnabledProperty = readDataCaptureProperty(DATA_CAPTURE_ENABLED_PROP_KEY);
		boolean datacaptureInputsEnabledProperty = readDataCaptureProperty(DATA_CAPTURE_INPUTS_ENABLED_PROP_KEY);
		boolean datacaptureOutputsEnabledProperty = readDataCaptureProperty(DATA_CAPTURE_OUTPUTS_ENABLED_PROP_KEY);
		boolean datacaptureProcessesEnabledProperty = readDataCaptureProperty(DATA_CAPTURE_PROCESSES_ENABLED_PROP_KEY);
		// Uses monitoredCharacteristicsMap as it is now. A map set later is not reflected until
		// this runs again.
		boolean monitoredCharacteristicsMapIsNotEmpty = hasCharacteristicsToMonitor();
		
		// The master flag also needs something to capture. With the property on but no DA Input or
		// DA Output characteristic and an empty map, it stays false.
		datacaptureEnabled = datacaptureEnabledProperty && monitoredCharacteristicsMapIsNotEmpty;
		// The sub-flags follow the raw datacapture.enabled property, not datacaptureEnabled. For
		// example, enabled=true and inputs=true with nothing annotated and an empty map give
		// datacaptureEnabled false but datacaptureInputsEnabled true.
		datacaptureInputsEnabled = datacaptureInputsEnabledProperty && datacaptureEnabledProperty;
		datacaptureOutputsEnabled = datacaptureOutputsEnabledProperty && datacaptureEnabledProperty;
		datacaptureProcessesEnabled = datacaptureProcessesEnabledProperty && datacaptureEnabledProperty;
	}

	private boolean hasCharacteristicsToMonitor() {
		// A non-empty map counts even when both annotation sets are empty.
		return !characteristicAnnotationsDAInput.isEmpty()
				|| !characteristicAnnotationsDAOutput.isEmpty()
				|| !monitoredCharacteristicsMap.isEmpty();
	}

	/**
	 * Helper converter to read propery flag.
	 * 
	 * @param propertyKey Property key.
	 * @return property value as a flag.
	 */
	private boolean readDataCaptureProperty(String propertyKey) {
		try {
			// Surrounding whitespace is ignored, and only "true" in any letter case gives true.
			// Values such as "yes" or "1" count as false.
			String propertyValue = DecisionAgentConfig.instance().getProperty(propertyKey).trim();
			return Boolean.TRUE.toString().equalsIgnoreCase(propertyValue);
		} catch (NoSuchElementException e) {
			// A NoSuchElementException from the lookup is treated as the feature being off instead
			// of failing the call.
			return false;
		}
	}
}

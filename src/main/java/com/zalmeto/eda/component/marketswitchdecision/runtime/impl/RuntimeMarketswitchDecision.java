package com.zalmeto.eda.component.marketswitchdecision.runtime.impl;

import com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.DefaultCharType;
import com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision;
import com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.MORTEngineErrorType;
import com.zalmeto.eda.component.marketswitchdecision.runtime.monitoring.MarketswitchDecisionMonitoringData;
import com.zalmeto.eda.component.marketswitchdecision.runtime.monitoring.MarketswitchDecisionMonitoringDecisionData;
import com.zalmeto.eda.component.marketswitchdecision.runtime.monitoring.MetricValue;
import com.zalmeto.eda.component.utils.CompressionUtility;
import com.zalmeto.eda.component.utils.MonitoringUtil;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.marketswitch.rt.IRTService;
import com.marketswitch.rt.IRollout;
import com.marketswitch.rt.RTException;
import com.marketswitch.rt.RolloutFactory;
import com.marketswitch.rt.domains.MORTESchemaStatus;
import com.marketswitch.rt.domains.SchemaInfoType;

import java.io.IOException;
import java.io.Serializable;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.DataFormatException;

/**
 * The Class RuntimeMarketswitchDecision.
 *
 * This implementation of {@link IRuntimeMarketswitchDecision} holds the design time data
 * for marketswitch decision component and executes evaluate record API on an external MORT engine.
 *
 */
public class RuntimeMarketswitchDecision implements IRuntimeMarketswitchDecision, Serializable {

    /**
     * Metrics characteristic list: Decision ID metric index.
     */
    private static final int METRIC_DECISION_ID_INDEX = 0;

    /**
     * Metrics characteristic list: Decision name metric index.
     */
    private static final int METRIC_DECISION_NAME_INDEX = 1;

    /**
     * The number of system provided metrics.
     */
    private static final int SYSTEM_METRICS_COUNT = 2;

    /**
     * The warning format used when Decision options count does not fit the set metric array size.
     */
    private static final String ARRAY_SIZE_WARNING =
        "WARNING: Size of characteristic %1$s (%2$s) is lower than"
            + " returned Decision options (%3$s)";

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = -5706937088574861988L;

    /** Trace type label. */
    private static final String TRACETYPE = TraceHelper.getTraceString("MS_TRACE_OBJECT_TYPE");

    /** The objectID. */
    private String objectID;

    /** The component name. */
    private String componentName;

    /** The SM component name. */
    private ISMValue componentSMName;

    /** The schema component id. */
    private String schemaComponentID;

    /** The schema component name. */
    private String schemaComponentName;

    /** The schema id. */
    private String schemaID;

    /** The schema version. */
    private String schemaVersion;

    /** The compressed schema content. */
    private byte[] compressedSchemaContent;

    /** The default characteristics types with corresponding runtime objects. */
    private Map<DefaultCharType, IRuntimeCharacteristic> defaultRuntimeCharacteristics;

    /** The ordered list of input numeric characteristics. */
    private List<IRuntimeCharacteristic> numericInputChars;

    /** The ordered list of input string characteristics. */
    private List<IRuntimeCharacteristic> stringInputChars;

    /**
     * The ordered list of metrics characteristic names.
     */
    private List<String> metricsCharsNames;

    /**
     * Key: metric Name(String); Entry: list of characteristics representing the metric name (Array or atomic in size of 1).
     */
    private Map<String, List<IRuntimeCharacteristic>> metricsCharsMap;

    /** The ordered list of Decision options names. */
    private List<String> decisionOptionsNames;

    /** The flag indicating whether the component is set up for monitoring. */
    private boolean monitored;

    /** The monitoring id. */
    private String monitoringId;

    /**
     * The constructor.
     * @param componentName The name of the marketswitch decision
     * @param objectID The object id of the marketswitch decision
     */
    public RuntimeMarketswitchDecision(String componentName, String objectID) {
        this.componentName = componentName;
        // The SM name token is built once here. Renaming later would require rebuilding it.
        componentSMName = SMValueFactory.makeCharToken(componentName);
        this.objectID = objectID;
        // A TreeMap keyed by an enum iterates in declaration order, so default characteristics are
        // set in a fixed order.
        defaultRuntimeCharacteristics = new TreeMap<>();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.framework.runtime.common.IRuntimeObject#getName()
     */
    @Override
    public String getName() {
        return componentName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMName#getSMName()
     */
    @Override
    public ISMValue getSMName() {
        return componentSMName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMName#getObjectId()
     */
    @Override
    public String getObjectId() {
        return objectID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.framework.runtime.common.values.ISMName#setObjectId(java.lang.String)
     */
    @Override
    public void setObjectId(String objectID) {
        this.objectID = objectID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#getMonitoringId()
     */
    @Override
    public String getMonitoringId() {
        return monitoringId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#setMonitoringId(java.
     * lang.String)
     */
    @Override
    public void setMonitoringId(String monitoringId) {
        this.monitoringId = monitoringId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#getSchemaComponentID()
     */
    @Override
    public String getSchemaComponentID() {
        return schemaComponentID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#setSchemaComponentID
     * (java.lang.String)
     */
    @Override
    public void setSchemaComponentID(String schemaComponentID) {
        this.schemaComponentID = schemaComponentID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#getSchemaComponentName
     * ()
     */
    @Override
    public String getSchemaComponentName() {
        return schemaComponentName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#setSchemaComponentName
     * (java.lang.String)
     */
    @Override
    public void setSchemaComponentName(String schemaComponentName) {
        this.schemaComponentName = schemaComponentName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#getSchemaId(
     * )
     */
    @Override
    public String getSchemaId() {
        return schemaID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#setSchemaId(
     * java.lang.String)
     */
    @Override
    public void setSchemaId(String schemaID) {
        this.schemaID = schemaID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#getSchemaVersion()
     */
    @Override
    public String getSchemaVersion() {
        return schemaVersion;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#setSchemaVersion(java.
     * lang.String)
     */
    @Override
    public void setSchemaVersion(String schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#
     * getCompressedSchemaContent()
     */
    @Override
    public byte[] getCompressedSchemaContent() {
        if (compressedSchemaContent != null) {
            // A copy is returned, so callers cannot change the stored schema bytes.
            return Arrays.copyOf(compressedSchemaContent, compressedSchemaContent.length);
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#
     * setCompressedSchemaContent (byte[])
     */
    @Override
    public void setCompressedSchemaContent(byte[] compressedSchemaContent) {
        if (compressedSchemaContent != null) {
            // The given array is copied, so later changes by the caller do not affect the stored
            // schema.
            this.compressedSchemaContent = Arrays.copyOf(
                compressedSchemaContent,
                compressedSchemaContent.length);
        } else {
            this.compressedSchemaContent = null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#getNumericInputChars(
     * )
     */
    @Override
    public List<IRuntimeCharacteristic> getNumericInputChars() {
        return numericInputChars;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#setNumericInputChars(
     * java.util.List)
     */
    @Override
    public void setNumericInputChars(List<IRuntimeCharacteristic> numericInputChars) {
        this.numericInputChars = numericInputChars;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#getStringInputChars()
     */
    @Override
    public List<IRuntimeCharacteristic> getStringInputChars() {
        return stringInputChars;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#setStringInputChars(
     * java.util.List)
     */
    @Override
    public void setStringInputChars(List<IRuntimeCharacteristic> stringInputChars) {
        this.stringInputChars = stringInputChars;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#getMetricsCharsNames(
     * )
     */
    @Override
    public List<String> getMetricsCharsNames() {
        return metricsCharsNames;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#setMetricsCharsNames
     * (java.util.List)
     */
    @Override
    public void setMetricsCharsNames(List<String> metricsCharsNames) {
        this.metricsCharsNames = metricsCharsNames;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#getDecisionOptionsNames
     * ()
     */
    @Override
    public List<String> getDecisionOptionsNames() {
        return decisionOptionsNames;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#setDecisionOptionsNames
     * (java.util.List)
     */
    @Override
    public void setDecisionOptionsNames(List<String> decisionOptionsNames) {
        this.decisionOptionsNames = decisionOptionsNames;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#
     * getDefaultCharByType
     * (com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.DefaultCharType)
     */
    @Override
    public IRuntimeCharacteristic getDefaultCharByType(DefaultCharType type) {
        return defaultRuntimeCharacteristics.get(type);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#
     * setDefaultCharByType
     * (com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.DefaultCharType,
     * com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic)
     */
    @Override
    public void setDefaultCharByType(DefaultCharType type, IRuntimeCharacteristic characteristic) {
        defaultRuntimeCharacteristics.put(type, characteristic);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#
     * getDefaultRuntimeCharacteristics()
     */
    @Override
    public Map<DefaultCharType, IRuntimeCharacteristic> getDefaultRuntimeCharacteristics() {
        return defaultRuntimeCharacteristics;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#
     * getMetricsCharsMap()
     */
    @Override
    public Map<String, List<IRuntimeCharacteristic>> getMetricsCharsMap() {
        return metricsCharsMap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#
     * setMetricsCharsMap
     * (java.util.Map)
     */
    @Override
    public void setMetricsCharsMap(Map<String, List<IRuntimeCharacteristic>> metricsCharsMap) {
        this.metricsCharsMap = metricsCharsMap;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#isMonitored()
     */
    @Override
    public boolean isMonitored() {
        return monitored;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#setMonitored(boolean
     * monitored)
     */
    @Override
    public void setMonitored(boolean monitored) {
        this.monitored = monitored;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalmeto.eda.component.marketswitchdecision.runtime.interfaces.IRuntimeMarketswitchDecision#
     * execute(com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState,
     * boolean)
     */
    @Override
    public void execute(ITransactionState state, boolean trace)
        throws ValueException, RuntimeDUException, ExecutionException {
        // Order matters here: default characteristics, then inputs, then evaluation with at most
        // one schema preparation and retry, then metric outputs, then monitoring.
        if (trace) {
            Trace.instance().logStandardTrace(true, getName(), TRACETYPE);
        }

        // Default characteristics are set before the engine is called, so they hold their values
        // even if evaluation fails.
        setDefaultCharsValues(state);

        IRollout rollout = RolloutFactory.createRollout(schemaID);

        IRollout.Parameters parameters = new IRollout.Parameters();
        // With no decision option names, the actions and metrics arrays have length zero, and no
        // metric can be selected.
        int decisionsCount = (getDecisionOptionsNames() == null) ? 0 : getDecisionOptionsNames()
            .size();
        parameters.actions = new boolean[decisionsCount];
        int metricsCount = 0;
        if (getMetricsCharsNames() != null && !getMetricsCharsNames().isEmpty()) {
            // The first two metric names are the system entries for decision ID and decision name.
            // They take no slot in the engine's metric array, so only the rest count. For example,
            // 5 names and 4 decision options give 3 metrics and a metrics array of 4 * 3 = 12
            // doubles.
            metricsCount = getMetricsCharsNames().size() - SYSTEM_METRICS_COUNT;
        }
        parameters.metrics = new double[decisionsCount * metricsCount];

        // Monitoring data is always collected while inputs and metrics are processed, but it is
        // handed to the transaction only when monitoring is on.
        MarketswitchDecisionMonitoringData monitoringData = new MarketswitchDecisionMonitoringData();
        monitoringData.setMonitoringID(monitoringId);

        populateNumericInputsParams(
            state, parameters, getNumericInputChars(), monitoringData);
        populateStringInputsParams(
            state, parameters, getStringInputChars(), monitoringData);

        // The evaluation is retried only for the record-evaluation error code. That code is taken
        // to mean the schema may not be deployed or initialized yet. Connection errors and every
        // other code propagate at once. The retry happens exactly once, and a second failure
        // propagates to the caller.
        try {
            callEvaluateRecord(rollout, parameters);
        } catch (ExecutionException ex) {
            if (!MORTEngineErrorType.ERR_ON_RECORD_EVALUATION.getErrorCode().equals(ex.getErrorCode())) {
                throw ex;
            }
            checkAndPrepareSchema(rollout);
            // retry
            callEvaluateRecord(rollout, parameters);
        }

        setMetricsValues(state, parameters, monitoringData);

        if (isMonitored()) {
            try {
                state.addMonitoringData(monitoringData);
            } catch (IOException ioe) {
                // A failure to store monitoring data is logged and does not fail the decision,
                // whose outputs are already set.
                AExceptionManager.instance().logError(ioe);
            }
        }

        if (trace) {
            Trace.instance().logStandardTrace(false, getName(), TRACETYPE);
        }
    }

    /**
     * Check and prepare schema for execution.
     *
     * @param rollout the rollout
     * @throws ExecutionException if any problems occur when checking (and deploying) schema
     */
    private void checkAndPrepareSchema(IRollout rollout)
        throws ExecutionException {
        IRTService irtService = RolloutFactory.createMonitor();
        MORTESchemaStatus schemaStatus = checkSchemaStatus(irtService);
        // This is double-checked locking on the class monitor, which every instance shares.
        // Deploying and initializing are therefore serialized across all decisions in the JVM. The
        // status is read again inside the lock because another thread may have deployed or
        // initialized the schema while this one waited. An unavailable schema is deployed and then
        // initialized. An available one is only initialized. Any other status leaves the engine
        // untouched, and the caller simply retries.
        if (schemaStatus.equals(MORTESchemaStatus.UNAVAILABLE)) {
            // second double-check for enabling first deploy across
            // threads.
            synchronized (RuntimeMarketswitchDecision.class) {
                schemaStatus = checkSchemaStatus(irtService);
                if (schemaStatus.equals(MORTESchemaStatus.UNAVAILABLE)) {
                    tryAndDeploySchema(irtService);
                    tryAndInitializeSchema(rollout);
                }
            }
        } else if (schemaStatus.equals(MORTESchemaStatus.AVAILABLE)) {
            // second double-check for enabling first initialize across
            // threads.
            synchronized (RuntimeMarketswitchDecision.class) {
                schemaStatus = checkSchemaStatus(irtService);
                if (schemaStatus.equals(MORTESchemaStatus.AVAILABLE)) {
                    tryAndInitializeSchema(rollout);
                }
            }
        }

    }

    /**
     * Call MORT service evaluate record.
     *
     * @param rollout the rollout
     * @param parameters the input parameters
     * @throws ExecutionException if any exceptions occur on evaluate method
     */
    private void callEvaluateRecord(IRollout rollout, IRollout.Parameters parameters)
        throws ExecutionException {
        try {
            rollout.evaluate(parameters);
        } catch (RTException evaluateEx) {
            // A connection failure is reported with its own code and no message parameters, and
            // the ConnectException itself becomes the cause. Any other engine failure keeps the
            // RTException as the cause and names the schema ID and version.
            if (evaluateEx.getCause() instanceof ConnectException) {
                throwExecutionException(
                    evaluateEx.getCause(),
                    MORTEngineErrorType.ERR_CONNECT.getErrorCode(),
                    Collections.emptyList());
            } else {
                throwExecutionException(
                    evaluateEx,
                    MORTEngineErrorType.ERR_ON_RECORD_EVALUATION.getErrorCode(),
                    Arrays.asList(schemaID, schemaVersion));
            }
        }
    }

    /**
     * Sets the default characteristics values.
     *
     * @param ts the threads Transaction State
     */
    private void setDefaultCharsValues(ITransactionState ts) {
        Map<DefaultCharType, IRuntimeCharacteristic> typesToCharacteristics =
            getDefaultRuntimeCharacteristics();
        Map<DefaultCharType, String> charTypesToValues = new HashMap<>();
        charTypesToValues.put(DefaultCharType.COMPONENT_ID, getObjectId());
        charTypesToValues.put(DefaultCharType.COMPONENT_NAME, getName());
        charTypesToValues.put(DefaultCharType.SCHEMA_COMPONENT_ID, getSchemaComponentID());
        charTypesToValues.put(DefaultCharType.SCHEMA_COMPONENT_NAME, getSchemaComponentName());
        charTypesToValues.put(DefaultCharType.XML_SCHEMA_ID, schemaID);
        charTypesToValues.put(DefaultCharType.XML_SCHEMA_VERSION, schemaVersion);

        for (Map.Entry<DefaultCharType, IRuntimeCharacteristic> charTypeAndValue : typesToCharacteristics
            .entrySet()) {
            // Types registered with a null characteristic are skipped. A failure on one
            // characteristic is logged, and the remaining types are still set.
            if (charTypeAndValue.getValue() != null) {
                try {
                    IRuntimeAtomicCharacteristic atomicChar = charTypeAndValue.getValue()
                        .getAtomicVersion();
                    atomicChar.setValue(
                        ts,
                        SMValueFactory.makeCharToken(charTypesToValues.get(charTypeAndValue.getKey())));
                } catch (RuntimeDUException e) {
                    AExceptionManager.instance().logError(e);
                }
            }
        }
    }

    /**
     * Populate numeric inputs parameters.
     *
     * This method populates the numeric inputs values in the {@link IRollout.Parameters} structure.
     *
     * @param ts the thread's transaction state
     * @param parameters the destination parameters
     * @param numericInputsChars the runtime numeric input chars
     * @param monitoringData the monitoring data, used when the marketswitch decision is monitored
     * @throws RuntimeDUException if any design unit exception occurs
     * @throws ValueException if any value exception occurs
     */
    private void populateNumericInputsParams(
        ITransactionState ts,
        IRollout.Parameters parameters,
        List<IRuntimeCharacteristic> numericInputsChars,
        MarketswitchDecisionMonitoringData monitoringData) throws RuntimeDUException,
        ValueException {
        if (numericInputsChars != null) {
            int numericInputsCount = numericInputsChars.size();
            // Position i in the engine's numeric array is taken from list index i, so the list
            // order must match the schema's input order. A null list leaves the numbers array
            // unset.
            parameters.numbers = new double[numericInputsCount];
            for (int i = 0; i < numericInputsCount; i++) {
                IRuntimeCharacteristic runtimeCharacteristic = numericInputsChars.get(i);
                ISMValue charValue = runtimeCharacteristic.getAtomicVersion().getValue(ts);
                // A missing numeric value is sent to the engine as NaN rather than failing.
                double value = charValue == null ? Double.NaN : charValue.getValueAsDouble();
                parameters.numbers[i] = value;
            }

            if (isMonitored() && (numericInputsCount > 0)) {
                for (IRuntimeCharacteristic runtimeChar : numericInputsChars) {
                    List<String> inputRepr = MonitoringUtil.captureCharMonitoringData(runtimeChar, ts);
                    monitoringData.addInputChar(inputRepr);
                }
            }
        }
    }

    /**
     * Populate string inputs parameters.
     *
     * This method populates the string inputs values in the {@link IRollout.Parameters} structure.
     *
     * @param ts the thread's transaction state
     * @param parameters the destination parameters
     * @param stringInputsChars the runtime string input chars
     * @param monitoringData the monitoring data, used when the marketswitch decision is monitored
     * @throws RuntimeDUException if any design unit exception occurs
     */
    private void populateStringInputsParams(
        ITransactionState ts,
        IRollout.Parameters parameters,
        List<IRuntimeCharacteristic> stringInputsChars,
        MarketswitchDecisionMonitoringData monitoringData) throws RuntimeDUException {
        if (stringInputsChars != null) {
            int stringInputsCount = stringInputsChars.size();
            // Position i in the engine's string array is taken from list index i. A null list
            // leaves the strings array unset.
            parameters.strings = new String[stringInputsCount];
            for (int i = 0; i < stringInputsCount; i++) {
                IRuntimeCharacteristic runtimeCharacteristic = stringInputsChars.get(i);
                ISMValue charValue = runtimeCharacteristic.getAtomicVersion().getValue(ts);
                // A missing string value is sent to the engine as an empty string.
                String value = charValue == null ? "" : charValue.getValueAsString();
                parameters.strings[i] = value;
            }

            if (isMonitored() && (stringInputsCount > 0)) {
                for (IRuntimeCharacteristic runtimeChar : stringInputsChars) {
                    List<String> inputRepr = MonitoringUtil.captureCharMonitoringData(runtimeChar, ts);
                    monitoringData.addInputChar(inputRepr);
                }
            }
        }
    }

    /**
     * Try and initialize schema.
     *
     * @param rollout the rollout
     * @throws ExecutionException if any exceptions occur on initialize method
     */
    private void tryAndInitializeSchema(IRollout rollout)
        throws ExecutionException {
        try {
            rollout.initialize(schemaVersion);
        } catch (RTException initializeEx) {
            // A connection failure during initialization uses the connect code. Other failures are
            // reported as schema activation errors.
            if (initializeEx.getCause() instanceof ConnectException) {
                throwExecutionException(
                    initializeEx.getCause(),
                    MORTEngineErrorType.ERR_CONNECT.getErrorCode(),
                    Collections.emptyList());
            } else {
                throwExecutionException(
                    initializeEx,
                    MORTEngineErrorType.ERR_ON_SCHEMA_ACTIVATION.getErrorCode(),
                    Arrays.asList(schemaID, schemaVersion));
            }
        }
    }

    /**
     * Try and deploy schema.
     *
     * @param irtService the monitor
     * @throws ExecutionException if any exceptions occur on deploy method
     */
    private void tryAndDeploySchema(IRTService irtService)
        throws ExecutionException {
        try {
            // The engine receives the schema as decompressed text.
            irtService.deploy(getSchemaContentAsString());
        } catch (RTException deployEx) {
            // A connection failure during deploy uses the connect code. Other failures are
            // reported as schema deploy errors.
            if (deployEx.getCause() instanceof ConnectException) {
                throwExecutionException(
                    deployEx.getCause(),
                    MORTEngineErrorType.ERR_CONNECT.getErrorCode(),
                    Collections.emptyList());
            } else {
                throwExecutionException(
                    deployEx,
                    MORTEngineErrorType.ERR_ON_SCHEMA_DEPLOY.getErrorCode(),
                    Arrays.asList(schemaID, schemaVersion));
            }
        }
    }

    /**
     * Check schema status.
     *
     * @param rtService the monitor
     * @return the MORTE schema status
     * @throws ExecutionException if any exceptions occur on listing schemas
     */
    private MORTESchemaStatus checkSchemaStatus(IRTService rtService)
        throws ExecutionException {
        List<?> schemaInfoList = null;
        try {
            schemaInfoList = rtService.listSchemas();
        } catch (RTException checkStatusEx) {
            Throwable checkStatusExCause = checkStatusEx.getCause();
            if (checkStatusExCause instanceof ConnectException) {
                throwExecutionException(
                    checkStatusEx.getCause(),
                    MORTEngineErrorType.ERR_CONNECT.getErrorCode(),
                    Collections.emptyList());
            } else {
                // Here the cause of the RTException is attached, not the RTException itself, and
                // the message parameter is that exception's localized message.
                throwExecutionException(
                    checkStatusExCause,
                    MORTEngineErrorType.ERR_ON_LIST_SCHEMAS.getErrorCode(),
                    Arrays.asList(checkStatusEx.getLocalizedMessage()));
            }
        }

        // Only entries with this schema ID count. An entry with the same version supplies the
        // status, and if several match, the last one wins. An entry with a different version that
        // is ACTIVE aborts with an error, because the engine has that ID running under another
        // version. A null or empty list, or no matching version, yields UNAVAILABLE, which leads
        // to a deploy.
        if (schemaInfoList != null && !schemaInfoList.isEmpty()) {
            MORTESchemaStatus schemaStatus = MORTESchemaStatus.UNAVAILABLE;
            for (SchemaInfoType schemaInfoType : (List<SchemaInfoType>) schemaInfoList) {
                if (schemaInfoType.getSchemaId().equals(schemaID)) {
                    MORTESchemaStatus currentSchemaStatus = schemaInfoType.getStat().getStatus();
                    boolean sameVersion =
                        schemaInfoType.getSchemaVersion().equals(schemaVersion);
                    if (sameVersion) {
                        schemaStatus = currentSchemaStatus;
                    } else if (currentSchemaStatus.equals(MORTESchemaStatus.ACTIVE)) {
                        throwExecutionException(
                            MORTEngineErrorType.ERR_ACTIVE_SCHEMA_SAME_ID.getErrorCode(),
                            Arrays.asList(
                                schemaID,
                                schemaVersion,
                                schemaInfoType.getSchemaVersion()));
                    }
                }
            }
            return schemaStatus;
        }
        return MORTESchemaStatus.UNAVAILABLE;
    }

    /**
     * Gets the schema content as string.
     *
     * @return the schema content as string
     * @throws ExecutionException if any exceptions occur when decompressing the schema
     */
    private String getSchemaContentAsString()
        throws ExecutionException {
        // Every catch branch throws, so this empty value is never returned.
        String schemaContentAsString = "";
        try {
            // The decompressed bytes are turned into text with the platform default charset.
            schemaContentAsString = new String(
                CompressionUtility.decompressByteArray(getCompressedSchemaContent()));
        } catch (IOException e) {
            throwExecutionException(
                e,
                MORTEngineErrorType.ERR_DECOMPRESS_SCHEMA.getErrorCode(),
                Arrays.asList(schemaID, schemaVersion));
        } catch (DataFormatException e) {
            throwExecutionException(e, MORTEngineErrorType.ERR_DECOMPRESS_SCHEMA_DATA_FORMAT_EXCEPTION.getErrorCode(), Arrays
                .asList(schemaID, schemaVersion));
        }
        return schemaContentAsString;
    }

    /**
     * Sets the metrics values similar to decisions receiving the first decisions in case of multiple decision evaluate.
     *
     * @param ts the Thread's transaction state
     * @param parameters the runtime Parameters
     * @param monitoringData the monitoring data, used when the marketswitch decision is monitored
     */
    private void setMetricsValues(
        ITransactionState ts,
        IRollout.Parameters parameters,
        MarketswitchDecisionMonitoringData monitoringData) {
        Map<String, List<IRuntimeCharacteristic>> tempMetricsCharsMap = getMetricsCharsMap();
        if (tempMetricsCharsMap != null && !tempMetricsCharsMap.isEmpty()) {
            List<Integer> selectedDecisionOptionsIndexes = new ArrayList<>();
            // The engine sets a flag for each selected option. Indexes are collected in ascending
            // order, which fixes the order of array positions and of monitoring entries.
            for (int i = 0; i < parameters.actions.length; i++) {
                if (parameters.actions[i]) {
                    selectedDecisionOptionsIndexes.add(i);
                }
            }
            // If the engine selected no option, every metric characteristic keeps its previous
            // value, and the monitoring data gets no decision entries.
            if (selectedDecisionOptionsIndexes.isEmpty()) {
                return;
            }

            if (isMonitored()) {
                // One monitoring entry is created per selected decision, each sized for the
                // non-system metrics. The metric loop then fills these entries by selection order.
                monitoringData.setDecisions(new ArrayList<>(selectedDecisionOptionsIndexes.size()));
                for (int i = 0; i < selectedDecisionOptionsIndexes.size(); i++) {
                    MarketswitchDecisionMonitoringDecisionData singleDecision =
                        new MarketswitchDecisionMonitoringDecisionData(getMetricsCharsNames()
                            .size() - SYSTEM_METRICS_COUNT);
                    monitoringData.addSingleDecision(singleDecision);
                }
            }

            for (Map.Entry<String, List<IRuntimeCharacteristic>> metricMapEntry : tempMetricsCharsMap
                .entrySet()) {
                setSingleMetricValues(
                    ts,
                    parameters,
                    selectedDecisionOptionsIndexes,
                    metricMapEntry.getKey(),
                    metricMapEntry.getValue(),
                    monitoringData);
            }
        }
    }

    /**
     * Sets the single metric values.
     *
     * @param ts the Thread's transaction state
     * @param parameters the runtime Parameters
     * @param selectedDecisionOptionsIndexes the selected decision options indexes
     * @param metricName the metric name
     * @param metricChars the metric chars
     * @param monitoringData the monitoring data, used when the marketswitch decision is monitored
     */
    private void setSingleMetricValues(
        ITransactionState ts,
        IRollout.Parameters parameters,
        List<Integer> selectedDecisionOptionsIndexes,
        String metricName,
        List<IRuntimeCharacteristic> metricChars,
        MarketswitchDecisionMonitoringData monitoringData) {
        // The metric's position in the ordered name list decides whether it is the decision ID,
        // the decision name, or an engine metric. Because of that, the map keys must match the
        // names in that list.
        int metricIndex = getMetricsCharsNames().indexOf(metricName);
        int actualMetricsSize = getMetricsCharsNames().size() - SYSTEM_METRICS_COUNT;
        try {
            for (IRuntimeCharacteristic metricChar : metricChars) {

                // This may grow a dynamic array characteristic before the size is read. The write
                // loop below then sees the enlarged size.
                int maxSize = getMaxSelectedDecisionSize(
                    ts,
                    metricChar,
                    selectedDecisionOptionsIndexes.size());

                // This runs once per metric characteristic, so the monitoring decisions end up
                // trimmed to the smallest target size met so far. Later characteristics never add
                // entries back.
                cleanUpMonitoringDecision(maxSize, monitoringData);
                List<Object> metricValues = new ArrayList<>(maxSize);
                int orderedCount = 0;
                for (int decisionIndex : selectedDecisionOptionsIndexes) {
                    if (metricIndex == METRIC_DECISION_ID_INDEX) {
                        // Decision IDs are 1-based, so option index 0 is reported as ID 1.
                        int decisionId = decisionIndex + 1;
                        metricValues.add(decisionId);
                        monitorDecisionId(orderedCount, decisionId, monitoringData);
                    } else if (metricIndex == METRIC_DECISION_NAME_INDEX) {
                        String decisionName = getDecisionOptionsNames().get(decisionIndex);
                        metricValues.add(decisionName);
                        monitorDecisionName(orderedCount, decisionName, monitoringData);
                    } else {
                        int actualMetricIndex = metricIndex - SYSTEM_METRICS_COUNT;
                        // The engine returns metrics as one flat array, one row per decision
                        // option, with actualMetricsSize values in each row. For example, with 5
                        // metric names (3 beyond the two system ones), decision index 2 and metric
                        // index 4 give actualMetricIndex 2 and slot 2 * 3 + 2 = 8.
                        double value = parameters.metrics[(decisionIndex * actualMetricsSize)
                            + actualMetricIndex];
                        metricValues.add(value);
                        monitorMetric(orderedCount, actualMetricIndex, metricName, value, monitoringData);
                    }
                    ++orderedCount;
                    // Stop once the target characteristic is full. Selected decisions are taken in
                    // ascending option order, so the lowest-indexed selections are kept.
                    if (orderedCount == maxSize) {
                        break;
                    }
                }

                setSingleMetricValuesToRuntimeChar(ts, metricValues, metricChar);

                // Decisions are dropped only when a fixed array or an atomic characteristic is
                // smaller than the selection. The loss is traced, not raised.
                if (selectedDecisionOptionsIndexes.size() > maxSize) {
                    Trace.instance().logTrace(
                        String
                            .format(
                                ARRAY_SIZE_WARNING,
                                metricChar.getName(),
                                maxSize,
                                selectedDecisionOptionsIndexes.size()));
                }
            }
        } catch (RuntimeDUException e) {
            AExceptionManager.instance().logError(e);
        } catch (ValueException e) {
            AExceptionManager.instance().logError(e);
        }
    }

    /**
     * Monitor decision id.
     *
     * @param index the index
     * @param decisionId the decision id
     * @param monitoringData the monitoring data
     */
    private void monitorDecisionId(int index, int decisionId, MarketswitchDecisionMonitoringData monitoringData) {
        if (isMonitored() && index < monitoringData.getDecisions().size()) {
            monitoringData.getDecisionAtIndex(index).setDecisionId(decisionId);
        }
    }

    /**
     * Monitor decision name.
     *
     * @param index the index
     * @param decisionName the decision name
     * @param monitoringData the monitoring data
     */
    private void monitorDecisionName(int index, String decisionName, MarketswitchDecisionMonitoringData monitoringData) {
        if (isMonitored() && index < monitoringData.getDecisions().size()) {
            monitoringData.getDecisionAtIndex(index).setDecisionName(decisionName);
        }
    }

    /**
     * Monitor metric.
     *
     * @param index the index, as per the order of selection
     * @param actualMetricIndex the actual metric index, as per the order of declaration
     * @param metricName the metric name
     * @param value the metric value
     * @param monitoringData the monitoring data
     */
    private void monitorMetric(
        int index,
        int actualMetricIndex,
        String metricName,
        double value,
        MarketswitchDecisionMonitoringData monitoringData) {
        if (isMonitored() && index < monitoringData.getDecisions().size()) {
            MetricValue metricValue = new MetricValue(metricName, value);
            // The metric is stored at its declaration position within the decision entry, not at
            // its position in the map iteration.
            monitoringData.getDecisionAtIndex(index).setMetricValueAtIndex(actualMetricIndex, metricValue);
        }
    }

    /**
     * Remove decisions from the monitoring data, where the characteristic array is smaller than the number of returned decisions.
     *
     * @param maxSize the max size of the runtime characteristic, where the decision is returned
     * @param monitoringData the monitoring data
     */
    private void cleanUpMonitoringDecision(int maxSize, MarketswitchDecisionMonitoringData monitoringData) {
        if (isMonitored()) {
            List<MarketswitchDecisionMonitoringDecisionData> decisions = monitoringData.getDecisions();
            if (decisions.size() > maxSize) {
                int size = decisions.size();
                // Entries are removed from the end so that the lower indexes stay valid while the
                // list shrinks.
                for (int i = (size - 1); i >= maxSize; i--) {
                    decisions.remove(i);
                }
            }
        }
    }

    /**
     * Gets the actual max size of the decision characteristic and the possibility of expanding the decision array characteristic.
     *
     * @param ts the Thread's transaction state
     * @param metricChar the metric characteristic
     * @param metricsSize the metrics size
     * @return the max selected decision size
     * @throws RuntimeDUException if any design unit exceptions occur
     */
    private int getMaxSelectedDecisionSize(ITransactionState ts, IRuntimeCharacteristic metricChar, int metricsSize)
        throws RuntimeDUException {
        int actualSize = 1;
        if (metricChar.isArray()) {
            IRuntimeArrayCharacteristic arrayChar = metricChar.getArrayVersion();
            // A dynamic array that is shorter than the number of selected decisions is grown to
            // fit them all. A fixed array keeps its size, and the surplus decisions are dropped
            // with a warning. An atomic characteristic always holds one value.
            if (arrayChar.isDynamic() && arrayChar.getArraySize() < metricsSize) {
                arrayChar.setActualArraySize(ts, metricsSize);
            }
            actualSize = arrayChar.getActualArraySize(ts);
        }
        return actualSize;
    }

    /**
     * Sets collection of single metric values to runtime characteristic.
     *
     * @param ts the Thread's transaction state
     * @param metricValues the list of single decision metric values
     * @param metricChar the metric characteristic to be populated
     * @throws RuntimeDUException if any design unit exception occurs
     * @throws ValueException if any value exception occurs
     */
    private void setSingleMetricValuesToRuntimeChar(
        ITransactionState ts,
        List<Object> metricValues,
        IRuntimeCharacteristic metricChar)
        throws RuntimeDUException, ValueException {
        if (metricChar.isArray()) {
            IRuntimeArrayCharacteristic arrayChar = metricChar.getArrayVersion();
            // Array characteristic positions are 1-based, so list element i goes to position i +
            // 1. Writing stops at whichever is shorter, the value list or the array.
            for (int i = 0; (i < metricValues.size()) && (i < arrayChar.getActualArraySize(ts)); i++) {
                ISMValue value = SMValueFactory.makeValue(metricValues.get(i));
                arrayChar.setValue(ts, i + 1, value);
            }
        } else {
            IRuntimeAtomicCharacteristic atomicChar = metricChar.getAtomicVersion();
            // An atomic characteristic receives only the first selected decision's value. An empty
            // list leaves its current value in place.
            if (!metricValues.isEmpty()) {
                ISMValue value = SMValueFactory.makeValue(metricValues.get(0));
                atomicChar.setValue(ts, value);
            }
        }
    }

    /**
     * Creates and throw a <code>ExecutionException</code> with the passed data.
     *
     * @param previousException previous exception
     * @param errorCode the error code
     * @param messageParameters the message parameters
     * @throws ExecutionException thrown execution exception
     */
    private void throwExecutionException(
        Throwable previousException,
        String errorCode,
        List messageParameters) throws ExecutionException {
        ExecutionException executionEx = new ExecutionException(
            errorCode,
            previousException);
        // A null parameter list leaves the format strings unset.
        if (messageParameters != null) {
            executionEx.setFormatStrings(messageParameters);
        }
        throw executionEx;
    }

    /**
     * Creates and throw a <code>ExecutionException</code> with the passed data.
     *
     * @param errorCode the error code
     * @param messageParameters the message parameters
     * @throws ExecutionException thrown execution exception
     */
    private void throwExecutionException(String errorCode, List messageParameters)
        throws ExecutionException {
        // This exception has no cause attached.
        throwExecutionException(null, errorCode, messageParameters);
    }
}

/*
 * Runs one decision request as a chain of strategies and returns 0 on success or an error code on
 * failure. The alias in the control area picks each strategy; its runtime properties are checked,
 * a transaction state is built with data sources and working storage, and the strategy runs. The
 * chain continues while the strategy leaves a new, non-empty alias in the control area, up to the
 * chaining limit. A per-thread monitoring store, created only by adding analytical data handlers
 * on the calling thread before execute, collects monitoring data during the run and is finalized
 * and removed when execute ends. Working storage is shared across the strategies of one chain
 * through a map that lives only for that call.
 */
package com.zalmeto.eda.component.decisionagent;

import com.zalmeto.eda.common.runtime.datainterface.ControlBlockMonitoringData;
import com.zalmeto.eda.common.runtime.datainterface.MonitoringDataStore;
import com.zalmeto.eda.common.runtime.datainterface.StrategyIDMonitoringData;
import com.zalmeto.eda.common.runtime.datainterface.TransactionMonitoringData;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredAnnotation;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristicLookup;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristics;
import com.zalmeto.eda.component.decisionagent.monitoring.ProcessId;
import com.zalmeto.eda.component.decisionagent.runtime.TracingTransactionState;
import com.zalmeto.eda.component.decisionagent.runtime.TransactionState;
import com.zalmeto.eda.component.pdm.threads.DataDefinitionContainer;
import com.zalmeto.eda.component.pdm.threads.IRuntimeDataSourceDefinition;
import com.zalmeto.eda.component.pdm.threads.IRuntimePhysicalDataSource;
import com.zalmeto.eda.component.pdm.threads.WorkingStorageDefinition;
import com.zalmeto.eda.framework.runtime.common.cdv.CustomDefaultValue;
import com.zalmeto.eda.framework.runtime.common.config.IConfigAccessor;
import com.zalmeto.eda.framework.runtime.common.exceptions.IRuntimeExceptionManager;
import com.zalmeto.eda.framework.runtime.common.profiler.Profiler;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactoryCreator;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IAnalyticalDataHandler;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.TransactionEvent;
import com.zalmeto.eda.framework.runtime.decisionagent.sysinfo.InflightMonitor;
import com.zalmeto.eda.framework.runtime.decisionagent.sysinfo.SystemInformation;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeDataUniverse;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntPredicate;
import java.util.function.Supplier;

/**
 * BaseJSEM loads and executes strategies, chaining from one strategy to the next,
 * and sets up the working storage used by each strategy.
 *
 *
 * <ol>
 * <li>Determine the strategy from the control area</li>
 * <li>Load the strategy</li>
 * <li>Check the runtime properties against the control area</li>
 * <li>Initialise working storage</li>
 * <li>Execute the strategy</li>
 * <li>Chain to the alias set by the strategy, if any</li>
 * </ol>
 *
 */
public abstract class BaseJSEM<P extends AbstractPlatform> {

    /**
     * Config key referring to chaining.limit.
     */
    public static final String KEY_CHAINING_LIMIT = "chaining.limit";
    /**
     * Config key referring to datasources.validate.
     */
    public static final String KEY_DATASOURCES_VALIDATE = "datasources.validate";
    /**
     * Config key referring to caching.enabled.
     */
    public static final String KEY_CACHING_ENABLED = "caching.enabled";
    /**
     * Config key referring to da.dump.onError.
     */
    public static final String KEY_DA_DUMP_ONERROR = "da.dump.onError";
    /**
     * Config key referring to da.dump.inflight.enabled.
     */
    public static final String KEY_DA_DUMP_INFLIGHT_ENABLED = "da.dump.inflight.enabled";

    private static final String DATA_CAPTURE_ENABLED_PROP_KEY = "datacapture.enabled";

    /**
     * chain limit property.
     */
    protected int chainingLimitInternal;
    /**
     * datasource verification property.
     */
    protected boolean checkDataSourceInternal;
    /**
     * general caching flag.
     */
    protected boolean useCachingInternal;
    /**
     * should system data be dumped on an error.
     */
    protected boolean dumpOnError;
    /**
     * should inflight monitoring be enabled.
     */
    protected boolean inflightMonitorEnabled;

    /**
     * property defining the transaction layout.
     */
    protected String transegLayout;

    /**
     * Read once in the constructor (default false); when true, createTransactionState hands each
     * state the per-thread monitored maps and the monitoring store.
     */
    private boolean dataCaptureEnabled;

    /**
     * Created lazily by the first addAnalyticalDataHandler on a thread and removed at the end of
     * every execute, so handlers must be added again on that thread before each execute that
     * should be monitored.
     */
    protected ThreadLocal<MonitoringDataStore> threadLocal = new ThreadLocal<>();

    /**
     * Given to every transaction state created afterwards; it stays null until
     * setCustomDefaultValue is called.
     */
    private CustomDefaultValue customDefaultValue;

    /**
     * Replaced each time a strategy in a chain is loaded, before its transaction state is built.
     * Both maps are empty until the first strategy is loaded. Held per thread, as execute may
     * run on several threads at once.
     */
    private final ThreadLocal<Map<ProcessId, MonitoredCharacteristics>> monitoredCharacteristicsMap = ThreadLocal.withInitial(Collections::emptyMap);
    private final ThreadLocal<Map<MonitoredAnnotation, Set<IRuntimeCharacteristic>>> monitoredAnnotationsMap = ThreadLocal.withInitial(Collections::emptyMap);

    /**
     * constructor.
     *
     * @param config config accessor to access configuration properties
     */
    public BaseJSEM(final IConfigAccessor config) {
        super();
        // Defaults when a key is absent: chaining limit 10, data source validation off, caching
        // off, dump on error on, inflight monitoring off, transaction segment layout "TRANSEG",
        // data capture off.
        chainingLimitInternal = config.getIntProperty(KEY_CHAINING_LIMIT, 10);
        checkDataSourceInternal = config.getBooleanProperty(KEY_DATASOURCES_VALIDATE, false);
        useCachingInternal = config.getBooleanProperty(KEY_CACHING_ENABLED, false);
        dumpOnError = config.getBooleanProperty(KEY_DA_DUMP_ONERROR, true);
        inflightMonitorEnabled = config.getBooleanProperty(KEY_DA_DUMP_INFLIGHT_ENABLED, false);
        // The layout name is used by execute to look up the transaction segment area in the
        // request data.
        transegLayout = config.getProperty("transactionsegment.name", "TRANSEG");
        dataCaptureEnabled = config.getBooleanProperty(DATA_CAPTURE_ENABLED_PROP_KEY, false);
    }

    /**
     * A null list is ignored; each handler is bound to the calling thread's store.
     */
    public void addAnalyticalDataHandlers(List<IAnalyticalDataHandler> handlerList) {
        if (handlerList != null) {
            for (IAnalyticalDataHandler handler : handlerList) {
                addAnalyticalDataHandler(handler);
            }
        }
    }

    /**
     * The first handler on a thread creates the store with that handler; later handlers are
     * appended to the same store.
     */
    public void addAnalyticalDataHandler(IAnalyticalDataHandler handler) {
        MonitoringDataStore mds = getMonitoringDataStore().orElse(null);
        if (mds != null) {
            mds.addAnalyticalDataHandler(handler);
        } else {
            mds = new MonitoringDataStore(handler);
            threadLocal.set(mds);
        }
    }

    /**
     * Empty when no handler was added on this thread since the last reset.
     */
    private Optional<MonitoringDataStore> getMonitoringDataStore() {
        return Optional.ofNullable(threadLocal.get());
    }

    private void finalizeMonitoringDataStore() {
        getMonitoringDataStore().ifPresent(MonitoringDataStore::finalizeData);
    }

    protected void resetMonitoringDataStore() {
        threadLocal.remove();
    }

    /**
     * The record trace id is only passed to the trace when traceFlags is non-zero, so the empty
     * string is never used otherwise.
     */
    protected int execute(final JSEMData data, final P platform, final int traceFlags) {
        return execute(data, platform, traceFlags, "");
    }

    /**
     * This performs the execution of the JSEM
     *
     * @param data        the JSEM data (access to CA and TSA)
     * @param platform    a utility holder for platform specific items
     * @param traceFlags  a flags for which trace options are set
     * @param recordTraceID of entry point
     */
    protected int execute(final JSEMData data, final P platform, final int traceFlags, final String recordTraceID) {
        // Declared outside the try so the catch block can pass them to handleExecutionException;
        // each is still null if the failure happens before it is assigned.
        IRuntimeProperties rtProps = null;
        JSEMData.ControlArea controlArea = null;
        JSEMData.TransactionSegmentArea transegArea = null;
        int chainingCount = 0;
        final IRuntimeExceptionManager exceptionManager = platform.getExceptionManager();
        // Paired with executionFinished in the finally block, which runs on both success and
        // failure.
        exceptionManager.startExecuting();

        if (traceFlags != 0) { // fetch and save record trace id
            platform.getTrace().setRecordTraceID(recordTraceID);
        }

        // Replaced for each strategy in the chain, so the finally block writes only the block of
        // the last strategy reached, including one that failed.
        ControlBlockMonitoringData md = null;

        try {
            // Control Area
            controlArea = checkControlArea(data.findControlArea());
            transegArea = data.findTransactionSegmentArea(transegLayout);

            // A missing alias fails with JS0039 before any strategy is loaded.
            String alias = checkAlias(controlArea.getAliasName());
            // Lives for the whole chain and maps a working storage name to an Object[] of its crc
            // (Long) and physical data source, so a later strategy can reuse an earlier one's
            // working storage.
            final Map workingStorageReuse = new HashMap(0);
            // Ensures the transaction event is raised once per execute, with the first strategy's
            // alias and edition.
            boolean first = true;
            // Null when no transaction segment area was found; monitorTransaction then builds a
            // substitute timestamped with the current time.
            final TransactionMonitoringData tmd = writeTransactionMonitoringData(transegArea, traceFlags, platform);
            while (true) {
                // Kept to detect a strategy that leaves its own alias in the control area, which
                // ends the chain.
                final String currentAlias = alias;
                exceptionManager.setAlias(alias);

                final IExecutableStrategy theStrategy = getExecutableStrategy(platform, traceFlags, alias, data);

                rtProps = theStrategy.getRuntimeProperties();

                // Any check failure throws here, before working storage or data sources are set up
                // for this strategy.
                checkRuntimeProperties(rtProps, controlArea, alias);

                // Must precede handleStrategyExecution, because createTransactionState reads the
                // per-thread maps this call replaces.
                extractRuntimePropertiesDataObservationData(rtProps);

                // The creation date is recorded as epoch milliseconds.
                final StrategyIDMonitoringData simd = new StrategyIDMonitoringData(alias, rtProps.getEditionNumber(), rtProps.getCreationDate().getTime());

                getMonitoringDataStore().ifPresent(mds -> mds.writeStrategyIDMonitoringData(simd));

                md = new ControlBlockMonitoringData();
                md.setAlias(alias);
                md.setEditionNumber(rtProps.getEditionNumber());

                if (first) {
                    monitorTransaction(tmd, md);
                    first = false;
                }

                // Copies the loaded strategy's edition, objective and edition date into the
                // control area so the caller sees which strategy ran last.
                controlArea.setEditionNumber(rtProps.getEditionNumber());

                controlArea.setObjectiveName(rtProps.getFullBusinessObjectiveName());

                controlArea.setEditionDateFromProps(rtProps);

                // execute strategy
                handleStrategyExecution(theStrategy, data, platform, traceFlags, workingStorageReuse, alias, rtProps);

                // Do not increment Error count.
                rtProps.incrementErrorWithoutCount();
                // A strategy that completes clears any errors in the control area.
                controlArea.setErrors(Collections.emptyList());

                // The strategy sets the next alias. Example: a strategy "A" that leaves "A", null
                // or "" ends the chain; one that leaves "B" chains to "B".
                alias = controlArea.getAliasName();
                if (alias == null) {
                    break;
                } else if (alias.equals(currentAlias)) {
                    break;
                } else if (alias.length() == 0) {
                    break;
                }

                chainingCount++;
                // With the default limit of 10, the first strategy plus 10 chained ones can run;
                // the 11th hop makes chainingCount 11 and throws JS0050 before loading the next
                // strategy.
                if (chainingCount > chainingLimitInternal) {
                    throw new JSEMException("JS0050", Arrays.asList(Integer.toString(chainingLimitInternal), alias));
                }
                // Resets the control area before the next strategy, which still reads the alias
                // already captured above.
                controlArea.initialise();

                // Effectively final copy so the lambda can capture it, since alias is reassigned
                // in the loop.
                final String logTraceAlias = alias;
                // bit 1: strategy names
                logTraceConditional(traceFlags, platform, tf -> (tf & 1) == 1,
                        () -> "Chaining to strategy : " + logTraceAlias);
            }

        } catch (final Exception ex) {
            // The error code is computed first; the finally block then still runs and writes the
            // control block that handleExecutionException has just filled with error codes.
            return handleExecutionException(ex, exceptionManager, data, rtProps, controlArea, md);
        } finally {
            final ControlBlockMonitoringData cbmd = md;
            // Written only when both a store and a control block exist; md is null if the failure
            // happened before the first strategy's properties were read.
            getMonitoringDataStore().ifPresent(mds -> Optional.ofNullable(cbmd).ifPresent(mds::writeControlBlockMonitoringData));
            // Finalize must run before the reset below, which discards the store.
            finalizeMonitoringDataStore();
            resetMonitoringDataStore();
            // Removing the per-thread maps stops a later execute on a reused thread from seeing
            // this chain's monitored characteristics.
            monitoredCharacteristicsMap.remove();
            monitoredAnnotationsMap.remove();
            exceptionManager.executionFinished();
            if (traceFlags != 0) {
                // Trace state is reset only when tracing was active, mirroring the record trace id
                // set at the start.
                platform.getTrace().resetTrace();
            }
        }

        // Reached only when the loop ends by break; any exception returns through the catch block
        // instead.
        return 0;
    }

    /**
     * When the strategy has no lookup, a newly constructed one is used, so the per-thread maps are
     * always replaced for this strategy and not left from the previous strategy in the chain.
     */
    private void extractRuntimePropertiesDataObservationData(final IRuntimeProperties rtProps) {
        MonitoredCharacteristicLookup monitoredCharacteristicLookup = rtProps.getMonitoredCharacteristics();
        if (monitoredCharacteristicLookup == null) {
            monitoredCharacteristicLookup = new MonitoredCharacteristicLookup();
        }
        monitoredCharacteristicsMap.set(monitoredCharacteristicLookup.getMonitoredCharacteristicsMap());
        monitoredAnnotationsMap.set(monitoredCharacteristicLookup.getMonitoredAnnotations());
    }

    /**
     * Fails with JS0005 when the request data has no control area.
     */
    private static JSEMData.ControlArea checkControlArea(final JSEMData.ControlArea controlArea) throws JSEMException {
        if (controlArea == null) {
            // "Missing control area"
            throw new JSEMException("JS0005");
        }
        return controlArea;
    }

    /**
     * Fails with JS0039 when the control area carries no alias.
     */
    private static String checkAlias(final String alias) throws JSEMException {
        if (alias == null) {
            // "Execution request failed to have a strategy name"
            throw new JSEMException("JS0039");
        }
        return alias;
    }

    /**
     * Does nothing without a monitoring store; without transaction data it uses a new record
     * timestamped now, whose business key is never set.
     */
    private void monitorTransaction(TransactionMonitoringData tmd, final ControlBlockMonitoringData md) {
        final MonitoringDataStore mds = getMonitoringDataStore().orElse(null);
        if (mds != null) {
            if (tmd == null) {
                tmd = new TransactionMonitoringData();
                tmd.setTimestamp(new Date());
            }
            mds.setTransactionEvent(new TransactionEvent(md.getEditionNumber(), md.getAlias(), tmd.getBizKey(), tmd.getTimestamp()));
        }
    }

    /**
     * Wraps one strategy run: an ExecutionException is logged, then rethrown as JS0043 naming the
     * strategy's business objective; a JSEMException passes through unchanged.
     */
    private void handleStrategyExecution(final IExecutableStrategy strategy, final JSEMData data, final P platform,
                                         final int traceFlags, final Map workingStorageReuse, final String alias,
                                         final IRuntimeProperties rtProps) throws JSEMException {
        try {
            // The entry line is traced under any trace flag, the exit line only under bit 1.
            logTraceConditional(traceFlags, platform, tf -> tf != 0, () -> "Entering strategy : "
                    + String.format("%s #%d", alias, rtProps.getEditionNumber()) + " : " + DateFormat.getDateTimeInstance().format(new Date()));
            executeStrategy(strategy, data, platform, traceFlags, workingStorageReuse);
            logTraceConditional(traceFlags, platform, tf -> (tf & 1) == 1,
                    () -> "Exiting strategy : " + String.format("%s #%d", alias, rtProps.getEditionNumber()));

        } catch (final ExecutionException e) {
            platform.getExceptionManager().logError(e);
            throw new JSEMException("JS0043", Collections.singletonList(
                    strategy.getRuntimeProperties().getFullBusinessObjectiveName()));
        }
    }

    /**
     * Records the failure everywhere it is visible: error counter, optional system dump, exception
     * log, control block and control area, then turns the exception into a return code.
     */
    private int handleExecutionException(final Exception ex, final IRuntimeExceptionManager exceptionManager,
                                         final JSEMData data, final IRuntimeProperties rtProps,
                                         final JSEMData.ControlArea controlArea, final ControlBlockMonitoringData cbmd) {

        // rtProps is null when the failure came before a strategy was loaded, so no error is
        // counted then.
        if (rtProps != null) {
            rtProps.incrementErrorWithCount();
        }

        // A failed dump is logged and does not stop the rest of the error handling.
        if (dumpOnError) {
            try {
                SystemInformation.dump(ex, data);
            } catch (final IOException e) {
                exceptionManager.logError(e);
            }
        }

        exceptionManager.logError(ex);

        final Collection<String> errorCodes = exceptionManager.getErrorCodes();
        // cbmd is null when the failure came before the first strategy's block was created.
        if (cbmd != null) {
            cbmd.setErrorCodes(errorCodes);
            cbmd.setErrorCount(errorCodes.size());
        }

        // setErrors can itself throw; that failure is only logged so a return code is still
        // produced.
        if (controlArea != null) {
            try {
                controlArea.setErrors(errorCodes);
            } catch (final JSEMException e) {
                exceptionManager.logError(e);
            }
        }

        // Example: a message "JS0050" gives substring "0050" and returns 50; a non-numeric tail or
        // an exception that is not a JSEMException returns -1.
        if (ex instanceof JSEMException) {
            try {
                return Integer.parseInt(ex.getMessage().substring(3));
            } catch (final NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Checks run in order suspended (JS0036), alias (JS0048), signature (JS0007). Example:
     * requested "ABC" but loaded properties say "XYZ" gives JS0048 with "ABC.ser" and "XYZ".
     */
    private void checkRuntimeProperties(final IRuntimeProperties rtProps, final JSEMData.ControlArea controlArea, final String alias) throws JSEMException {
        // Check it is not suspended
        if (rtProps.isSuspended()) {
            // Strategy is suspended
            throw new JSEMException("JS0036");
        }

        // Check alias name matches
        if (!rtProps.getAlias().equals(alias)) {
            // The first argument names the file expected for the requested alias, the second the
            // alias the loaded properties actually carry.
            throw new JSEMException("JS0048", Arrays.asList(alias + ".ser", rtProps.getAlias()));
        }

        // check signature
        if (!rtProps.getSignature().equals(controlArea.getSignature())) {
            // Signature of CAT does not match .ser
            throw new JSEMException("JS0007", Collections.singletonList(alias));
        }
    }

    /**
     * Overridable hook; the default delegates loading to the platform's strategy loader.
     */
    protected IExecutableStrategy getExecutableStrategy(final P platform, final int traceFlags, final String alias, final JSEMData data)
            throws JSEMException {
        /* Load the strategy */
        return platform.getStrategyLoader().loadExecutableStrategy(alias, traceFlags);
    }

    /**
     * Returns null when there is no transaction segment area; a missing timestamp is replaced by
     * the current time, and the data is written to the store only if one exists.
     */
    private TransactionMonitoringData writeTransactionMonitoringData(final JSEMData.TransactionSegmentArea transegArea, final int traceFlags, final P platform) {
        if (transegArea != null) {
            logTraceConditional(traceFlags, platform, tf -> tf != 0, () -> "Transaction Segment: ["
                    + transegArea.getBusinessKey() + "] [" + transegArea.getTimestamp() + "]");

            final TransactionMonitoringData tmd = new TransactionMonitoringData();
            tmd.setBizKey(transegArea.getBusinessKey());
            if (transegArea.getTimestamp() == null) {
                final Date date = new Date();
                logTraceConditional(traceFlags, platform, tf -> tf != 0, () -> "Transaction Segment: Timestamp empty or invalid date");
                logTraceConditional(traceFlags, platform, tf -> tf != 0, () -> "Transaction Segment: Setting timestamp value to current date: " + date);
                tmd.setTimestamp(date);
            } else {
                tmd.setTimestamp(transegArea.getTimestamp());
            }

            getMonitoringDataStore().ifPresent(mds -> mds.writeTransactionMonitoringData(tmd));
            return tmd;
        }
        return null;
    }

    /**
     * @param strategy          the instance of the strategy, which has been previously loaded
     * @param data              the JSEMData value populated with the parameter and scorecard data
     * @param platform          a utility holder for platform specific items
     * @param traceFlagsParam   a param of flags for which trace options are set
     * @param workingstorageMap allows the sharing of working storage
     * @throws ExecutionException error executing the strategy flow
     * @throws JSEMException      error setting up the transaction flow
     */
    protected void executeStrategy(final IExecutableStrategy strategy,
                                   final JSEMData data, final P platform,
                                   final int traceFlagsParam, final Map workingstorageMap)
            throws ExecutionException, JSEMException {

        final boolean profiling = getProfilerStatus();
        int traceFlags = traceFlagsParam;
        // Profiling takes priority: tracing is switched off for this strategy only, since the
        // caller's flags are a copy.
        if (profiling && (traceFlags > 0)) {
            platform.getLogger().error(BaseJSEM.class, "WARN: trace and profiling can not both be enabled, trace disabled.");
            traceFlags = 0;
        }

        // The numerical container type selects the value factory the transaction state uses.
        final int numericalContainerType = strategy.getRuntimeProperties().getNumericalContainerType();

        final ITransactionState state =
                createTransactionState(strategy.getDataUniverse(), traceFlags, SMValueFactoryCreator.createFactory(numericalContainerType));

        // Registration happens before data sources are set up, so the monitor can see the state
        // during setup.
        if (inflightMonitorEnabled) {
            InflightMonitor.register(data, state);
        }

        if (useCachingInternal) {
            state.setCache();
        }

        // initialise the data sources into the state (bit 4: trace data sources)
        final boolean traceDS = ((traceFlags & 4) != 0);
        // Setup fills some logical data sources first; the loop below assigns working storage only
        // to slots still unset.
        data.setupDataUniverse(state, platform, strategy, traceDS);

        /* get list of working storage data sources */

        final WorkingStorageDefinition[] defs = strategy.getWorkingStorageDefs();
        // Counts slots already filled by setupDataUniverse; slots assigned working storage here
        // are not counted. Example: three definitions with only slot 0 set: slot 2 gets working
        // storage, a null slot 1 is skipped when validation is off, slot 0 makes the count 1, so
        // execution proceeds; a count of 0 fails with JS0049.
        int setCount = 0;
        for (int i = defs.length - 1; i >= 0; i--) {
            if (!state.isLogicalDataSourceSet(i)) {
                if (defs[i] == null) {
                    if (checkDataSourceInternal) {
                        // With validation on, a slot with neither a data source nor a working
                        // storage definition always fails with JS0042.
                        throwExceptionForDataSource(strategy.getRuntimePDSContainer(), data.getDataSourceType(), i);
                    }
                } else {
                    final String name = defs[i].getName();
                    final IRuntimePhysicalDataSource pds = getPDSForWorkingStorageDS(name, defs[i], workingstorageMap, platform, traceFlags);
                    state.setPhysicalDataSource(i, pds);
                }

            } else {
                setCount++;
            }
        }

        if (setCount < 1) {
            throw new JSEMException("JS0049");
        }

        /*
         * execute the strategy
         */

        Thread currentThread  = null;
        // The thread is recorded on the state and in the profiler so both attribute timings to
        // this strategy's run.
        if (profiling) {
            currentThread = Thread.currentThread();
            state.setcurrentThread(currentThread);
            Profiler.startStrategy(currentThread, strategy.getRuntimeProperties().getAlias());
        }

        try {
            strategy.execute(state, (traceFlags & 1) != 0);
        } finally {
            if (profiling) {
                Profiler.stopStrategy(currentThread);
            }
        }
    }

    /**
     * First use of a name stores its crc and data source. A later use reuses the stored source
     * only if the stored crc is non-zero and equals the new one; otherwise the new source replaces
     * it with a warning. Example: crc 123 stored, crc 123 requested reuses it; crc 456 gets the
     * new source.
     */
    private IRuntimePhysicalDataSource getPDSForWorkingStorageDS(final String ldsName, final WorkingStorageDefinition definedWS, final Map wsMap,
                                                                 final P platform, final int traceFlags) {

        // reuse the previously supplied working storage only when its crc matches the definition

        final Object[] workingStorage = (Object[]) wsMap.get(ldsName);
        IRuntimePhysicalDataSource pds = definedWS.getPhysicalDataSource(null);
        if (workingStorage == null) {
            wsMap.put(ldsName, new Object[]{Long.valueOf(definedWS.getCrc()), pds}); // crc and pds
        } else {
            final long wsmcrc = (Long) workingStorage[0];
            if (wsmcrc == 0 || wsmcrc != definedWS.getCrc()) {
                platform.getLogger().warn(BaseJSEM.class, "WARN: Not reusing working storage : " + ldsName);
                logTraceConditional(traceFlags, platform, tf -> (tf & 1) != 0, () -> "Not reusing working storage : " + ldsName);
                wsMap.put(ldsName, new Object[]{Long.valueOf(definedWS.getCrc()), pds});
            } else {
                logTraceConditional(traceFlags, platform, tf -> (tf & 1) != 0, () -> "Using previous working storage : " + ldsName);
                pds = (IRuntimePhysicalDataSource) workingStorage[1];
            }
        }

        return pds;
    }

    /**
     * Always throws JS0042, listing the number and the names of the definitions mapped to it.
     */
    private void throwExceptionForDataSource(final DataDefinitionContainer container, final int dataSourceType, final int dataSourceNumber)
            throws JSEMException {

        // 0 -> data source number,
        // 1 -> names of the data source definitions for that data source

        final StringBuilder str = new StringBuilder(" ");

        // Need to list all data sources for dataSourceNumber
        final Collection pdsCollection = container.getPDSCollection(dataSourceType);
        final Iterator i = pdsCollection.iterator();
        while (i.hasNext()) {
            final IRuntimeDataSourceDefinition definition = (IRuntimeDataSourceDefinition) i.next();
            if (definition.getLogicalDataSource() == dataSourceNumber) {
                if (str.length() > 1) {
                    str.append(", ");
                }
                str.append(definition.getName());
            }
        }

        throw new JSEMException("JS0042", Arrays.asList((Serializable) Integer.valueOf(dataSourceNumber), str));
    }

    /**
     * Bit 8 traces gets and bit 16 traces sets; flags 0x18 give a tracing state for both, flags 1
     * a plain state.
     */
    protected ITransactionState createTransactionState(final IRuntimeDataUniverse du, final int traceFlags, final ISMValueFactory factory) {
        // bit 8: trace gets, bit 16: trace sets
        final boolean traceGets = ((traceFlags & 8) != 0);
        final boolean traceSets = ((traceFlags & 0x10) != 0);
        final ITransactionState state;

        if (traceGets || traceSets) {
            state = new TracingTransactionState(du, traceGets, traceSets, factory);
        } else {
            state = new TransactionState(du, factory);
        }
        ((TransactionState) state).setCustomDefaultValue(customDefaultValue);
        // The maps read here are those set for the current strategy in execute; the store may be
        // null when no handler was added.
        if (dataCaptureEnabled) {
            state.setMonitoredCharacteristicsMap(monitoredCharacteristicsMap.get());
            state.setDataObservationAnnotations(monitoredAnnotationsMap.get());
            state.setMonitoringDataStore(getMonitoringDataStore().orElse(null));
        }
        return state;
    }

    /**
     * Overridable so the profiling check can be replaced.
     */
    protected boolean getProfilerStatus() {
        return Profiler.isEnabled();
    }

    /**
     * Affects only transaction states created after the call.
     */
    public void setCustomDefaultValue(final CustomDefaultValue customDefaultValue) {
        this.customDefaultValue = customDefaultValue;
    }

    /**
     * The supplier defers building the message, so nothing is formatted when the flag test fails.
     */
    private void logTraceConditional(final int traceFlags, final P platform, final IntPredicate traceFlagsCheck, final Supplier<String> logString) {
        if (traceFlagsCheck.test(traceFlags)) {
            platform.getTrace().logTrace(logString.get());
        }
    }
}

package com.zalmeto.eda.runtime.common.copyprocess;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.trace.ITrace;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayGroupCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;
import com.zalmeto.eda.runtime.common.copyprocess.action.CopyAction;
import com.zalmeto.eda.runtime.common.copyprocess.model.ArrayExpansionDefinition;
import com.zalmeto.eda.runtime.common.copyprocess.model.CopyDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CopyProcess execution.
 */
@ProviderType
public class CopyProcess extends SimpleProcess {

    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1477228336050959170L;

    private static final Logger LOGGER = 
            LoggerFactory.getLogger(CopyProcess.class);
    
    /**
     * Trace copy process.
     */
    private static final String TRACE = "COPY PROCESS";
    
    /**
     * Error code for copy process execution.
     */
    private static final String ERROR_CODE = "EX0002";

    /**
     * Copy process name.
     */
    private String name;

    /**
     * SM Copy process name.
     */
    private ISMValue smName;

    /**
     * List of actions to be executed for copying.
     */
    private List<CopyDefinition> copyDefinitionList;

    /**
     * List of array definitions to be expanded.
     */
    private List<ArrayExpansionDefinition> arrayExpansionDefinitionList;

    /**
     * Map between a key and condition.
     */
    private Map<String, IRuntimeSegmentation> conditionMap;

    /**
     * Constructor
     * 
     * @param name
     *            name of the copy process.
     * @param copyDefinitionList
     *            list of actions.
     * @param arrayExpansionDefinitionList
     *            list of characteristics to be expanded (array).
     * @param conditionMap
     *            Map of the conditions defined in process mapping.
     */
    public CopyProcess(String name, List<CopyDefinition> copyDefinitionList,
                       List<ArrayExpansionDefinition> arrayExpansionDefinitionList,
                       Map<String, IRuntimeSegmentation> conditionMap) {
        // The superclass is given null here; this class keeps its own identity in name and smName.
        super(null);
        this.name = name;
        // smName is built once from name, so getSMName returns the same value on every call and
        // never reflects a later rename.
        this.smName = SMValueFactory.makeCharArray(name);
        this.copyDefinitionList = copyDefinitionList;
        this.arrayExpansionDefinitionList = arrayExpansionDefinitionList;
        this.conditionMap = conditionMap;
    }

    /**
     * Constructor
     * 
     * @param name
     *            name of the copy process.
     * @param copyDefinitionList
     *            list of actions.
     * @param arrayExpansionDefinitionList
     *            list of characteristics to be expanded (array).
     */
    public CopyProcess(String name, List<CopyDefinition> copyDefinitionList,
                       List<ArrayExpansionDefinition> arrayExpansionDefinitionList) {
    	// An empty HashMap is passed rather than null, so copy actions built through this
    	// constructor always receive a condition map.
    	this(name, copyDefinitionList, arrayExpansionDefinitionList, new HashMap<String, IRuntimeSegmentation>());
    }

    /**
     * Constructor
     * 
     * @param name
     *            name of the copy process.
     * @param copyDefinitionList
     *            list of actions
     */
    public CopyProcess(String name,
                       List<CopyDefinition> copyDefinitionList) {
    	// An empty expansion list makes executeExpandDynamicArray return at once, so this process
    	// only runs copy actions.
    	this(name, copyDefinitionList, new ArrayList<ArrayExpansionDefinition>());
    }


    /**
     * Method to execute the copy process.
     * 
     * @param txState
     * 			  The current transaction.
     * @param trace
     *       	  Trace while executing actions.
     * @throws ExecutionException
     *             execution error.
     */
    @Override
    protected void executeProcess(ITransactionState txState, boolean trace)
            throws ExecutionException {

        // traceImpl stays null when trace is false. Every trace call below checks for null, and
        // the helper methods take null to mean no tracing.
        ITrace traceImpl = null;
        if (trace) {
            traceImpl = Trace.instance();
        }

        // Expansion runs before the copy actions. Targets inside a dynamic array group therefore
        // already have their maximum size when values are copied into them.
        try {
            if (traceImpl != null) {
                traceImpl.logStandardTrace(true,
                                           this.getName(),
                                           TRACE);
            }
            // 1. Expand dynamic array group if not at full size.
            executeExpandDynamicArray(txState, traceImpl);

            // 2. Execute copy action for current process.
            executeCopyActions(txState, traceImpl);

            // The closing trace is written only when both steps finish. If an exception is thrown,
            // the opening trace has no matching close.
            if (traceImpl != null) {
                traceImpl.logStandardTrace(false,
                                           this.getName(),
                                           TRACE);
            }
        } catch (RuntimeDUException e) {
            // All three branches log locally, report to the exception manager, then rethrow an
            // ExecutionException with ERROR_CODE and the arguments TRACE and the process name.
            // Only the log message differs.
            LOGGER.error("Error in CopyProcess [" + this.getName()+"]", e);
            AExceptionManager.instance().logError(e);
            throw new ExecutionException(ERROR_CODE,
                                         Arrays.asList(TRACE, this.getName()),
                                         e);
        } catch (RuntimeSegmentationException e) {
            LOGGER.error("Error executing condition in CopyProcess [" + this.getName()+"]", e);
            AExceptionManager.instance().logError(e);
            throw new ExecutionException(ERROR_CODE,
                                         Arrays.asList(TRACE, this.getName()),
                                         e);
        } catch (StratmanException e) {
            LOGGER.error("Error executing action in CopyProcess [" + this.getName()+"]", e);
            AExceptionManager.instance().logError(e);
            throw new ExecutionException(ERROR_CODE,
                                         Arrays.asList(TRACE, this.getName()),
                                         e);
        }
    }

    /**
     * Execute expansion of array.
     * 
     * @param txState
     * 			  The current transaction.
     * @param trace
     *            ITrace implementation.
     * @throws RuntimeDUException
     * 			 If an error occured during the expansion.
     */
    private void executeExpandDynamicArray(ITransactionState txState, ITrace trace)
            throws RuntimeDUException {

        // Both a null list and an empty list are accepted and mean that no group is expanded.
        if (arrayExpansionDefinitionList == null
            || arrayExpansionDefinitionList.isEmpty()) {
            // No root arrays.
            return;
        }

        expandDynamicArrayGroup(txState, trace);
    }

    /**
     * Execute all action.
     * 
     * @param txState
     * 			  The current transaction.
     * @param trace
     *            ITrace implementation.
     * @throws StratmanException
     *             execution error.
     */
    private void executeCopyActions(ITransactionState txState, ITrace trace)
            throws StratmanException {

        // Unlike the expansion list, this list has no null check. Every element must be a
        // CopyAction or the cast fails. Actions run in list order, and the first exception stops
        // the remaining ones.
        for (CopyDefinition copyAction : copyDefinitionList) {
        	((CopyAction) copyAction).executeAction(txState, trace, conditionMap);
        }
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the smName
     */
    public ISMValue getSMName() {
        return smName;
    }

    /**
     * @return the copyDefinitionList
     */
    public List<CopyDefinition> getCopyDefinitionList() {
        // Returns the field itself, so changes a caller makes to the list affect later executions.
        return copyDefinitionList;
    }

    /**
     * @return the arrayExpansionDefinitionList
     */
    public List<ArrayExpansionDefinition> getArrayExpansionDefinitionList() {
        return arrayExpansionDefinitionList;
    }

    /**
     * @return the conditionMap
     */
    public Map<String, IRuntimeSegmentation> getConditionMap() {
    	return conditionMap;
    }

    /**
     * Expand if required, the root definition of array group which is
     * dynamic
     * 
     * @param txState
     * 			  The current transaction.
     * @param trace
     *        ITrace implementation if required.
     * @throws RuntimeDUException
     *         Thrown exception.
     */
    private void expandDynamicArrayGroup(ITransactionState txState, ITrace trace)
            throws RuntimeDUException {

        for (ArrayExpansionDefinition arrayExpansionDefinitionData : arrayExpansionDefinitionList) {

            int maxArraySize = arrayExpansionDefinitionData.getMaxArraySize();
            IRuntimeArrayGroupCharacteristic arrayGroup = arrayExpansionDefinitionData.getDynamicRuntimeGroupCharacteristic()
                                                                                      .getArrayVersion();

            // An array size of -1 marks a dynamic group. Groups with a fixed size are never
            // resized here.
            if (arrayGroup.getArraySize() == -1) {

                int actualSize = arrayGroup.getActualArraySize(txState);
                // Groups only grow, up to maxArraySize. Example: actual 3 and max 10 becomes 10,
                // while actual 12 and max 10 is left at 12.
                if (actualSize < maxArraySize) {

                    // The trimmed name is only built when tracing is on.
                    if (trace != null) {
                        // Trace info level
                        String groupFullNameWithoutLastArray = 
                                removeLastArrayIndex(arrayGroup.getName());

                        trace.logTrace("Expanding array group ["
                                              + groupFullNameWithoutLastArray
                                              + "] from actual size ["
                                              + actualSize
                                              + "] to maximum size ["
                                              + maxArraySize + "]");
                    }

                    // The new size is set through txState, so it applies within the current
                    // transaction.
                    arrayGroup.setActualArraySize(txState, maxArraySize);

                }
            }
        }
    }

    /**
     * Remove the last array index of the passing parameter to the method.
     * 
     * @param runtimeGroupCharFullName
     *            full name of the runtime group characteristic.
     * @return Array group characteristic name without last array index of
     *         characteristic (ex : groupB[2])
     */
    private String removeLastArrayIndex(String runtimeGroupCharFullName) {

        String removedLastArrayIndex;
        // Only the final bracket is removed, e.g. "groupA[1].groupB[2]" becomes
        // "groupA[1].groupB". A name that ends in "]" must also contain "[", or substring receives
        // -1 and throws.
        if (runtimeGroupCharFullName.endsWith("]")) {

            int lastIndex = runtimeGroupCharFullName.lastIndexOf('[');
            removedLastArrayIndex = runtimeGroupCharFullName.substring(0,
                                                                      lastIndex);
        } else {
            removedLastArrayIndex = runtimeGroupCharFullName;
        }
        return removedLastArrayIndex;
    }
}

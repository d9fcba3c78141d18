/*
 * Wraps a RuntimePolicyRuleSet as a monitorable flow step. The package-private constructor takes
 * the rule set, mappings, monitored characteristics, component name and next process from a
 * RuntimePolicyRuleSetFPBuilder. executeProcess delegates to the rule set with the stored mappings
 * and turns rule and data-layer exceptions into ExecutionException. The step's name and name token
 * come from the rule set, its process id from the rule set's uuid, and its monitoring flag from
 * the mappings. It serializes with a leading int version.
 */
package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristics;
import com.zalmeto.eda.component.decisionagent.monitoring.ProcessId;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * A flow process for Policy Rule Set.
 */
public final class RuntimePolicyRuleSetFP extends SimpleProcess implements IMonitorableProcess {
    private static final long serialVersionUID = 1;

    private RuntimePolicyRuleSet ruleSet;
    
    private PolicyRuleSetMappings mappings;

    private List<IRuntimeCharacteristic> monitoredChars;

    private String componentName;

    /**
     * Creates the flow process from a builder.
     *
     * @param builder a configured builder
     */
    RuntimePolicyRuleSetFP(RuntimePolicyRuleSetFPBuilder builder) {
        // The next process goes to SimpleProcess. The other builder values are stored as given,
        // with no checks here.
        super(builder.getNext());

        this.ruleSet = builder.getRuleSet();
        this.mappings = builder.getMappings();
        this.monitoredChars = builder.getMonitoredChars();
        this.componentName = builder.getComponentName();
    }
    
    public static RuntimePolicyRuleSetFPBuilder builder() {
    	return new RuntimePolicyRuleSetFPBuilder();
    }

    @Override
    public void executeProcess(ITransactionState state, boolean trace) throws ExecutionException {
        try {
            // The rule set does its own tracing, monitoring and mapping, so this step adds only
            // error translation.
            ruleSet.execute(state, mappings, trace);
        } catch (RuntimePolicyRulesException | RuntimeDUException e) {
            // Both exception types are logged and rethrown as "EX0002", with "Policy Rule Set" and
            // the rule set name as format arguments and the cause attached.
            AExceptionManager.instance().logError(e);
            throw new ExecutionException("EX0002", Arrays.asList("Policy Rule Set", getName()), e);
        }
    }

    @Override
    public String getName() {
        return ruleSet.getName();
    }

    public ISMValue getSMName() {
        return ruleSet.getSMName();
    }

    public String getComponentType() {
        // This is the same trace type string the rule set uses for its per-node trace records.
        return TraceHelper.getTraceString("PRS_TRACE_OBJECT_TYPE");
    }

    private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
        // The version number is read but ignored for now.
        ins.readInt();
        ins.defaultReadObject();
    }

    private void writeObject(ObjectOutputStream outs) throws IOException {
        // Change this if this class must change versions
        outs.writeInt(0);
        outs.defaultWriteObject();
    }

    @Override
    public ProcessId getProcessId() {
        // Returns null when either the rule set or its uuid is null. Otherwise the process id is
        // built from the uuid's string value.
        return Optional.ofNullable(ruleSet)
                .map(RuntimePolicyRuleSet::getUuid)
                .map(ismValue -> ProcessId.create(ismValue.getValueAsString()))
                .orElse(null);
    }
    
    @Override
    public MonitoredCharacteristics getMonitoredCharacteristics() {
        // The builder's list is passed on as stored. It is a copy only if withMonitoredChars was
        // called.
        return MonitoredCharacteristics.create(componentName).add(monitoredChars);
    }

    @Override
    public boolean isMonitored() {
        // Returns false when no mappings were set; otherwise it returns the same flag the rule set
        // checks before storing monitoring data.
        return Optional.ofNullable(mappings)
                .map(PolicyRuleSetMappings::isMonitored)
                .orElse(false);
    }

    @Override
    public String getMonitoredComponentName() {
        return this.componentName;
    }
}

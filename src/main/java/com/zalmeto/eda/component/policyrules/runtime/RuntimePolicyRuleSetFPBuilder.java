package com.zalmeto.eda.component.policyrules.runtime;

import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for RuntimePolicyRuleSetFP.
 */
public class RuntimePolicyRuleSetFPBuilder {
    /**
     * Every field starts null, and build() passes values on without checks. Anything left unset
     * reaches the flow process as null.
     */
    private RuntimePolicyRuleSet ruleSet;
    private PolicyRuleSetMappings mappings;
    private IProcess next;
    private List<IRuntimeCharacteristic> monitoredChars;
    private String componentName;


    RuntimePolicyRuleSet getRuleSet() {
        return ruleSet;
    }

    /**
     * @param val rule set to execute in flow
     * @return this, for FPF
     */
    public RuntimePolicyRuleSetFPBuilder withRuleSet(RuntimePolicyRuleSet val) {
        this.ruleSet = val;
        return this;
    }

    PolicyRuleSetMappings getMappings() {
        return mappings;
    }

    /**
     * @param val mappings to use for the tree
     * @return this, for FPF
     */
    public RuntimePolicyRuleSetFPBuilder withMappings(PolicyRuleSetMappings val) {
        this.mappings = val;
        return this;
    }

    IProcess getNext() {
        return next;
    }

    /**
     * @param val next flow process
     * @return this, for FPF
     */
    public RuntimePolicyRuleSetFPBuilder withNext(IProcess val) {
        this.next = val;
        return this;
    }

    List<IRuntimeCharacteristic> getMonitoredChars() {
        return monitoredChars;
    }

    /**
     * Monitored Characteristics on flow process
     * @param monitoredChars list of characteristics to choose
     * @return this, for FPF
     */
    public RuntimePolicyRuleSetFPBuilder withMonitoredChars(List<IRuntimeCharacteristic> monitoredChars) {
        // Copies the list so later changes to the caller's list do not affect built processes. A
        // null argument throws NullPointerException.
        this.monitoredChars = new ArrayList<>(monitoredChars);
        return this;
    }

    String getComponentName() {
        return componentName;
    }

    /**
     * @param val monitored component name
     * @return this, for FPF
     */
    public RuntimePolicyRuleSetFPBuilder withComponentName(String val) {
        this.componentName = val;
        return this;
    }

    /**
     * Build a RuntimePolicyRuleSetFP from this builder.
     *
     * @return a new Flow Process
     */
    public RuntimePolicyRuleSetFP build() {
        // Each call creates a new process from the current field values. Processes built from the
        // same builder share one copied characteristics list.
        return new RuntimePolicyRuleSetFP(this);
    }
}

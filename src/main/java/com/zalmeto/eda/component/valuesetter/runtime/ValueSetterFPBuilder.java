/*
 * Collects the settings for a ValueSetterFP through chained calls. Each with* method sets one
 * field and returns this. build() passes the builder itself to the package-private ValueSetterFP
 * constructor, which reads the values back through the package-private getters. No field is
 * required or checked, so anything left unset reaches the process as null or false. Calling a
 * setter again overwrites the earlier value. Each build() call creates a new process from the
 * builder's current values.
 */
package com.zalmeto.eda.component.valuesetter.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractSegmentedProcess;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.ArrayList;
import java.util.List;

public class ValueSetterFPBuilder {
        private String name;
        private AbstractSegmentedProcess segmentedProcess;
        private List<IRuntimeCharacteristic> monitoredChars;
        private ISMValue processUuid;
        private boolean isMonitored;
        private String componentName;

        String getName() {
            return name;
        }

        public ValueSetterFPBuilder withName(final String val) {
            name = val;
            return this;
        }

        AbstractSegmentedProcess getSegmentedProcess() {
            return segmentedProcess;
        }

        public ValueSetterFPBuilder withSegmentedProcess(final AbstractSegmentedProcess val) {
            segmentedProcess = val;
            return this;
        }

        List<IRuntimeCharacteristic> getMonitoredChars() {
            return monitoredChars;
        }

        public ValueSetterFPBuilder withMonitoredChars(final List<IRuntimeCharacteristic> val) {
            // Copying keeps later changes to the caller's list out of the process; a null argument
            // makes the ArrayList constructor throw NullPointerException.
            monitoredChars = new ArrayList<>(val);
            return this;
        }

        ISMValue getProcessUuid() {
            return processUuid;
        }

        public ValueSetterFPBuilder withProcessUuid(final ISMValue val) {
            processUuid = val;
            return this;
        }

        boolean isMonitored() {
            return isMonitored;
        }

        public ValueSetterFPBuilder withMonitored(final boolean val) {
            isMonitored = val;
            return this;
        }

        String getComponentName() {
            return componentName;
        }

        public ValueSetterFPBuilder withComponentName(final String val) {
            componentName = val;
            return this;
        }

        /**
         * Does not copy the monitored list again, so all processes built from this builder share
         * that one list.
         */
        public ValueSetterFP build(){
            return new ValueSetterFP(this);
        }
    }

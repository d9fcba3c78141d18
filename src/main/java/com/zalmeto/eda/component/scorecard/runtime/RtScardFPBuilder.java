/*
 * A fluent builder for RtScardFP that collects the scorecard, mappings, next process, monitored
 * characteristics and component name. Each with-method sets one field and returns the builder.
 * build passes the builder itself to the RtScardFP constructor, which reads the fields through the
 * package-private getters. Fields never set stay null.
 */
package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.ArrayList;
import java.util.List;

public class RtScardFPBuilder
{

    private RtSCard scard;
    private ScorecardMappings mappings;
    private IProcess next;
    private List<IRuntimeCharacteristic> monitoredChars;
    private String componentName;

    RtSCard getScard()
    {
        return this.scard;
    }

    public RtScardFPBuilder withScard(RtSCard val)
    {
        this.scard = val;
        return this;
    }

    ScorecardMappings getMappings()
    {
        return this.mappings;
    }

    public RtScardFPBuilder withMappings(ScorecardMappings val)
    {
        this.mappings = val;
        return this;
    }

    IProcess getNext()
    {
        return this.next;
    }

    public RtScardFPBuilder withNext(IProcess val)
    {
        this.next = val;
        return this;
    }

    List<IRuntimeCharacteristic> getMonitoredChars()
    {
        return this.monitoredChars;
    }

    public RtScardFPBuilder withMonitoredChars(List<IRuntimeCharacteristic> val)
    {
        // Copies the list, so later changes to the caller's list do not reach the process; a null
        // argument throws NullPointerException from the ArrayList constructor.
        this.monitoredChars = new ArrayList<>(val);
        return this;
    }

    String getComponentName()
    {
        return this.componentName;
    }

    public RtScardFPBuilder withComponentName(String val)
    {
        this.componentName = val;
        return this;
    }

    /**
     * Each call creates a new process from the current field values, so one builder can produce
     * several steps.
     */
    public RtScardFP build()
    {
        return new RtScardFP(this);
    }

}

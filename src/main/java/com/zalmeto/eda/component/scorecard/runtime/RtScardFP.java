/*
 * A process-flow step that runs one RtSCard with its ScorecardMappings. It also exposes the
 * scorecard's name, mapping and monitoring details to the flow. The constructor takes all its
 * values from an RtScardFPBuilder and hands the next process to SimpleProcess. Scorecard failures
 * are logged and rethrown as ExecutionException EX0002. The static separator constants are built
 * once from trace strings when the class loads.
 */
package com.zalmeto.eda.component.scorecard.runtime;

import com.zalmeto.eda.component.decisionagent.monitoring.IMonitorableProcess;
import com.zalmeto.eda.component.decisionagent.monitoring.MonitoredCharacteristics;
import com.zalmeto.eda.component.decisionagent.monitoring.ProcessId;
import com.zalmeto.eda.component.decisionprocessflow.runtime.AbstractMapping;
import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.converters.SMCharArray;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * The process flow implementation of the scorecard component.
 */
public final class RtScardFP extends SimpleProcess implements Serializable, IMonitorableProcess
{

  private static final long        serialVersionUID = 1L;
  public static final String       TRACETYPE        = TraceHelper.getTraceString("SC_TRACE_OBJECT_TYPE");
  /**
   * Placed between the two characteristic values in each element's trace text built by RtSCard.
   */
  static final SMCharArray         REPORT_SEPARATOR
    = new SMCharArray(TraceHelper.getTraceString("Report_Separator")); // separator for individual fields
  static final SMCharArray         HEADER_TYPE      = new SMCharArray("I");
  static final SMCharArray         HEADER_RULE      = new SMCharArray(TraceHelper.getTraceString("INITIAL"));
  static final SMCharArray         TRACE_INITIAL_END;
  static final SMCharArray         FOOTER_TYPE      = new SMCharArray("T");
  static final SMCharArray         FOOTER_RULE      = new SMCharArray(TraceHelper.getTraceString("TRANSFORMED"));
  static final SMCharArray         DOUBLE_SEPARATOR;

  /**
   * TRACE_INITIAL_END is three separators and DOUBLE_SEPARATOR two; for a separator S they are SSS
   * and SS.
   */
  static
  {
    StringBuffer buf = new StringBuffer(20);
    buf.setLength(0);
    buf.append(REPORT_SEPARATOR);
    buf.append(REPORT_SEPARATOR);
    buf.append(REPORT_SEPARATOR);
    TRACE_INITIAL_END = new SMCharArray(buf.toString());

    String sep = REPORT_SEPARATOR.getValueAsString();
    DOUBLE_SEPARATOR = new SMCharArray(sep + sep);
  }
  
  private RtSCard scard                          = null;
  private ScorecardMappings mappings;
  
  private List<IRuntimeCharacteristic> monitoredChars;
  private String componentName;
  
  /**
   * Fields are copied from the builder once, so later builder changes do not affect this instance.
   */
  RtScardFP(RtScardFPBuilder builder)
  {
    super(builder.getNext());
    this.scard = builder.getScard();
    this.mappings = builder.getMappings();
    this.monitoredChars = builder.getMonitoredChars();
    this.componentName = builder.getComponentName();
  }

  public static RtScardFPBuilder builder()
  {
      return new RtScardFPBuilder();
  }
  
   /**
    * Main interface to the FP. This executes the scorecard with the mappings.
    *
    * @param state Transaction State
    * @param trace Trace Enabled
    * @throws ExecutionException
    */
  @Override
  public void executeProcess(ITransactionState state, boolean trace) throws ExecutionException
  {
    // Start and end trace markers bracket the scorecard run; the end marker is not logged when
    // execute throws.
    if(trace)
    {
      Trace.instance().logStandardTrace(true, scard.getName(), TRACETYPE);
    }
    try
    {
      scard.execute(state, this.mappings, trace);
    }
    catch (RtScardException | RuntimeDUException e)
    {
      AExceptionManager.instance().logError(e);
      // The message arguments are the component kind and the scorecard name.
      throw new ExecutionException("EX0002", Arrays.asList(new String[]
      {
        "Scorecard", getName()
      }), e);
    }
    if(trace)
    {
      Trace.instance().logStandardTrace(false, scard.getName(), TRACETYPE);
    }
  }

  @Override
  public String getName()
  {
    return this.scard.getName();
  }

  @Override
  public ISMValue getSMName()
  {
    return this.scard.getSMName();
  }

  /**
   * Method for jdk serialization
   *
   * @param outs
   * @throws IOException
   */
  private void writeObject(ObjectOutputStream outs) throws IOException
  {
    // The version int precedes the default fields; readObject consumes it in the same order.
    outs.writeInt(0); // version
    outs.defaultWriteObject();
  }

  @Override
  public AbstractMapping getMapping()
  {
      return this.mappings;
  }

  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException
  {
      //Serial version
      ins.readInt();
      ins.defaultReadObject();
  }

  @Override
  public ProcessId getProcessId()
  {
    // Null when there is no scorecard or the scorecard has no UUID.
    return Optional.ofNullable(this.scard)
        .map(RtSCard::getUuid)
        .map(ismValue-> ProcessId.create(ismValue.getValueAsString()))
        .orElse(null);
  }

  @Override
  public MonitoredCharacteristics getMonitoredCharacteristics()
  {
      // Built from the component name and the monitored characteristics supplied to the builder.
      return MonitoredCharacteristics.create(componentName).add(monitoredChars);
  }

  @Override
  public boolean isMonitored()
  {
      // A step without mappings reports as not monitored.
      return Optional.ofNullable(mappings).map(ScorecardMappings::isMonitored).orElse(false);
  }

  @Override
  public String getMonitoredComponentName()
  {
    return this.componentName;
  }
}

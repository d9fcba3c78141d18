/*
 * Process-flow step that runs a RuntimeExternalCall and then applies its result mappings, with the
 * next IProcess passed to SimpleProcess. Any StratmanException from the call or the mappings is
 * logged and replaced by an ExecutionException with code EX0002. The name and SM name come from
 * the wrapped call, so trace and mappings use the call's identity.
 */
package com.zalmeto.eda.component.externalcall.runtime;

import com.zalmeto.eda.component.decisionprocessflow.runtime.SimpleProcess;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.IProcess;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

public final class RuntimeExternalCallFP extends SimpleProcess implements INamed, ISMNamed, Serializable {

  private final static long serialVersionUID = 1L;

  /**
   * Trace label for this object type, resolved once at class load.
   */
  private final static String TRACETYPE = TraceHelper.getTraceString("EC_TRACE_OBJECT_TYPE");

  private final RuntimeExternalCall externalCall;

  private final ExternalCallMappings mappings;

  public RuntimeExternalCallFP(final RuntimeExternalCall externalCall, final ExternalCallMappings mappings, final IProcess next) {
    super(next);
    this.externalCall = externalCall;
    this.mappings = mappings;
  }

  @Override
  public void executeProcess(final ITransactionState state, final boolean trace) throws ExecutionException {
    if (trace) {
      // Start trace; the matching end trace is skipped when the call throws.
      Trace.instance().logStandardTrace(true, externalCall.getName(), TRACETYPE);
    }

    try {
      externalCall.execute(state, trace);

      // Mappings run only after execute returns, either on success or after an error code was
      // mapped, and are keyed by the call's SM name.
      mappings.map(state, getSMName());

    } catch (StratmanException se) {

      AExceptionManager.instance().logError(se);

      // The original exception is logged above but not attached; the message arguments are the
      // fixed label and the call name.
      throw new ExecutionException("EX0002", Arrays.asList(new String[]{"External Call", getName()}));
    }

    if (trace) {
      Trace.instance().logStandardTrace(false, externalCall.getName(), TRACETYPE);
    }
  }


  @Override
  public String getName() {
    return externalCall.getName();
  }


  @Override
  public ISMValue getSMName() {
    return externalCall.getSMName();
  }


  private void readObject(final ObjectInputStream ins) throws IOException, ClassNotFoundException {
    // Same framing as RuntimeExternalCall: one ignored int before the default fields.
    ins.readInt();
    ins.defaultReadObject();
  }

  private void writeObject(final ObjectOutputStream outs) throws IOException {
    outs.writeInt(0);
    outs.defaultWriteObject();
  }

}

package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.ChildTransactionStateWrapper;
import com.zalmeto.eda.component.logicaldatamodel.runtime.WorkingStorageContainer;
import com.zalmeto.eda.component.script.runtime.helper.TransactionStateWrapperFactory;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueArray;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactoryHelper;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * Represents an expression that calls a user function
 *
 */
public class RuntimeUserScriptFunctionExpression implements IConditionalExecRuntimeExpression {

  private static final Logger LOGGER = Logger.getLogger(RuntimeUserScriptFunctionExpression.class.getName());

  private static final int VERSION_1 = 1;
  /**
   * Return array size given to deserialized streams whose version is not VERSION_1.
   */
  private final static int DEFAULT_RETURN_ARRAY_SIZE = 64;
  /**
   * Tied to VERSION_1, so changing that constant also changes the UID and older streams then fail
   * to deserialize.
   */
  private static final long serialVersionUID = VERSION_1;

  // The expression to execute
  private IRuntimeExpression expressionInternal;

  // The parameters for this function
  private IRuntimeExpression[] parametersInternal;

  // the intermediate numeric
  private int intermediateNumeric;

  // the working storage container
  private WorkingStorageContainer wsContainer;

  /**
   * Zero leaves the default return array empty; any other value fills it with that many nulls.
   */
  private int returnArraySize;

  /**
   * Helper class to control script execution within the execution of a function
   */
  private static final class FunctionExecutionMonitor implements IExecutionMonitor {

    /**
     * Once terminated, execution never resumes; a later terminateExecution call replaces the
     * stored value.
     */
    private ISMValue terminalValue = null;
    private boolean continueExecution = true;

    @Override
    public void terminateExecution(ISMValue terminalValue) {
      this.terminalValue = terminalValue;
      continueExecution = false;
    }

    @Override
    public boolean continueExecution() {
      return continueExecution;
    }

    @Override
    public ISMValue getTerminalValue() {
      return terminalValue;
    }
  }

  /**
   * Initializes a new instance of the RuntimeUserScriptFunctionExpression
   *
   * @param expression The expression to execute
   * @param parameters The execution parameters
   * @param intermediateNumeric the intermediate numeric
   * @param returnArraySize the size of the default return array
   *
   */
  public RuntimeUserScriptFunctionExpression(IRuntimeExpression expression, IRuntimeExpression[] parameters, int intermediateNumeric, int returnArraySize) {
    this(expression, parameters, intermediateNumeric, null, returnArraySize);
  }

  /**
   * Initializes a new instance of the RuntimeUserScriptFunctionExpression
   *
   * @param expression the expression to execute
   * @param parameters the execution parameters
   * @param intermediateNumeric the intermediate numeric
   * @param workingStorage the working storage container, if any
   * @param returnArraySize the size of the default return array
   *
   */
  public RuntimeUserScriptFunctionExpression(IRuntimeExpression expression, IRuntimeExpression[] parameters, int intermediateNumeric, WorkingStorageContainer workingStorage, int returnArraySize) {
    if (expression == null) {
      throw new IllegalArgumentException("expression may not be null");
    }

    if (parameters == null) {
      throw new IllegalArgumentException("parameters may not be null");
    }

    this.expressionInternal = expression;
    this.parametersInternal = Arrays.copyOf(parameters, parameters.length);
    this.intermediateNumeric = intermediateNumeric;
    this.wsContainer = workingStorage;
    this.returnArraySize = returnArraySize;
  }

  @Override
  public final ISMValue execute(ITransactionState lookup) throws RuntimeScriptException {
    // Each top-level call gets its own monitor, so a termination in one call does not carry into
    // the next.
    return execute(lookup, new FunctionExecutionMonitor());
  }

  @Override
  public ISMValue execute(ITransactionState state, IExecutionMonitor monitor) throws RuntimeScriptException {
    final int numParams = parametersInternal.length;
    ISMValue[] smValues = new ISMValue[numParams];

    // The state is wrapped before the stack base is read, so the save and the restore both go
    // through the same wrapper.
    state = TransactionStateWrapperFactory.getTransactionStateWrapper(state, intermediateNumeric);

    // capture the current stack base, to return to the same state at the end of this method
    int currentStackBase = state.getStackBase();

    // The same placeholder is pushed twice: first to learn how many values the caller's frame
    // holds, then as slot 0 of the function's frame.
    ISMValue defaultReturn = makeDefaultReturnPlaceholder();

    // evaluate parameters
    pushParameterValuesOntoStack(monitor, smValues, state);

    // Set up the local stack frame

    int previousStackFrameValueCount = state.stackPush(defaultReturn);

    // Save previous stack frame values into a holding array so that we can restore the stack frame when this function
    // is complete.
    ISMValue[] currentValues = new ISMValue[previousStackFrameValueCount];
    // Null entries are saved as null so the restore pushes every value back in the same order. If
    // a read fails, it is logged and that slot is restored as null.
    for (int i = 0; i < previousStackFrameValueCount; i++) {
      try {
        ISMValue iSMValue = null;
        if (!state.isStackValueNull(i, -1)) {
          iSMValue = state.getStackValue(i, -1);
        }
        currentValues[i] = iSMValue;
      } catch (ValueIOException ex) {
        LOGGER.log(Level.SEVERE, null, ex);
      }
    }

    // the new stack frame starts after the saved values
    state.setStackBase(previousStackFrameValueCount);

    // Frame layout: slot 0 holds the return value, the arguments follow in order, and the working
    // storage state, if any, comes last.
    state.stackPush(defaultReturn);

    // Push parameter values onto stack
    Stream.of(smValues).forEach(state::stackPush);

    // if we have a working storage container, use it
    if (this.wsContainer != null) {
      ITransactionState wsState = this.wsContainer.createWSTransactionState(state);

      // the working storage transaction state must be wrapped so that it can handle the intermediate numeric
      wsState = TransactionStateWrapperFactory.getTransactionStateWrapper(wsState, intermediateNumeric);

      // the working storage state is pushed onto the stack as a value
      ChildTransactionStateWrapper wsTxStateAdapter = new ChildTransactionStateWrapper(wsState);
      state.stackPush(wsTxStateAdapter);
    }
    return executeRuntimeExpression(state, currentStackBase, currentValues);
  }

  private void pushParameterValuesOntoStack(IExecutionMonitor monitor, ISMValue[] smValues, ITransactionState state)
          throws RuntimeScriptException {
    for (int i = 0; i < parametersInternal.length; i++) {
      IRuntimeExpression runtimeExpression = parametersInternal[i];
      // check if the parameter is a null expression
      if (isNullParameter(state, runtimeExpression)) {
        // An unset variable argument is passed as null without being evaluated.
        smValues[i] = null;
      } else {
        try {
          smValues[i] = ExecHelper.execute(runtimeExpression, state, monitor);
        } catch (RuntimeScriptException rtEx) {
          // A data universe failure while evaluating an argument leaves that argument null, and
          // the call goes on.
          if (rtEx.getUnderlyingException() != null && rtEx.getUnderlyingException() instanceof RuntimeDUException) {
            smValues[i] = null;
          } else {
            throw rtEx;
          }
        }
      }
    }
  }

  private ISMValue executeRuntimeExpression(ITransactionState state, int currentStackBase, ISMValue[] currentValues)
          throws RuntimeScriptException {
    ISMValue ismValue = null;
    // The body gets its own monitor, so a termination inside the function ends only the function,
    // not the caller's script.
    IExecutionMonitor thisFunctionMonitor = new FunctionExecutionMonitor();
    // execute the internal rules that represent this function

    try {
      ismValue = ExecHelper.execute(this.expressionInternal, state, thisFunctionMonitor);
    } catch (RuntimeScriptReturnException e) {
      // A return statement surfaces as this exception, and its value becomes the function result.
      ismValue = e.getReturnValue();
    } finally {
      // update the return value in the stack position zero
      try {
        // at this point, the rules have already executed, so there is no need to check whether the rules actually execute to set the return value.
        // after this is set, the base is set back to enable the return value to be retrieved
        state.setStackValue(0, -1, ismValue);
      } catch (ValueIOException ex) {
        // A failed write is only logged; the caller still receives ismValue from this method.
        LOGGER.log(Level.SEVERE, null, ex);
      }

      // make sure that the state base is set back to the previous place
      state.setStackBase(currentStackBase);

      // put the current stack values back in the stack - they have been saved previously
      for (int i = 0; i < currentValues.length; i++) {
        // This runs in finally, so the caller's base and values are restored even when the body
        // throws.
        state.stackPush(currentValues[i]);
      }
    }
    return ismValue;
  }

  private boolean isNullParameter(ITransactionState state, IRuntimeExpression runtimeExpression) throws RuntimeScriptException {
    // Only variable expressions can be tested for null beforehand; every other argument is always
    // evaluated.
    return (runtimeExpression instanceof IRuntimeVariableExpression && ((IRuntimeVariableExpression) runtimeExpression).isNull(state));
  }

  /**
   * Creates an ISMValueArray to be used as the default return value
   *
   * @return an ISMValueArray that can be initialized for use as a default return
   */
  private ISMValue makeDefaultReturnPlaceholder() {
    ISMValueArray defaultReturn = SMValueFactoryHelper.makeEmptyArray();
    setDefaultValueForReturnArray(defaultReturn);

    return defaultReturn;
  }

  /**
   * Sets the value of the structure to be used as the default return for this method.
   *
   * @param defaultReturn The structure on which to set default values.
   */
  private void setDefaultValueForReturnArray(ISMValueArray defaultReturn) {
    // size the default return array according to the return array size
    if (this.returnArraySize != 0) {
      // For example, a size of 3 gives [null, null, null].
      Collection defaultValues = new ArrayList(this.returnArraySize);

      // fill the array with null defaults
      for (int i = 0; i < this.returnArraySize; i++) {
        defaultValues.add(null);
      }
      defaultReturn.setValues(defaultValues);
    }
  }

  //<editor-fold defaultstate="collapsed" desc="Serialization">
  private void writeObject(ObjectOutputStream outs) throws IOException {
    // readObject reads these fields in exactly this order, so both methods must change together.
    outs.writeInt(VERSION_1);
    outs.writeObject(expressionInternal);
    outs.writeInt(parametersInternal.length);
    for (int i = 0; i < parametersInternal.length; i++) {
      outs.writeObject(parametersInternal[i]);
    }
    outs.writeInt(intermediateNumeric);
    outs.writeObject(wsContainer);
    outs.writeInt(returnArraySize);
  }

  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
    // Only VERSION_1 streams carry returnArraySize; all others get DEFAULT_RETURN_ARRAY_SIZE.
    int version = ins.readInt();

    expressionInternal = (IRuntimeExpression) ins.readObject();
    int length = ins.readInt();
    parametersInternal = new IRuntimeExpression[length];
    for (int i = 0; i < length; i++) {
      parametersInternal[i] = (IRuntimeExpression) ins.readObject();
    }

    try {
      intermediateNumeric = ins.readInt();
    } catch (EOFException ex) {
      intermediateNumeric = 0;
    }
    try {
      wsContainer = (WorkingStorageContainer) ins.readObject();
    } catch (IOException ioe) {
      wsContainer = null;
    }
    if (version == VERSION_1) {
      returnArraySize = ins.readInt();
    } else {
      returnArraySize = DEFAULT_RETURN_ARRAY_SIZE;
    }

  }
  //</editor-fold>
}

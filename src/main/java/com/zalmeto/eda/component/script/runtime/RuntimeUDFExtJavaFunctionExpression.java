/*
 * Runs a user-supplied Java class as a script function. execute evaluates each parameter
 * expression and files the result under the matching function parameter's name, either in a
 * transaction-state helper map or in a plain value map. It hands both maps, plus the per-name
 * array sizes, to an IDataInterfaceAccessor, which a fresh IExternalProcess instance consumes. The
 * returned Object is converted back into an ISMValue. setFunctionParameters must be called before
 * execute whenever parameter expressions exist, because it supplies the names and builds the
 * transient array-size map that readObject rebuilds after deserialization.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.component.decisionagent.runtime.ChildTransactionStateWrapper;
import com.zalmeto.eda.component.decisionagent.runtime.HierarchicalTransactionState;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IDataInterfaceAccessor;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IDataInterfaceAccessorFactory;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.IExternalProcess;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.ITransactionStateHelper;
import com.zalmeto.eda.component.externalcall.runtime.interfaces.ITransactionStateHelperFactory;
import com.zalmeto.eda.component.script.runtime.helper.HierarchicalFixedLDSIdTransactionStateWrapper;
import com.zalmeto.eda.component.script.runtime.helper.TransactionStateWrapperFactory;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueArray;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuntimeUDFExtJavaFunctionExpression implements IRuntimeUDFExtScriptFunctionExpression {

  private static final long serialVersionUID = 20150427171400L;

  private static final String NAME = "User Defined External Java Function";
  public static final String EXEC_PATH = "exec.path";

  private String fullyQualifiedClassName;

  /**
   * Index i here pairs with entry i of functionParameters, so both must have the same length,
   * which validateParameters enforces.
   */
  private IRuntimeExpression[] parameters;

  private List<RuntimeUDFFunctionParameter> functionParameters;

  private int intermediateNumeric;

  private boolean isReturnAsArray;

  /**
   * Maps each parameter name to its declared array size. It stays null when either list is null,
   * and because it is transient it is rebuilt by setupMappings after deserialization.
   */
  private transient Map<String, Integer> fParamNameArraySizeMap;

  /**
   * Constructor for creating a function expression
   *
   * @param fullyQualifiedClassName The fully qualified class name
   * @param parameters The parameters of the function
   * @param intermediateNumeric The intermediate numeric
   * @param isReturnAsArray Whether the return type is an array
   */
  public RuntimeUDFExtJavaFunctionExpression(String fullyQualifiedClassName, IRuntimeExpression[] parameters, int intermediateNumeric, boolean isReturnAsArray) {
    this.fullyQualifiedClassName = fullyQualifiedClassName;
    this.isReturnAsArray = isReturnAsArray;
    if (parameters != null) {
      // A null array stays null, which makes execute skip parameter evaluation and pass empty name
      // maps.
      this.parameters = Arrays.copyOf(parameters, parameters.length);
    }
    this.intermediateNumeric = intermediateNumeric;
  }

  /**
   * {@inheritDoc }
   */
  @Override
  public ISMValue execute(ITransactionState state) throws RuntimeScriptException {
    // This check runs outside the try, so a count mismatch surfaces as IllegalArgumentException
    // instead of being wrapped in RuntimeScriptException.
    validateParameters();
    try {
      state = TransactionStateWrapperFactory.getTransactionStateWrapper(state, intermediateNumeric);
      Map<String, ISMValue> fParamNameSMValueMap = new HashMap<>();
      Map<String, ITransactionStateHelper> fParamNameTransHelperMap = new HashMap<>();
      // execute parameter expression and add them to the maps
      if (parameters != null) {
        for (int i = 0; i < parameters.length; i++) {
          IRuntimeExpression runtimeExpression = parameters[i];
          String funcParamName = functionParameters.get(i).getName();
          ISMValue result = ExecHelper.execute(runtimeExpression, state, null);
          // Values wrapping a child transaction state are passed as state helpers and all others
          // as plain values; a repeated parameter name overwrites the earlier entry.
          if (result instanceof ChildTransactionStateWrapper) {
            fParamNameTransHelperMap.put(funcParamName, getTransactionStateHelper(runtimeExpression, (ChildTransactionStateWrapper) result));
          } else {
            fParamNameSMValueMap.put(funcParamName, result);
          }
        }
      }
      IDataInterfaceAccessor dia = IDataInterfaceAccessorFactory.createIDataInterfaceAccessor(fParamNameTransHelperMap, fParamNameSMValueMap, fParamNameArraySizeMap);
      // A new instance is created on every call, so no instance state carries over between
      // executions of this expression.
      IExternalProcess app = (IExternalProcess) ExternalCallClassLoader.loadTargetClass(NAME, fullyQualifiedClassName).newInstance();
      return createISMValue(state, app.execute(dia));
    } catch (Exception ex) {
      // Any failure is logged and rethrown with the class name as the message argument, including
      // loading, instantiation, the external call or result conversion.
      AExceptionManager.instance().logError(ex);
      throw new RuntimeScriptException("SS0060", Arrays.asList(new String[]{fullyQualifiedClassName}), new StratmanException("", ex));
    }
  }

  private ITransactionStateHelper getTransactionStateHelper(IRuntimeExpression runtimeExpression, ChildTransactionStateWrapper stateWrapper) {
    // This assumes the wrapped state is hierarchical; any other type raises ClassCastException,
    // which execute wraps.
    HierarchicalTransactionState transactionState = (HierarchicalTransactionState) stateWrapper.getTransactionState();
    ITransactionStateHelper transWrapper;
    // check the transaction state is root
    // only support one fixed LDS as user defined external java custom function argument
    if (transactionState instanceof HierarchicalFixedLDSIdTransactionStateWrapper) {
      // The expression's text becomes the root-level helper's name; any other hierarchical state
      // gets a child-level helper.
      transWrapper = ITransactionStateHelperFactory.createRootLevelTransStateHelper(runtimeExpression.toString(), transactionState);
    } else {
      transWrapper = ITransactionStateHelperFactory.createChildLevelTransStateHelper(transactionState);
    }
    return transWrapper;
  }

  @Override
  public void setFunctionParameters(List<RuntimeUDFFunctionParameter> functionParameters) {
    this.functionParameters = functionParameters;
    setupMappings();
  }

  private void setupMappings() {
    validateParameters();
    if (functionParameters != null && parameters != null) {
      // setup the map that stores the size of each function parameter
      fParamNameArraySizeMap = new HashMap<>();
      for (int i = 0; i < parameters.length; i++) {
        String funcParamName = functionParameters.get(i).getName();
        fParamNameArraySizeMap.put(funcParamName, functionParameters.get(i).getArraySize());
      }
    }
  }

  private void validateParameters() {
    // The check passes whenever there are no parameter expressions, whatever functionParameters
    // holds.
    if (parameters != null && (functionParameters == null || functionParameters.size() != parameters.length)) {
      throw new IllegalArgumentException("Unmatch function parameters and parameter expressions.");
    }
  }

  private ISMValue createISMValue(ITransactionState state, Object result) throws ValueException {
    ISMValueFactory vFactory = state.getValueFactory();
    if (isReturnAsArray) {
      ISMValueArray array = vFactory.makeEmptyArray();
      // With array return on, the external result must be an Object[]; otherwise the cast fails
      // and execute wraps the exception.
      Object[] objArray = (Object[]) result;
      List<ISMValue> values = new ArrayList<>(objArray.length);
      for (Object obj : objArray) {
        // Numbers go through their string form, so Integer 42 becomes makeNumber("42"), while
        // other objects are left to makeValue.
        if(obj instanceof Number){
          values.add(vFactory.makeNumber(((Number) obj).toString()));
        } else {
          values.add(vFactory.makeValue(obj));
        }
      }
      array.setValues(values);
      return array;
    } else {
      if(result instanceof Number){
        return vFactory.makeNumber(((Number)result).toString());
      } else {
        return vFactory.makeValue(result);
      }
    }
  }

  private void writeObject(ObjectOutputStream outs) throws IOException {
    // The version marker is written ahead of the default fields; readObject reads and ignores it,
    // so both sides must keep this order.
    outs.writeInt(0); // version

    outs.defaultWriteObject();
  }

  private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
    ins.readInt();

    ins.defaultReadObject();
    // This restores the transient array-size map; a stored parameter-count mismatch makes
    // deserialization fail with IllegalArgumentException.
    setupMappings();
  }

}

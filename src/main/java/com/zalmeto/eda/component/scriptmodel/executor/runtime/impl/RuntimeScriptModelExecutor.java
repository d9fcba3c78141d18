package com.zalmeto.eda.component.scriptmodel.executor.runtime.impl;

import com.zalmeto.eda.component.r.interfaces.IRAdaptor;
import com.zalmeto.eda.component.r.interfaces.RExecutionException;
import com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces.DefaultCharTypes;
import com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces.IRuntimeScriptModelExecutor;
import com.zalmeto.eda.component.scriptmodel.executor.runtime.interfaces.ScriptModelExecutorErrorType;
import com.zalmeto.eda.component.utils.CompressionUtility;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.decisionprocessflow.ExecutionException;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.DataFormatException;

/**
 * Copies characteristic values into a variable map, runs the model through the adaptor, and then
 * writes the map's values back to the same characteristics.
 */
public class RuntimeScriptModelExecutor implements
		IRuntimeScriptModelExecutor, Serializable {
	private static final long serialVersionUID = -5706937088574861988L;

	private static final String TRACETYPE = TraceHelper
			.getTraceString("SME_TRACE_OBJECT_TYPE");
	
	private final String objectID;
	private byte[] compressedContent;
	private String modelName;
	private final String componentName;
	private final ISMValue componentSMName;
	private String modelObjectID;
	private String modelComponentName;

	private Map<String, IRuntimeCharacteristic> characteristicMap;
	private Map<DefaultCharTypes, IRuntimeCharacteristic> defaultCharsMap;

	/**
	 * characteristicMap and defaultCharsMap stay null until their setters run, and execute
	 * dereferences both.
	 */
	public RuntimeScriptModelExecutor(String componentName, String objectID) {
		this.componentName = componentName;
		componentSMName = SMValueFactory.makeCharToken(componentName);
		this.objectID = objectID;
	}

	/**
	 * Execute a runtime component.
	 * 
	 * @param state
	 *            a transaction state
	 * @param adaptor
	 *            a script model adaptor
	 * @param isTraceOn
	 *            true => trace
	 * @throws StratmanException
	 */
	@Override
	public void execute(ITransactionState state, IRAdaptor adaptor,
			boolean isTraceOn) throws StratmanException {
		if (isTraceOn) {
			Trace.instance().logStandardTrace(true, this.getName(), TRACETYPE);
		}

		// postExecution reads results from this same map, so outputs must be written into it
		// during execution.
		Map<String, Object> vars = new HashMap<String, Object>();

		// Step 1. set default characteristics values
		setDefaultCharsValue(state);

		// Step 2: Populate vars from characteristics.
		try {
			populateVarsByCharMap(vars, state);
			adaptor.execute(getModelName(), vars);

		} catch (RExecutionException ex) {
			throwExecutionException(ex,
					ScriptModelExecutorErrorType.ERR_ON_EVALUATION
							.getErrorCode(), null);

		} catch (UnsupportedOperationException uoe) {
			try {
				// Bytes are decoded with the platform default charset.
				String text = new String(
						CompressionUtility.decompressByteArray(compressedContent));
				adaptor.executeScript(text, vars);

			} catch (IOException ex) {
				throwExecutionException(ex,
						ScriptModelExecutorErrorType.ERR_DECOMPRESS_MODEL
								.getErrorCode(), null);
			} catch (DataFormatException ex) {
				throwExecutionException(ex,
						ScriptModelExecutorErrorType.ERR_DECOMPRESS_MODEL
								.getErrorCode(), null);
			} catch (RExecutionException ex) {
				throwExecutionException(ex,
						ScriptModelExecutorErrorType.ERR_ON_EVALUATION
								.getErrorCode(), null);
			}
		}

		// Reached only when no exception was thrown. Every mapped characteristic is overwritten,
		// including pure inputs.
		postExecution(vars, state);
		if (isTraceOn) {
			Trace.instance().logStandardTrace(false, this.getName(), TRACETYPE);
		}
	}

	/**
	 * populate vars from characteristics.
	 * @param vars
	 * @param state
	 * @throws StratmanException
	 */
	private void populateVarsByCharMap(Map<String, Object> vars,
			ITransactionState state) throws StratmanException {

		Set<Map.Entry<String, IRuntimeCharacteristic>> entrySet = getCharacteristicMap()
				.entrySet();
		for (Map.Entry<String, IRuntimeCharacteristic> entry : entrySet) {

			String key = entry.getKey();
			IRuntimeCharacteristic characteristic = entry.getValue();

			DataType dataType = characteristic.getDataType();
			Object value = null;
			IRuntimeAtomicCharacteristic atomicChar = characteristic
					.getAtomicVersion();
			// A null characteristic still gets its key in vars, with a null value.
			if (atomicChar.isNull(state) == false) {
				ISMValue smValue = atomicChar.getValue(state);

				// BIGDECIMAL and NUMERIC both reach the script as double, so digits beyond double
				// precision are lost.
				if (DataType.BIGDECIMAL.equals(dataType)
						|| DataType.NUMERIC.equals(dataType)) {
					value = smValue.getValueAsDouble();

				} else if (DataType.NUMERIC_INT.equals(dataType)) {
					// Parsed from the string form. A value such as "3.0" throws
					// NumberFormatException.
					value = Integer.valueOf(smValue.getValueAsString());

				} else if (DataType.STRING.equals(dataType)) {
					value = smValue.getValueAsString();

				} else if (DataType.DATE.equals(dataType)) {
					// Any other data type leaves value null, the same as a null characteristic.
					value = smValue.getValueAsDate();
				}

			} else {
				value = null;
			}
			vars.put(key, value);
		}
	}

	private void postExecution(Map<String, Object> outputs,
			ITransactionState state) throws StratmanException {

		Set<Map.Entry<String, IRuntimeCharacteristic>> entrySet = getCharacteristicMap()
				.entrySet();
		for (Map.Entry<String, IRuntimeCharacteristic> entry : entrySet) {
			String key = entry.getKey();
			IRuntimeCharacteristic value = entry.getValue();

			// A key that is missing from outputs or maps to null sets the characteristic to null.
			// Inputs the script leaves untouched are rewritten via makeValue from the converted
			// form placed in vars.
			Object obj = outputs.get(key);

			ISMValue transValue = null;
			if (obj != null) {
				ISMValueFactory factory = SMValueFactory.getFactory();
				transValue = factory.makeValue(obj);
			}

			IRuntimeAtomicCharacteristic atomicChar = value.getAtomicVersion();
			atomicChar.setValue(state, transValue);
		}
	}

	// ***** Getter and Setter for RuntimeScriptModelExecutor.

	/**
	 * Get the ID of this ScriptModelExecutor component
	 * 
	 * @return objectID The ID of this ScriptModelExecutor component .
	 */
	@Override
	public String getObjectID() {
		return objectID;
	}

	/**
	 * Get the name of this ScriptModelExecutor component
	 * 
	 * @return componentName The name of this ScriptModelExecutor component.
	 */
	@Override
	public String getName() {
		return componentName;
	}

	/**
	 * Get the ISM name of this ScriptModelExecutor .
	 * 
	 * @return componentSMName The ISM name of this ScriptModelExecutor .
	 */
	@Override
	public ISMValue getSMName() {
		return componentSMName;
	}

	/**
	 * Get a copy of the compressed content.
	 * 
	 * @return byte[]
	 */
	@Override
	public byte[] getCompressedContent() {
		// Returns a copy, so callers cannot change the stored bytes.
		if (compressedContent != null) {
			return Arrays.copyOf(compressedContent, compressedContent.length);
		}
		return null;
	}

	/**
	 * Set a copy of the compressed content; null is ignored.
	 * 
	 * @param bytes
	 */
	@Override
	public void setCompressedContent(byte[] bytes) {
		// A null argument leaves the previous content in place.
		if(bytes != null){
			this.compressedContent = Arrays.copyOf(bytes, bytes.length);
		}
	}

	/**
	 * Set model name.
	 * 
	 * @param modelName
	 *            Model name.
	 */
	@Override
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * Get model name.
	 * 
	 * @return Model name.
	 */
	@Override
	public String getModelName() {
		return modelName;
	}

	@Override
	public String getComponentName() {
		return this.componentName;
	}

	@Override
	public ISMValue getComponentSMName() {
		return this.componentSMName;
	}

	@Override
	public Map<String, IRuntimeCharacteristic> getCharacteristicMap() {
		return characteristicMap;
	}

	@Override
	public void setCharacteristicMap(
			Map<String, IRuntimeCharacteristic> characteristicMap) {
		this.characteristicMap = characteristicMap;
	}

	@Override
	public void setDefaultCharactericterMap(
			Map<DefaultCharTypes, IRuntimeCharacteristic> characteristicMap) {
		this.defaultCharsMap = characteristicMap;
	}

	@Override
	public String getModelObjectID() {
		return modelObjectID;
	}

	@Override
	public void setModelObjectID(String modelObjectID) {
		this.modelObjectID = modelObjectID;
	}

	@Override
	public String getModelComponentName() {
		return modelComponentName;
	}

	@Override
	public void setModelComponentName(String modelComponentName) {
		this.modelComponentName = modelComponentName;
	}

	/**
	 * Set value of default characteristics, such as component name, model name,
	 * and etc.
	 * 
	 * @param state
	 */
	private void setDefaultCharsValue(ITransactionState state) {
		// Entries with a null characteristic are skipped. Each value is written as a char token.
		for (Map.Entry<DefaultCharTypes, IRuntimeCharacteristic> charTypeAndValue : defaultCharsMap
				.entrySet()) {
			if (charTypeAndValue.getValue() != null) {
				String value;
				DefaultCharTypes type = charTypeAndValue.getKey();
				IRuntimeCharacteristic characteristic = charTypeAndValue
						.getValue();

				switch (type) {
				case SCRIPT_MODEL_EXECUTOR_ID:
					value = objectID;
					break;
				case SCRIPT_MODEL_EXECUTOR_NAME:
					value = componentName;
					break;
				case SCRIPT_MODEL_ID:
					value = modelObjectID;
					break;
				case SCRIPT_MODEL_NAME:
					value = modelComponentName;
					break;
				default:
					// Any other type is written as an empty string.
					value = "";
				}

				try {
					IRuntimeAtomicCharacteristic atomicChar = characteristic
							.getAtomicVersion();
					atomicChar
							.setValue(state, SMValueFactory.makeCharToken(value));
				} catch (RuntimeDUException e) {
					// A failed write is only logged, so the remaining defaults and the model
					// execution still proceed.
					AExceptionManager.instance().logError(e);
				}
			}
		}
	}

	/**
	 * Throws an execution exception with the error code, the message
	 * parameters provided and the specified previous exception.
	 * 
	 * @param previousException
	 *            the exception that caused this condition.
	 * @param errorCode
	 *            the error code of the exception.
	 * @param messageParameters
	 *            the values to be displayed in the message parameters of the
	 *            exception, or null if none is required.
	 * @throws ExecutionException
	 */
	private void throwExecutionException(Throwable previousException,
			String errorCode, List messageParameters)
			throws ExecutionException {

		ExecutionException executionEx = new ExecutionException(errorCode,
				previousException);

		// Format strings are set only when parameters are given. Every call here passes null.
		if (messageParameters != null) {
			executionEx.setFormatStrings(messageParameters);
		}
		throw executionEx;
	}
}

package com.zalmeto.eda.component.treatmenttabletree.runtime;

import com.zalmeto.eda.component.valuesetting.runtime.IRuntimeValueSettingObject;
import com.zalmeto.eda.component.valuesetting.runtime.RuntimeValueSettingException;
import com.zalmeto.eda.framework.runtime.common.INamed;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.IFormatString;
import com.zalmeto.eda.framework.runtime.common.trace.Trace;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMNamed;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents the logic to set mapped values in a TreatmentSetting
 * from inputs.
 * 
 * valuePair - An Object array of length N by 2. Where each element (the sub
 * array of length 2) contains the object which it is to be set followed by the
 * object which is its value.
 */

public class RuntimeTreatmentSetting implements INamed, ISMNamed, Serializable {
	private static final String TRACE_VALUE = "Value";
	private static final String TRACE_DEST = "Destination";
	private static final String TRACE_FORNAT_STRING = "TreatmentTableTree";
	private static final long serialVersionUID = 1L;
	/**
	 * Each row is {destination, value source}. Row[0] is written, and row[1] supplies the value. A
	 * null row[1] skips the row.
	 */
	private IRuntimeValueSettingObject[][] valuePair;
	private String name;

	private RuntimeTreatmentSetting() {

	}

	public RuntimeTreatmentSetting(IRuntimeValueSettingObject[][] valuePair,
			String name) {
		if (valuePair != null) {
			// Only the outer array is copied. The row arrays stay shared with the caller, so later
			// changes to them are seen here.
			this.valuePair = Arrays.copyOf(valuePair, valuePair.length);
		} else {
			throw new IllegalArgumentException("toSet cannot be null");
		}
		this.name = name;
	}

	/**
	 * Method go through the array of valuePair and setValue the destination
	 * with values from input
	 */
	public void execute(ITransactionState state, boolean trace)
			throws RuntimeValueSettingException {
		boolean isValueSet;
		for (int i = 0; i < valuePair.length; i++) {
			// Reset for each row, so a skipped row is not traced.
			isValueSet = false;
			ISMValue valueToSet = null;
			try {
				if (valuePair[i][1] != null) {
					valueToSet = valuePair[i][1].getValue(state);
					// blank values are not set on numeric, date and
					// bigdecimal destinations
					if (isUpdateRequired(valuePair[i][0], valueToSet)) {
						valuePair[i][0].setValue(state, valueToSet);
						isValueSet = true;
					}
				}
				// Only rows actually written are traced. valueToSet is non-null whenever
				// isValueSet is true, since isUpdateRequired has already read it.
				if (trace && isValueSet) {
					IFormatString trfs = TraceHelper
							.getFormatString(TRACE_FORNAT_STRING);
					trfs.setValue(TRACE_VALUE, valueToSet.getValueAsString());
					trfs.setValue(TRACE_DEST, valuePair[i][0].toString());
					Trace.instance().logTrace(trfs.getString());
				}
			} catch (RuntimeDUException e) {
				// The first failing row stops the loop, and rows before it stay written.
				AExceptionManager.instance().logError(e);
				List lst = Arrays.asList(new String[] { valuePair[i][0]
						.toString() });
				throw new RuntimeValueSettingException("VS0001", lst, e);
			}
		}
	}

	/**
	 * Determines whether the update for specific datatype should be performed
	 * 
	 * @param dest
	 *            - DU to be updated
	 * @param input
	 *            - Input ISMvalue to be updated in destination DU
	 * @return isRequired - true if the update is required
	 */
	private boolean isUpdateRequired(IRuntimeValueSettingObject dest,
			ISMValue input) {
		DataType destType = dest.getDataType();
		boolean isRequired = true;
		// Only date, big decimal and numeric destinations skip blank input. For example, "  " is
		// skipped for a NUMERIC destination but written to a STRING one.
		if (destType == DataType.DATE
				|| destType == DataType.BIGDECIMAL
				|| destType == DataType.NUMERIC
				|| destType == DataType.NUMERIC_INT) {
			String inputValue = input.getValueAsString();
			if (inputValue == null || inputValue.trim().equals("")) {
				isRequired = false;
			}
		}
		return isRequired;
	}

	/**
	 * Getter method to obtain the treatmentTree name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISMValue getSMName() {
		// A new token is built from name on every call.
		return SMValueFactory.makeCharToken(name);
	}
}

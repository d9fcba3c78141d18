package com.zalmeto.eda.component.testgroups.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeSegmentation;
import com.zalmeto.eda.framework.runtime.segmentation.RuntimeSegmentationException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Abstract class to extend to create a new Test Group Set Type.
 */
public abstract class AbstractTestGroupSet  implements IRuntimeSegmentation, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private static final String TRACE_TYPE = TraceHelper.getTraceString("TG_TRACE_TYPE");
	/**
	 * Valid inputs are the half-open range [MIN_TGS_VALUE, MAX_TGS_VALUE), that is 0 to 999;
	 * findOutcome and isValidValue both exclude MAX_TGS_VALUE itself.
	 */
	public static final int MIN_TGS_VALUE = 0;
	public static final int MAX_TGS_VALUE = 1000;
	
	private final ISMValue id;
	private final ISMValue name;
	
	protected IRuntimeOutcome[] outcomes;
	protected int[] values;
	
	private TGSProcessMappings processMappings;

	/**
	 * Constructor for Abstract Test Group Set
	 * 
	 * @param values
	 *            array of heuristically sorted values for assigning Test Groups across the defined range.
	 * @param outcomes
	 *            array of outcomes used for each Test Group.
	 */
	public AbstractTestGroupSet(String name, String id, int[] values, IRuntimeOutcome[] outcomes) {
		this.name = SMValueFactory.makeCharToken(name);
		this.id = SMValueFactory.makeCharToken(id);
		
		// The arrays are copied, so later changes by the caller do not shift the ranges. A null
		// argument leaves the field unset.
		if (values != null) {
			this.values = Arrays.copyOf(values, values.length);
		}
		if (outcomes != null) {
			this.outcomes = Arrays.copyOf(outcomes, outcomes.length);
		}
	}
	
	/**
	 * Gets the value associated with the Test Group Set, either a value from a characteristic or random number.
	 * 
	 * @param transactionState the transaction state.
	 * @return the value as a SMValue.
	 * @throws RuntimeDUException when a problem occurs retrieving the value.
	 */
	public abstract ISMValue getValue(ITransactionState transactionState) throws RuntimeDUException;

	/**
	 * Executes the Test Group Set.
	 */
	public IRuntimeOutcome executeSegmentation(ITransactionState transactionState, boolean isTraceEnabled)
			throws RuntimeSegmentationException {
		IRuntimeOutcome outcome;
		try {
			final ISMValue value = getValue(transactionState);
			// If the value is null, is not a whole number, or is outside 0..999, the first outcome
			// is used and no ValueException is raised.
			if (null != value && isValidValue(value.getValueAsString()))
				outcome = findOutcome((int) value.getValueAsLong());
			else
				outcome = this.outcomes[0];

			// Every outcome must implement IRuntimeTGSOutcomeData, or this cast throws
			// ClassCastException.
			IRuntimeTGSOutcomeData tgsOutcome = (IRuntimeTGSOutcomeData) outcome;

			// This must run before processMappings.map, because map copies getRandomNumber() into
			// its characteristic. Only RandomNumberTGS records the drawn value; every other type
			// records -1.
			if (this instanceof RandomNumberTGS)
				tgsOutcome.setRandomNumber(value);
			else
				tgsOutcome.setRandomNumber(SMValueFactory.makeNumber(-1L));

			if (null != processMappings) {
				processMappings.map(transactionState, outcome);
			}
		} catch (RuntimeDUException rtdue) {
			AExceptionManager.instance().logError(rtdue);
			// Both exception types are wrapped under the same code, with the set's name as the
			// message argument.
			throw new RuntimeSegmentationException("PF0055", Arrays.asList(getName()), rtdue);
		} catch (ValueException vce) {
			AExceptionManager.instance().logError(vce);
			throw new RuntimeSegmentationException("PF0055", Arrays.asList(getName()), vce);
		}
		
		return outcome;
	}

	/**
	 * find an outcome for a given value
	 *
	 * @param value - lookup value
	 * @return the IRuntimeOutcome of the range containing the value
	 * @throws ValueException if the value is not within the range
	 */
	protected IRuntimeOutcome findOutcome(int value) throws ValueException {
		// values holds the ascending start of each range, and outcomes[i] belongs to the range
		// starting at values[i]. For example, values {0, 300, 700} maps 0-299 to outcomes[0],
		// 300-699 to outcomes[1] and 700-999 to outcomes[2]. values[0] must be MIN_TGS_VALUE so
		// that every accepted value matches a range.
		if (value < MIN_TGS_VALUE || value >= MAX_TGS_VALUE) {
			throw new ValueException("TG0018");
		}
		int endValue;
		int i = 0;
		do {
			i++;
			// The last range has no following start value, so it closes at 999.
			if (i == values.length)
				endValue = MAX_TGS_VALUE - 1;
			else
				endValue = values[i] - 1;
		} while (!isValueInRange(value, values[i - 1], endValue));

		return outcomes[i - 1];
	}

	private boolean isValueInRange(int val, int startVal, int endVal) {
		if (val >= startVal && val <= endVal) {
			return true;
		}
		return false;
	}

	/**
	 * @return the number of outcomes for a runtime object 
	 */
	
	public int getNumberOfOutcomes() {
		return outcomes.length;
	}
		
	/**
	 * @return run time outcomes for a runtime object 
	 */
	
	public IRuntimeOutcome[] getRuntimeOutcomes() {
		return Arrays.copyOf(outcomes, outcomes.length);
	}
	
	/**
	 * @return the name for a runtime object 
	 */
	
	public String getName() {
		return name.getValueAsString();
	}
	
	/**
	 * @return the name as a ISMValue
	 */
	
	public ISMValue getSMName() {
		return name;
	}
	
	/**
	 * @return the object type
	 */
	
	public String getTraceObjectType() {
		return TRACE_TYPE;
	}
	
	/**
	 * @return the id as a ISMValue
	 */
	
	public ISMValue getId() {
		return id;
	}
	
	/**
	 * Sets process mappings to copy data from Test Group Set to characteristic(s)
	 * 
	 * @param processMappings the mappings to use.
	 */
	public void setProcessMappings(final TGSProcessMappings processMappings) {
		this.processMappings = processMappings;
	}
	
	/**
	 * Returns the process mappings for this object.
	 * 
	 * @return the mappings if defined, null otherwise.
	 */
	public TGSProcessMappings getProcessMappings() {
		return processMappings;
	}

	/**
	 * An int version marker is written ahead of the default fields. readObject must read it back
	 * in the same order, or the stream is misread.
	 */
	private void writeObject(ObjectOutputStream outs) throws IOException {
		outs.writeInt(0); // version
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException, ClassNotFoundException {
		ins.readInt(); // version
		ins.defaultReadObject();
	}
	
	/**
	 * Method called to determine if the value needs to be checked
	 *
	 * @param val - value for lookup
	 * @return true if the value is a number within the range
	 */
	private boolean isValidValue(String val) {
		// Any parse failure counts as invalid, including null and decimal text such as "5.0".
		int valInt;

		boolean isValid = false;
		try {
			valInt = Integer.parseInt(val);
			if (MIN_TGS_VALUE <= valInt && MAX_TGS_VALUE > valInt) {
				isValid = true;
			}
		} catch (Exception ex) {
			isValid = false;
		}
		return isValid;
	}
}

package com.zalmeto.eda.component.testgroups.threads;

import com.zalmeto.eda.component.logicaldatamodel.runtime.StackAtomicCharacteristic;
import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.trace.TraceHelper;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeAtomicCharacteristic;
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
 * Represents a Test Group Set that is executed and capable of allocating a
 * value to a Test Group (outcome). In order to support decision table
 * etc this component also sets a number of mapping characteristics.
 */
public abstract class AbstractTestGroupSet implements IRuntimeSegmentation,
		Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Lower bound of each test group, parallel to outcomes. values[i] starts outcomes[i], and that
	 * group ends one below values[i+1]. The last group ends at 999, and findOutcome expects the
	 * bounds in ascending order.
	 */
	protected int[] values;
	private ISMValue id;
	private ISMValue name;
	protected IRuntimeOutcome[] outcomes;
	/**
	 * The index argument is the stack position. Positions 0 to 4 match the push order in
	 * setupStack, so a new mapping needs both a new index and a matching push.
	 */
	public static final IRuntimeAtomicCharacteristic NAME_MAPPING = new StackAtomicCharacteristic(
			"$.TestGroupSetName", DataType.STRING, 0, null);
	public static final IRuntimeAtomicCharacteristic ID_MAPPING = new StackAtomicCharacteristic(
			"$.TestGroupSetID", DataType.NUMERIC, 1, null);
	public static final IRuntimeAtomicCharacteristic GROUP_NAME_MAPPING = new StackAtomicCharacteristic(
			"$.TestGroupName", DataType.STRING, 2, null);
	public static final IRuntimeAtomicCharacteristic GROUP_ID_MAPPING = new StackAtomicCharacteristic(
			"$.TestGroupID", DataType.NUMERIC, 3, null);
	public static final IRuntimeAtomicCharacteristic RANDOM_NUMBER_MAPPING = new StackAtomicCharacteristic(
			"$.RandomNumber", DataType.NUMERIC, 4, null);
	private static final String TRACE_TYPE = TraceHelper
			.getTraceString("TG_TRACE_TYPE");
	/**
	 * Valid segmentation values run from 0 to 999. MAX_TGS_VALUE is exclusive, and it is also the
	 * bound the random subclass passes.
	 */
	public static final int MIN_TGS_VALUE = 0;
	public static final int MAX_TGS_VALUE = 1000;

	/**
	 * Pushes the default values of the mapping characteristics onto the stack,
	 * in the order of their stack positions.
	 */
	public static void setupStack(ITransactionState state) {
		// Pushes must follow positions 0 to 4. The two string slots start as empty strings and the
		// three numeric slots start at zero. Reordering would give a mapping a default of the
		// wrong type.
		ISMValue zeroSMValue = state.getValueFactory().getZero();
		state.stackPush(ISMValueFactory.EMPTY_STRING);
		state.stackPush(zeroSMValue);
		state.stackPush(ISMValueFactory.EMPTY_STRING);
		state.stackPush(zeroSMValue);
		state.stackPush(zeroSMValue);
	}

	public AbstractTestGroupSet(String name, long id, int[] values,
			IRuntimeOutcome[] outcomes) {
		this.name = SMValueFactory.makeCharToken(name);
		this.id = SMValueFactory.makeNumber(id);
		this.values = values;
		this.outcomes = outcomes;
	}

	/**
	 * Returns the value upon which the test group will be segmented. This may
	 * simply be a random number, or may use the data contained in other DUs.
	 * 
	 * @param tState
	 *            The transaction state
	 * @return The ISMValue used for segmentation
	 * @throws RuntimeDUException
	 *             Thrown if a runtime exception occurs
	 */
	public abstract ISMValue getValue(ITransactionState tState)
			throws RuntimeDUException;

	/**
	 * Executes the segmentation. This obtains a value between 0 and 999 and
	 * assigns the outcome appropriately. The value used is written to the
	 * mapping characteristics so it can be read by other components.
	 */
	@Override
	public IRuntimeOutcome executeSegmentation(ITransactionState tState,
			boolean trace) throws RuntimeSegmentationException {
		try {
			ISMValue toSegmentValueSM = getValue(tState);
			// The range is checked on the long value before it is narrowed to int.
			long rawSegmentValue = toSegmentValueSM.getValueAsLong();
			if (rawSegmentValue < MIN_TGS_VALUE || rawSegmentValue >= MAX_TGS_VALUE) {
				throw new ValueException("TG0018");
			}
			int toSegmentValue = (int) rawSegmentValue;
			// The outcome is found before any mapping is set. A value outside 0 to 999 therefore
			// throws before any mapping characteristic is written.
			IRuntimeOutcome outcome = findOutcome(toSegmentValue);
			// set DT values
			NAME_MAPPING.setValue(tState, this.name);
			ID_MAPPING.setValue(tState, this.id);
			GROUP_NAME_MAPPING.setValue(tState, outcome.getSMName());
			GROUP_ID_MAPPING.setValue(tState, outcome.getSMUniqueID(tState
					.getValueFactory()));
			RANDOM_NUMBER_MAPPING.setValue(tState, toSegmentValueSM);
			return outcome;
		} catch (RuntimeDUException e) {
			// Both failure kinds are logged and rethrown with the same PF0055 code and this set's
			// name.
			AExceptionManager.instance().logError(e);
			throw new RuntimeSegmentationException("PF0055",
					Arrays.asList(new String[] { getName() }), e);
		} catch (ValueException e) {
			AExceptionManager.instance().logError(e);
			throw new RuntimeSegmentationException("PF0055",
					Arrays.asList(new String[] { getName() }), e);
		}
	}

	/**
	 * Find the correct test group (aka outcome). It does this by comparing the
	 * value to the upper and lower bounds.
	 */
	private IRuntimeOutcome findOutcome(int randValue) throws ValueException {
		if (randValue < MIN_TGS_VALUE || randValue >= MAX_TGS_VALUE) {
			throw new ValueException("TG0018");
		}
		int offsetPos = 0;
		int interval = 0;
		// Example: with values {0, 300, 700} and a value of 450, pass 1 tests 0-299. Pass 2 tests
		// 300-699 and matches, which returns outcomes[1]. A value of 850 reaches the last group,
		// whose upper end is 999.
		do {
			offsetPos++;
			if (offsetPos == values.length) {
				interval = MAX_TGS_VALUE - 1;
			} else {
				interval = values[offsetPos] - 1;
			}
		} while (!isValueInRange(randValue, values[(offsetPos - 1)], interval));
		return outcomes[(offsetPos - 1)];
	}

	private boolean isValueInRange(int randValue, int startPos, int endPos) {
		boolean result = false;
		if (randValue >= startPos && randValue <= endPos) {
			result = true;
		}
		return result;
	}

	/**
	 * Get the number of test groups in this set. Test groups are also known as
	 * outcomes.
	 */
	@Override
	public int getNumberOfOutcomes() {
		return outcomes.length;
	}

	/**
	 * Get the array of test groups (aka outcomes).
	 */
	@Override
	public IRuntimeOutcome[] getRuntimeOutcomes() {
		return outcomes;
	}

	/**
	 * Get the name of this test group set
	 */
	@Override
	public String getName() {
		return name.getValueAsString();
	}

	/**
	 * Returns the name as an ISMValue
	 */
	@Override
	public ISMValue getSMName() {
		return name;
	}

	/**
	 * Trace object type
	 */
	@Override
	public String getTraceObjectType() {
		return TRACE_TYPE;
	}

	// implement writeObject and readObject to maintain a consistency between
	// versions
	private void writeObject(ObjectOutputStream outs) throws IOException {
		// A leading int is written before the default fields and skipped in readObject. Both sides
		// must keep it, or the stream no longer lines up.
		outs.writeInt(0);
		outs.defaultWriteObject();
	}

	private void readObject(ObjectInputStream ins) throws IOException,
			ClassNotFoundException {
		ins.readInt();
		ins.defaultReadObject();
	}
}

/*
 * Returns the largest of the first N entries of an array characteristic, where N comes from a
 * second expression. execute first evaluates N, rejects values below 1 or above the array size
 * with SS0044, and turns value or number-format errors into SS0001. It then compares positions N
 * down to 2 against position 1 and keeps the greater value each time. Data-model errors while
 * reading entries become SS0045 with the cause attached, and comparison errors become SS0051.
 * Serialization writes a leading int, the array and the count expression.
 */
package com.zalmeto.eda.component.script.runtime;

import com.zalmeto.eda.framework.runtime.common.exceptions.AExceptionManager;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class RuntimeMaxExpression implements IRuntimeExpression {
	private static final long serialVersionUID = 1L;

	/**
	 * This is the array searched; its positions are 1-based.
	 */
	private IRuntimeArrayCharacteristic expressionInternal;

	/**
	 * This is the expression giving how many leading entries take part in the search.
	 */
	private IRuntimeExpression entriesInternal;

	/**
	 * 
	 * @param expression
	 * @param entries
	 *            number of entries in the array to be included
	 */
	public RuntimeMaxExpression(IRuntimeArrayCharacteristic expression,
			IRuntimeExpression entries) {
		if (expression == null)
			throw new IllegalArgumentException("expression may not be null");
		if (entries == null)
			throw new IllegalArgumentException("entries may not be null");
		this.expressionInternal = expression;
		this.entriesInternal = entries;
	}

	@Override
	public final ISMValue execute(final ITransactionState lookup) throws RuntimeScriptException {

		int entries;
		try {
			ISMValue ismEntries = this.entriesInternal.execute(lookup);
			// The long value is narrowed to int with a plain cast before it is range-checked.
			entries = (int) ismEntries.getValueAsLong();

			// Function arguments must be greater than 0 and not greater than
			// the array size
			if (entries > ArrayHelper.getArraySize(
					expressionInternal, lookup)
					|| entries < 1) {
				// For an array of size 5, counts 1 to 5 are accepted; 0 or 6 raises SS0044, naming
				// the count, MAX and the array.
				throw ScriptExceptionHelper.formatException(
						"SS0044", new String[] { ismEntries.toString(),
								"MAX", this.expressionInternal.getName() });
			}
		} catch (ValueException e) {
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException(
					"SS0001", new String[] { this.entriesInternal
							.toString() });
		} catch (NumberFormatException e) {
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException(
					"SS0001", new String[] { this.entriesInternal
							.toString() });
		}

		// the index to start the max search from
		final int startIndex = 1 + entries - 1;
		// Position 1 seeds the maximum, so the loop only needs to visit positions N down to 2.
		final int endIndex = 1;

		try {
			ISMValue max = this.expressionInternal.getValue(lookup,
					endIndex);
			// For example, with N = 3 and values [4, 9, 2], max starts at 4; position 3 (2) is not
			// greater, position 2 (9) is, and the result is 9. With N = 1 the loop does not run,
			// and position 1 is returned.
			for (int i = startIndex; i >= endIndex + 1; i--) {
				ISMValue value = this.expressionInternal.getValue(
						lookup, i);
				// The comparison is strict, so an equal value never replaces the current maximum;
				// among ties, the value met first in the order 1, N, N-1 and so on is kept.
				if (value.greaterThan(max)) {
					max = value;

				}

			}
			return max;
		} catch (RuntimeDUException e) {
			AExceptionManager.instance().logError(e);
			// Unlike the other error paths, SS0045 chains the original data-model exception as its
			// cause.
			throw new RuntimeScriptException(
					"SS0045", Arrays
							.asList(new String[] { this.expressionInternal
									.getName() }), e);
		} catch (ValueException e) {
			AExceptionManager.instance().logError(e);
			throw ScriptExceptionHelper.formatException(
					"SS0051", new String[] { this.expressionInternal
							.getName() });
		}
	}

	private void writeObject(ObjectOutputStream outs) throws IOException {
		// A marker int is written first, then the array and the count expression.
		outs.writeInt(0);
		outs.writeObject(this.expressionInternal);
		outs.writeObject(this.entriesInternal);
	}

	private void readObject(ObjectInputStream ins) throws IOException,
			ClassNotFoundException {
		// The marker int is skipped, and the array and count expression are read in the order that
		// writeObject wrote them.
		ins.readInt();
		this.expressionInternal = (IRuntimeArrayCharacteristic) ins.readObject();
		this.entriesInternal = (IRuntimeExpression) ins.readObject();
	}
}

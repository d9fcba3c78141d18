/*
 * Turns a runtime characteristic's value within one transaction into a list of display strings for
 * monitoring. captureCharMonitoringData adds a single entry for a scalar characteristic, or hands
 * arrays to captureArrayMonitoringData, which appends one entry per element to the caller's list.
 * Null values become empty strings, and formatISMValue turns any other value into text through
 * getValueAsString.
 */
package com.zalmeto.eda.component.utils;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.decisionagent.threads.ITransactionState;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.RuntimeDUException;

import java.util.ArrayList;
import java.util.List;

/*
 * Utility class used for monitoring
 */
public class MonitoringUtil {

	/**
	 * Returns a new list with exactly one entry for a scalar characteristic; for an array it has
	 * one entry per element in the size used by captureArrayMonitoringData.
	 */
	public static List<String> captureCharMonitoringData(final IRuntimeCharacteristic runtimeChar, final ITransactionState state) throws RuntimeDUException {
		final List<String> values = new ArrayList<>();
		if (runtimeChar.isArray()) {
			captureArrayMonitoringData(runtimeChar, state, values);
		} else {
			if (runtimeChar.getAtomicVersion().isNull(state)) {
				values.add("");
			} else {
				values.add(formatISMValue(runtimeChar.getAtomicVersion().getValue(state)));
			}
		}

		return values;
	}

	public static void captureArrayMonitoringData(final IRuntimeCharacteristic rch, final ITransactionState state, final List<String> values)
			throws RuntimeDUException {
		final IRuntimeArrayCharacteristic rach = rch.getArrayVersion();
		int size;
		// Dynamic arrays take their current length from the transaction state, while fixed arrays
		// use the declared size; a size of 0 adds nothing.
		if (rach.isDynamic()) {
			size = rach.getActualArraySize(state);
		} else {
			size = rach.getArraySize();
		}

		// array elements are 1-based
		for (int i = 1; i <= size; i++) {
			// A null element still adds an empty string, so list position i-1 always matches
			// element i; for example, a size-3 array with element 2 null gives [v1, "", v3].
			if (rach.isNull(state, i)) {
				values.add("");
			} else {
				values.add(formatISMValue(rach.getValue(state, i)));
			}
		}
	}

	public static String formatISMValue(final ISMValue ismvalue) {
		if (ismvalue == null) {
			return "";
		} else {
			return ismvalue.getValueAsString();
		}

	}

}

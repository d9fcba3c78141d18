/*
 * Runtime contract for a class set: execute maps one input value to an outcome, and the set
 * exposes its outcomes, their count and its data type.
 */
package com.zalmeto.eda.component.classset.runtime.interfaces;

import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.segmentation.IRuntimeOutcome;

public interface IRuntimeClassSet {
	public IRuntimeOutcome execute(ISMValue input) throws ValueException;
	public int getNumberOfOutcomes();
	public IRuntimeOutcome[] getRuntimeOutcomes();
	public DataType getDataType();
}

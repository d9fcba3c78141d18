/*
 * Picks the array result setter for an array characteristic: a dynamic one gets a setter that
 * resizes the array, a static one gets a setter that clips writes to the fixed size.
 */
package com.zalmeto.eda.component.runtime.resultmapping;

import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeArrayCharacteristic;

public class ArrayResultSetterFactory {

	/**
	 * Throwing here stops instances from being made even through reflection, so only the static
	 * method is used.
	 */
	private ArrayResultSetterFactory() {
		throw new IllegalAccessError("Illegal ArrayResultSetterFactory object construction");
	}
	
	public static IArrayResultSetter<ISMValue[]> makePrimitiveArrayResultSetter(IRuntimeArrayCharacteristic atomicArrayCharacteristic) {
		if (atomicArrayCharacteristic != null) {
			if (atomicArrayCharacteristic.isDynamic()) {
				return new DynamicPrimitiveArrayResultSetter(atomicArrayCharacteristic);
			} else {
				return new StaticPrimitiveArrayResultSetter(atomicArrayCharacteristic);
			}
		} else {
			// A null characteristic is refused before any setter is built.
			throw new IllegalArgumentException("Atomic runtime array characteristic must not be null");
		}
	}

}

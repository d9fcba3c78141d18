/*
 * Holds a subgroup's name, numeric id, array flag and defined array size; all four are set in the
 * constructor and only read afterwards.
 */
package com.zalmeto.eda.component.logicaldatamodel.runtime;

import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeSubgroupCharacteristic;

public class RuntimeSubgroupCharacteristic implements IRuntimeSubgroupCharacteristic {

	private static final long serialVersionUID = 4655602516208139956L;
	private String name;
	private int subgroupId;
	private boolean array;
	private int definedArraySize;

	/**
	 * The constructor takes definedArraySize before the array flag, which is the reverse of the
	 * field order, so callers must pass arguments in this order.
	 */
	public RuntimeSubgroupCharacteristic(String name, int subgroupId, int definedArraySize,
			boolean array) {
		this.name = name;
		this.subgroupId = subgroupId;
		this.definedArraySize = definedArraySize;
		this.array = array;
	}

	@Override
	public int getSubgroupId() {
		return subgroupId;
	}

	@Override
	public boolean isArray() {
		return array;
	}

	@Override
	public int getArraySize() {
		return definedArraySize;
	}

	@Override
	public String getName() {
		return name;
	}
}

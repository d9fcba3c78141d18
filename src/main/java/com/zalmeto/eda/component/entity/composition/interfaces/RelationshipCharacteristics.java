/*
 * Names the properties an edge reads and writes through getCharacteristic and setCharacteristic;
 * each constant carries a fixed data type, set at construction and returned by getDataType.
 */
package com.zalmeto.eda.component.entity.composition.interfaces;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;

public enum RelationshipCharacteristics {

	QUALIFIER(DataTypeName.NUMERIC),

	QUALIFIER_NAME(DataTypeName.TEXT),

	VALID_FROM(DataTypeName.DATE),

	VALID_TO(DataTypeName.DATE),

	SENSITIVE(DataTypeName.TEXT);

	private DataTypeName dataType;

	private RelationshipCharacteristics(DataTypeName dataType) {
		this.dataType = dataType;
	}

	public DataTypeName getDataType() {
		return dataType;
	}
	
}

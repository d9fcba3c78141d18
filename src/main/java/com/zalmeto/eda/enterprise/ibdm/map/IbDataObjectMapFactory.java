package com.zalmeto.eda.enterprise.ibdm.map;

import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.IbDataObjectFactory;
import com.zalmeto.eda.enterprise.ibdm.datasource.map.IbDataSourceMapImpl;

/**
 * A {@link com.zalmeto.eda.enterprise.ibdm.IbDataObjectFactory} to used to get {@link com.zalmeto.eda.enterprise.ibdm.map.IbDataObjectMapImpl}.
 */
public enum IbDataObjectMapFactory implements IbDataObjectFactory {
	
	/**
	 * Singleton instance of creating {@link com.zalmeto.eda.enterprise.ibdm.map.IbDataObjectMapImpl}
	 */
	INSTANCE;

	@Override
	public IbDataObject getDataObject() {
		// Each call builds a new data object over its own new map data source, so nothing is
		// shared between the objects returned.
		return new IbDataObjectMapImpl(new IbDataSourceMapImpl());
	}

}

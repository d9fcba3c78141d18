package com.zalmeto.eda.framework.tester.batch.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.util.List;

/**
 * Provider type: callers apply filters and providers implement them. Returning false keeps the
 * record from being submitted.
 */
@ProviderType
public interface IRecordFilter {
	
	/**
	 * IRecordFilter implementations apply a filter on a String list to determine
	 * whether the record should be submitted to the framework or not.
	 * 
	 * @param record List<String>
	 * @return boolean
	 */
    public boolean isConsumableRecord(List<String> record);
}

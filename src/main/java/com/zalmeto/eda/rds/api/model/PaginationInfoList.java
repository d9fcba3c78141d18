/*
 * Fixes the paged holder's result type to a List of items and passes every value to the parent
 * unchanged.
 */
package com.zalmeto.eda.rds.api.model;

import java.util.List;

public class PaginationInfoList <T> extends PaginationInfo<List<T>> {

	public PaginationInfoList(final List<T> results, final int firstRecord, final int maxRecords, final int totalRecords) {
		super(results, firstRecord, maxRecords, totalRecords);
	}

}

/*
 * Carries one page of query results together with the first-record and maximum-record values used
 * to fetch it and the total record count; every field can be changed after construction through
 * its setter.
 */
package com.zalmeto.eda.rds.api.model;

public class PaginationInfo <T> {
	
	protected T result;
	protected int firstRecord;
	protected int maxRecords;
	protected int totalRecords;
	
	/**
	 * Stores all four values as given with no range check, so a negative first record or a total
	 * smaller than the page is kept unchanged.
	 */
	public PaginationInfo(final T result, final int firstRecord, final int maxRecords, final int totalRecords) {
		super();
		this.result = result;
		this.firstRecord = firstRecord;
		this.maxRecords = maxRecords;
		this.totalRecords = totalRecords;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public int getFirstRecord() {
		return firstRecord;
	}

	public void setFirstRecord(int firstRecord) {
		this.firstRecord = firstRecord;
	}

	public int getMaxRecords() {
		return maxRecords;
	}

	public void setMaxRecords(int maxRecords) {
		this.maxRecords = maxRecords;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}
	
}

/*
 * Serializable contract for a query's lifecycle IDs, paging window, source table, required
 * columns, result list and database handle, which is exchanged with IDbDataSourceService.
 */
package com.zalmeto.eda.framework.database.service.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;
import java.util.List;

@ProviderType
public interface IDbQueryParams extends Serializable {

	/**
	 * In DbQueryParams, a repeat call before close throws DbServiceException.
	 */
	public String establishConnection();					//> allocates a connection ID
	
	/**
	 * True while a results-set ID is held; isEstablished tracks the connection ID the same way,
	 * and close resets both to false.
	 */
	public boolean isOpened();

	public boolean isEstablished();
	
	public String getConnectionID();
	
	public String open();										//> allocates a resultset ID
	
	public String getResultsSetID();
	
	public void close();										//> Performs both close connection and close query.
	
	/**
	 * The start row is a long, but the fetch size is an int.
	 */
	public void setRowFetchStart(long startRow);
	
	public void setRowFetchSize(int size);
	
	public long getRowFetchStart();
	
	public int getRowFetchSize();
	
	public String[] getRequiredColumnNames();
	
	public void setRequiredColumnNames(String[] columnNames);
	
	public String getSourceTableName();
	
	public void setSourceTableName(String tableName);	
	
	public List<String> getResultsTarget();

	public void setResultsTarget(List<String> resultsTarget);
	
	public int getRowsReadCount();
	
	public void setRowsReadCount(int rowsReadCount);

	public IDbConnectionInfo getConnectionInfo();

	public void setConnectionInfo(IDbConnectionInfo connectionInfo);
}

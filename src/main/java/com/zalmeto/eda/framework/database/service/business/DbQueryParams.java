/*
 * Keeps the state of one database query as a serializable value that is passed to and returned
 * from IDbDataSourceService calls. Two IDs track its lifecycle. establishConnection and open each
 * assign a value from Guid.get(), and each throws DbServiceException if its ID is already set.
 * close clears both IDs so they can be assigned again. The other fields are plain paging, source
 * and target settings, and the column-name array is copied both on the way in and on the way out.
 */
package com.zalmeto.eda.framework.database.service.business;

import com.zalmeto.eda.framework.common.business.interfaces.utils.Guid;
import com.zalmeto.eda.framework.database.service.business.exceptions.DbServiceException;
import com.zalmeto.eda.framework.database.service.business.interfaces.DbServiceConst;
import com.zalmeto.eda.framework.database.service.business.interfaces.IDbConnectionInfo;
import com.zalmeto.eda.framework.database.service.business.interfaces.IDbQueryParams;

import java.util.Arrays;
import java.util.List;

public class DbQueryParams implements IDbQueryParams {

	private static final long serialVersionUID = 1L;
	
	private String connectionID;
	private String resultsSetID;
	private long rowFetchStart;
	private int rowFetchSize;
	/**
	 * Held by reference, unlike the column names, so the caller's list and this field are the same
	 * object.
	 */
	private List<String> resultsTarget;
	private String[] requiredColumnNames;
	private String sourceTableName;
	private int rowsReadCount;
	private IDbConnectionInfo connectionInfo;
	
	@Override
	public String establishConnection() {
		
		// Calling this twice without close in between throws ERROR_CONN_ALREADY_OPEN with a null
		// cause.
		if (this.isEstablished())
			throw new DbServiceException(DbServiceConst.ERROR_CONN_ALREADY_OPEN, null);
		
		this.connectionID = Guid.get();
		return this.connectionID;
	}

	@Override
	public String getConnectionID() {
		return this.connectionID;
	}

	@Override
	public String open() {
		
		// This does not check isEstablished, so open can run before establishConnection; a repeat
		// call without close throws ERROR_QUERY_ALREADY_OPEN.
		if (this.isOpened())
			throw new DbServiceException(DbServiceConst.ERROR_QUERY_ALREADY_OPEN, null);
		
		this.resultsSetID = Guid.get();
		return this.resultsSetID;
	}

	@Override
	public String getResultsSetID() {
		return this.resultsSetID;
	}

	@Override
	public boolean isOpened() {
		return null != this.resultsSetID;
	}

	@Override
	public boolean isEstablished() {
		return null != this.connectionID;
	}

	@Override
	public void close() {
		// Clears both IDs together and leaves the paging, table, column and target settings in
		// place for reuse.
		this.connectionID = null;
		this.resultsSetID = null;
	}

	@Override
	public void setRowFetchStart(long startRow) {
		this.rowFetchStart = startRow;
	}

	@Override
	public void setRowFetchSize(int size) {
		this.rowFetchSize = size;
	}

	@Override
	public long getRowFetchStart() {
		return this.rowFetchStart;
	}

	@Override
	public int getRowFetchSize() {
		return this.rowFetchSize;
	}

	@Override
	public List<String> getResultsTarget() {
		return this.resultsTarget;
	}

	@Override
	public void setResultsTarget(List<String> target) {
		this.resultsTarget = target;
	}

	@Override
	public String[] getRequiredColumnNames() {
		// Requires setRequiredColumnNames to have run first, since a null array cannot be copied.
		return Arrays.copyOf(this.requiredColumnNames, this.requiredColumnNames.length);
	}

	@Override
	public void setRequiredColumnNames(String[] columns) {
		this.requiredColumnNames = Arrays.copyOf(columns, columns.length);
	}

	@Override
	public String getSourceTableName() {
		return this.sourceTableName;
	}

	@Override
	public void setSourceTableName(String table) {
		this.sourceTableName = table;
	}

	@Override
	public int getRowsReadCount() {
		return this.rowsReadCount;
	}

	@Override
	public void setRowsReadCount(int rows) {
		this.rowsReadCount = rows;
	}

	@Override
	public IDbConnectionInfo getConnectionInfo() {
		return this.connectionInfo;
	}

	@Override
	public void setConnectionInfo(IDbConnectionInfo info) {
		this.connectionInfo = info;
	}
}

/*
 * Remote interface for browsing databases, tables and columns and for running paged queries. Every
 * method declares RemoteException, and the query calls pass and return IDbQueryParams so that
 * query state travels with that object.
 */
package com.zalmeto.eda.framework.database.service.business.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.service.interfaces.IFrameworkService;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

@ProviderType
public interface IDbDataSourceService extends IFrameworkService, Remote {
	
	public Collection<IDbConnectionInfo> 	getDatabases() throws RemoteException;


	public Collection<String> 				getTableNames(IDbConnectionInfo dbSource) throws RemoteException;

	
	/**
	 * Each browsing method also has an overload that takes a leading filter string.
	 */
	public Collection<IDbConnectionInfo> 	getDatabases(String filter) throws RemoteException;

	
	public Collection<String> 				getTableNames(String filter, IDbConnectionInfo dbSource) throws RemoteException;

	
	public Collection<String> 				getColumnNames(IDbConnectionInfo dbSource, String tableName) throws RemoteException;


	public Collection<String> 				getColumnNames(String filter, IDbConnectionInfo dbSource, String tableName) throws RemoteException;


	public IDbQueryParams					getQueryResults(IDbQueryParams queryParams) throws RemoteException;


	/**
	 * Builds a params object from a source URI and a database handle; the other query methods take
	 * an IDbQueryParams back in.
	 */
	public IDbQueryParams					initialiseQuery(String sourceCsvUri, IDbConnectionInfo dbSource) throws RemoteException;
	
	
	public void								closeQuery(IDbQueryParams queryParams) throws RemoteException;
	
	
	public IDbQueryParams					openQuery(IDbQueryParams queryParams) throws RemoteException;
	
}

package com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.common.business.interfaces.registry.IFrameworkRegistry;
import com.zalmeto.eda.framework.database.service.business.exceptions.DbServiceException;
import com.zalmeto.eda.framework.database.service.business.interfaces.IDbConnectionInfo;
import com.zalmeto.eda.framework.database.service.business.interfaces.IDbDataSourceService;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.IServer;
import com.zalmeto.eda.framework.servers.management.business.model.interfaces.ServerType;
import com.zalmeto.eda.framework.servers.management.business.service.interfaces.IServersManagementService;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Database helper for retrieving database-centric information
 */
@ProviderType
public abstract class DbConnectorHelper {

    /** The logger */
    private static final ExpLogger LOGGER = new ExpLogger(DbConnectorHelper.class);

    /**
     * Retrieve the available job servers.
     * 
     * @return The servers
     */
    public static Set<IServer> getAvailableJobServers() {
        IServersManagementService serverManager =
                FrameworkRegistry.instance().getFrameworkService(IServersManagementService.class);
        // Only servers registered as job servers are returned.
        return serverManager.getServers(ServerType.job);

    }

    /**
     * Retrieve the available databases.
     *
     * @param jobServer The job server
     * @return The collection of databases available
     * @throws RemoteException Any exceptions thrown while querying for databases
     */
    public static Collection<IDbConnectionInfo> getAvailableDatabases(IServer jobServer) throws RemoteException {
        // The port is passed as text because the override map only holds strings.
        return getAvailableDatabases(jobServer.getHost(), String.valueOf(jobServer.getPort()), jobServer.getProtocol());
    }

    /**
     * Retrieve the available databases.
     *
     * @param host The job server host
     * @param port The job server port
     * @param protocol The job server protocol
     * @return The collection of databases available
     * @throws RemoteException Any exceptions thrown while querying for databases
     */
    public static Collection<IDbConnectionInfo> getAvailableDatabases(String host, String port, String protocol) throws RemoteException {

        // Override the database connection properties
        Map<String, String> dict = new HashMap<>();
        // These three entries are passed to the registry lookup, so the service returned is the
        // one for the given server rather than the default one.
        dict.put("host.key", host);
        dict.put("port.key", port);
        dict.put("protocol.key", protocol);

        // operation name: getDatabases
        IDbDataSourceService dbService =
                FrameworkRegistry.instance().getFrameworkService(IDbDataSourceService.class, dict);

        // invoke operation
        return dbService.getDatabases();

    }

    /**
     * Retrieve the available databases.
     * 
     * @return The collection of databases available
     * @throws RemoteException Any exceptions thrown while querying for databases
     */
    public static Collection<IDbConnectionInfo> getAvailableDatabases() throws RemoteException {
        // operation name: getDatabases
        IDbDataSourceService dbService =
                FrameworkRegistry.instance().getFrameworkService(IDbDataSourceService.class);

        // invoke operation
        return dbService.getDatabases();

    }

    /**
     * Retrieve the available table names for a database connection on a job server.
     * 
     * @param jobServer The job server
     * @param dbConnection The database to query for the tables
     * @return The collection of table name available
     * @throws RemoteException Any exceptions thrown while querying for table names
     */
    public static Collection<String> getAvailableTableNames(IServer jobServer, IDbConnectionInfo dbConnection)
            throws RemoteException {

        // Override the database connection properties
        Map<String, String> dict = new HashMap<>();
        dict.put("host.key", jobServer.getHost());
        dict.put("port.key", String.valueOf(jobServer.getPort()));
        dict.put("protocol.key", jobServer.getProtocol());

        // operation name: getTableNames
        IDbDataSourceService dbService =
                FrameworkRegistry.instance().getFrameworkService(IDbDataSourceService.class, dict);

        // invoke operation
        return dbService.getTableNames(dbConnection);

    }

    /**
     * Retrieve the job server with the given name.
     * 
     * @param serverName The job server name to query
     * @return The job server found, otherwise throws an exception
     */
    public static IServer getJobServer(String serverName) {
        // TODO there is a hole here, this should filter by protocol too so we know it is a job server
        IServersManagementService serverManager =
                FrameworkRegistry.instance().getFrameworkService(IServersManagementService.class);
        // An unknown name throws DbServiceException "00004", so this method never returns null.
        IServer jobServer = serverManager.getServer(serverName);
        if (jobServer == null) {
            throw new DbServiceException("00004", null);
        }
        return jobServer;

    }

    /**
     * Retrieve the database connection that matches the name
     * 
     * @param jobServer The job server to query
     * @param dbName The database connection to match
     * @return The database found, otherwise throws an exception
     * @throws RemoteException Any service related exceptions thrown while querying for the databases.
     */
    public static IDbConnectionInfo getDatabase(IServer jobServer, String dbName) throws RemoteException {
        return getDatabase(jobServer.getHost(), String.valueOf(jobServer.getPort()), jobServer.getProtocol(), dbName);
    }

    /**
     * Retrieve the database connection that matches the name
     * 
     * @param host The job server host
     * @param port The job server port
     * @param protocol The job server protocol
     * @param dbName The database connection to match
     * @return The database found, otherwise throws an exception
     * @throws RemoteException Any service related exceptions thrown while querying for the databases.
     */
    public static IDbConnectionInfo getDatabase(String host, String port, String protocol, String dbName)
            throws RemoteException {
        IDbConnectionInfo iDbConnectionInfo = null;
        if (dbName != null) {
            Collection<IDbConnectionInfo> dbs;
            // If any of host, port or protocol is null, the default service is queried without
            // overrides.
            if (host != null && port != null && protocol != null) {
                dbs = DbConnectorHelper.getAvailableDatabases(host, port, protocol);
            }
            else {
                dbs = DbConnectorHelper.getAvailableDatabases();
            }
            if (dbs != null) {
                // The loop does not stop at a match. If several connections share the ID, the last
                // one wins.
                for (IDbConnectionInfo connectionInfo : dbs) {
                    if (dbName.equals(connectionInfo.getConnectionID())) {
                        iDbConnectionInfo = connectionInfo;
                    }
                }
            }
        }
        if (iDbConnectionInfo == null) {
            // A null dbName, a null result or no matching connection all throw DbServiceException
            // "00006". Callers never get null back.
            throw new DbServiceException("00006", null);
        }
        return iDbConnectionInfo;

    }

    /**
     * Retrieve all the columns from a table in a database connection on a job server.
     * 
     * @param jobServer The job server to query
     * @param dbConnection The database connection
     * @param tableName The view table to query
     * @return The collection of column names for the table
     * @throws RemoteException Any exceptions thrown while querying for column names
     */
    public static Collection<String> getColumnNames(IServer jobServer, IDbConnectionInfo dbConnection, String tableName)
            throws RemoteException {

        // Override the database connection properties
        Map<String, String> dict = new HashMap<>();
        dict.put("host.key", jobServer.getHost());
        dict.put("port.key", String.valueOf(jobServer.getPort()));
        dict.put("protocol.key", jobServer.getProtocol());

        // operation name: getColumnNames
        IDbDataSourceService dbService =
                FrameworkRegistry.instance().getFrameworkService(IDbDataSourceService.class, dict);

        // invoke operation
        return dbService.getColumnNames(dbConnection, tableName);

    }

    /**
     * Retrieve all the columns from a table in a database connection.
     * 
     * @param dbConnection The database connection
     * @param tableName The view table to query
     * @return The collection of column names for the table
     * @throws RemoteException Any exceptions thrown while querying for column names
     */
    public static Collection<String> getColumnNames(IDbConnectionInfo dbConnection, String tableName)
            throws RemoteException {

        // operation name: getColumnNames
        IDbDataSourceService dbService =
                FrameworkRegistry.instance().getFrameworkService(IDbDataSourceService.class);

        // invoke operation
        return dbService.getColumnNames(dbConnection, tableName);

    }

    /**
     * Retrieve all the columns from a table in a database connection on a job server.
     * 
     * @param jobServerName The job server name to query
     * @param dbName The name of the database connection to use on the job server for querying
     * @param tableName The view table name to query
     * @return The collection of column names for the database connection table
     * @throws RemoteException Any exceptions thrown while querying for column names
     */
    public static Collection<String> getColumnNames(String jobServerName, String dbName, String tableName)
            throws RemoteException {

        // Starts as the immutable empty set, which is returned when no lookup succeeds, so callers
        // must not add to the result.
        Collection<String> cols = Collections.emptySet();
        // are the servers available to do a remote lookup, or deploy locally
        boolean useLookup = useServiceLookup();
        // Remote path: resolve the job server, then the named database on it, then its columns.
        if (useLookup) {

            // Get the server to run a job query on
            IServer iServer = getJobServer(jobServerName);
            if (iServer != null) {
                IDbConnectionInfo dbConnection = getDatabase(iServer, dbName);
                if (dbConnection != null) {
                    cols = getColumnNames(iServer, dbConnection, tableName);
                }
            }

        }
        else {
            // TODO - how should we use the jobServerName??

            // Get the dbConnection from this block to run a query
            IDbConnectionInfo dbConnection = getDatabase(null, null, null, dbName);
            if (dbConnection != null) {
                cols = getColumnNames(dbConnection, tableName);
            }
        }
        return cols;

    }

    /**
     * Retrieve all the columns from a table in a database connection.
     * 
     * @param dbName The name of the database connection to use for querying
     * @param tableName The view table name to query
     * @return The collection of column names for the database connection table
     * @throws RemoteException Any exceptions thrown while querying for column names
     */
    public static Collection<String> getColumnNames(String dbName, String tableName)
            throws RemoteException {

        // Same immutable empty default as above.
        Collection<String> cols = Collections.emptySet();
        // Get the dbConnection from this block to run a query
        IDbConnectionInfo dbConnection = getDatabase(null, null, null, dbName);
        if (dbConnection != null) {
            cols = getColumnNames(dbConnection, tableName);
        }

        return cols;

    }

    /**
     * Check if the servers are available to use remote service lookup.
     * 
     * @return TRUE if remote calls are allowed
     */
    public static boolean useServiceLookup() {
        // Remote lookup needs the servers management service and a data source service factory to
        // both be registered.
        IFrameworkRegistry registry = FrameworkRegistry.instance();
        // are the servers available to do a remote lookup, or deploy locally
        boolean useLookup = registry.isFrameworkServiceRegistered(IServersManagementService.class);
        if (useLookup) {
            try {
                useLookup = registry.isFrameworkServiceFactoryRegistered(IDbDataSourceService.class);
            } catch (Exception ex) {
                // Any failure while checking the factory is logged and treated as local mode.
                LOGGER.error(LoggerUtilities.getMessage("{0}", ex.getLocalizedMessage()));
                useLookup = false;
            }
        }
        return useLookup;
    }

}

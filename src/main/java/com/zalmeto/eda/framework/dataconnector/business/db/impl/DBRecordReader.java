/*
 * Reads a database table one row per call, in the shape of a header-and-record reader. The
 * constructor takes the database, table, host and port from the data source's parsed parameters
 * and resolves the connection info. The first readLine opens a query through initialise, which
 * fetches the service from the framework registry on first use. Each later call fetches the row at
 * lineCount and moves lineCount forward. queryParams is null whenever no query is open: a service
 * error or done() closes the query and clears it, and the next readLine opens it again.
 */
package com.zalmeto.eda.framework.dataconnector.business.db.impl;

import com.zalmeto.eda.framework.common.business.interfaces.registry.FrameworkRegistry;
import com.zalmeto.eda.framework.database.service.business.exceptions.DbServiceException;
import com.zalmeto.eda.framework.database.service.business.interfaces.IDbConnectionInfo;
import com.zalmeto.eda.framework.database.service.business.interfaces.IDbDataSourceService;
import com.zalmeto.eda.framework.database.service.business.interfaces.IDbQueryParams;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DbConnectorHelper;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSource;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IHeaderRecordReader;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * The implementation of the {@link IHeaderRecordReader} for database
 *
 */
public class DBRecordReader implements IHeaderRecordReader {

    private IDbConnectionInfo dbConn;
    private final String dbTable;
    private IDbQueryParams queryParams;
    /**
     * One-based start position of the next row to fetch. For example, it starts at 1 and becomes 2
     * after the first row is read, so the next call asks the query for row 2.
     */
    private int lineCount = 1;

    /**
     * Cached column names, filled on first use from the data source characteristics by
     * getHeaderLine or initialise, and passed to the query as the required columns.
     */
    private String[] columnNames;
    private final IDataSource dbDataSource;
    private static final ExpLogger LOGGER = new ExpLogger(DBRecordReader.class);
    /**
     * Resolved once by getDatabaseService and then reused by every query call.
     */
    private IDbDataSourceService databaseService = null;
    private final String jobServerHost;
    private final String jobServerPort;

    public DBRecordReader(final IDataSource dbSource) {
        dbDataSource = dbSource;
        Map<String, String> dbParams = dbDataSource.getParsedParams();
        String dbName = dbParams.get("db");
        dbTable = dbParams.get("table");
        jobServerHost = dbParams.get("host");
        jobServerPort = dbParams.get("port");
        try {
            // The connection is looked up by database name only. A RemoteException is logged and
            // rethrown as a DbServiceException, so a reader that cannot resolve its connection is
            // never built.
            dbConn = DbConnectorHelper.getDatabase(null, null, null, dbName);
        } catch (final RemoteException ex) {
            final String message = ex.getLocalizedMessage();
            LOGGER.error(message);
            throw new DbServiceException("00006", new String[]{message}, ex);
        }
    }

    /**
     * The data source header names
     *
     * @return String[] data source header names
     */
    @Override
    public String[] getHeaderLine() {
        if (columnNames == null) {
            columnNames = dbDataSource.getCharacteristics();
        }
        // A copy is returned so callers cannot change the cached names that initialise passes to
        // the query.
        return Arrays.copyOf(columnNames, columnNames.length);
    }

    /**
     * Returns the text values of the next row from the DB, or null when no
     * more rows are read.
     *
     * @return List<String> text values of the next row
     */
    @Override
    public List<String> readLine() throws IOException {
        List<String> values = new ArrayList<>();

        if (queryParams == null) {
            initialise();
        }
        // Asks for exactly one row at the current position, collected into the values list. On the
        // third call, for example, the start is 3.
        queryParams.setRowFetchSize(1);
        queryParams.setRowFetchStart(lineCount);
        queryParams.setResultsTarget(values);

        IDbDataSourceService dbService = getDatabaseService();
        boolean serviceError = false;
        try {
            // The service returns updated query params, which replace the field so that later
            // fetches and close use them.
            queryParams = dbService.getQueryResults(queryParams);
            int linesRead = queryParams.getRowsReadCount();

            // Zero rows read marks the end of the table: the method returns null and leaves the
            // query open until done() is called.
            if (linesRead > 0) {
                lineCount += linesRead;
                values = queryParams.getResultsTarget();
            } else {
                values = null;
            }
        } catch (final RemoteException | DbServiceException ex) {
            serviceError = true;
            LOGGER.error(ex.getLocalizedMessage());
            throw new IOException(ex);
        } finally {
            // The query is closed only on failure; successful reads keep it open across calls.
            if (serviceError) {
                close();
            }
        }
        return values;
    }

    /**
     * Called to close the underlying reader.
     */
    @Override
    public void done() {
        close();
    }

    /**
     * Opens the query on the table, reading the column names from the data
     * source if they are not known yet.
     *
     * @throws IOException
     */
    private void initialise() throws IOException {
        if (columnNames == null) {
            columnNames = dbDataSource.getCharacteristics();
        }
        IDbDataSourceService dbService = getDatabaseService();

        if (dbService != null) {
            boolean serviceError = false;
            try {
                queryParams = dbService.initialiseQuery("", dbConn);
                // The columns and the table are set on the initialised params before openQuery is
                // called, so the opened query carries them.
                queryParams.setRequiredColumnNames(columnNames);
                queryParams.setSourceTableName(dbTable);
                queryParams = dbService.openQuery(queryParams);
            } catch (final RemoteException | DbServiceException ex) {
                serviceError = true;
                LOGGER.error(ex.getLocalizedMessage());
                throw new IOException(ex);
            } finally {
                if (serviceError) {
                    close();
                }
            }
        } else {
            // With no service available, the method fails with an IOException that has no message.
            throw new IOException();
        }
    }

    /**
     * Closes the table if it's open.
     */
    private void close() {
        if (queryParams != null) {
            IDbDataSourceService dbService = getDatabaseService();
            try {
                dbService.closeQuery(queryParams);
            } catch (final RemoteException | DbServiceException ex) {
                // Close errors are only logged; the finally block still clears queryParams, so the
                // next readLine opens a new query.
                LOGGER.error(ex.getLocalizedMessage());
            } finally {
                queryParams = null;
            }
        }
    }

    private IDbDataSourceService getDatabaseService() {
        if (databaseService == null) {
            // When service lookup is enabled, the host and port select the service; otherwise the
            // default registration is used.
            if (DbConnectorHelper.useServiceLookup()) {
                Map<String, String> dict = new HashMap<>();
                dict.put("host.key", jobServerHost);
                dict.put("port.key", jobServerPort);
                databaseService = FrameworkRegistry.instance().getFrameworkService(IDbDataSourceService.class, dict);
            } else {
                databaseService = FrameworkRegistry.instance().getFrameworkService(IDbDataSourceService.class);
            }
        }
        return databaseService;
    }
}

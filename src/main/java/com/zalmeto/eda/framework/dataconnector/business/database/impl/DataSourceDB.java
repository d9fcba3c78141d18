package com.zalmeto.eda.framework.dataconnector.business.database.impl;

import com.zalmeto.eda.component.lds.business.interfaces.ILDSCharacteristic;
import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceException;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceHelper;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DataSourceType;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.DbConnectorHelper;
import com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSource;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Database Data Source. Implements characteristics using the result of a
 * remote request with a given server, database and table, and the columns as
 * characteristics for the data source. Stores all of the result columns as
 * potential characteristics.
 *
 */
public class DataSourceDB implements IDataSource {

    /**
     * Stays null until init runs, so init must be called before getParsedParams or
     * getCharacteristics.
     */
    private Map<String, String> parsedParams = null;

    private List<String> databaseColumnNames;


    /**
     * Not applicable.
     *
     * @param parameters not relevant
     * @return true always
     */
    @Override
    public boolean init(final String[] parameters) {
        // The array is ignored and an empty location string is parsed instead.
        return init("");
    }

    /**
     * Parses the parameters for database, table, etc.
     *
     * @param parameters string of data source params
     * @return true always
     */
    @Override
    public boolean init(final String parameters) {
        parsedParams = DataSourceHelper.parseDataLocation(parameters);
        databaseColumnNames = null;

	   return true;
    }

    @Override
    public String getType() {
        return DataSourceType.DATABASE.name();
    }

    /**
     * Gets the table columns as available characteristics from the db.
     *
     * @return the list of columns of the given table.
     */
    @Override
	public String[] getCharacteristics() {

        // Column names are fetched once and cached until the next init, including an empty list
        // from a failed lookup.
        if ( databaseColumnNames == null ) {
            final Collection<String> chars = getCharacteristicNames();

            databaseColumnNames = new ArrayList<String>(chars);
        }

        final List<String> ret = databaseColumnNames;

        // A new array is returned on each call, so callers cannot change the cached list.
        return ret.toArray(new String[ret.size()]);
	}

    /**
     * Not supported.
     *
     * @param characteristic not relevant
        * @return null
     */
    @Override
	public DataTypeName getCharacteristicTypeName(final String characteristic) {

        return null;
    }

    /**
     * Not supported.
     *
     * @param characteristic not relevant
     * @return -1
     */
    @Override
	public int getCharacteristicLength(final String characteristic) {
		return -1;
	}

    /**
     * Not supported.
     *
     * @param characteristics not relevant
     * @return never returns
     * @throws UnsupportedOperationException always
     */
    @Override
	public boolean negotiate(final ILDSCharacteristic[] characteristics) {

        throw new UnsupportedOperationException("Not supported yet.");
	}

    /**
     * Not supported.
     *
     * @param start not relevant
     * @param length not relevant
     * @param values not relevant
     * @return never returns
     * @throws DataSourceException Dummy for interface
     * @throws UnsupportedOperationException always
     */
    @Override
	public int fetch(final long start, final int length, final String[] values)
				throws DataSourceException {

        throw new UnsupportedOperationException("Not supported yet.");
	}

    /* (non-Javadoc)
     * @see com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces.IDataSource#getParsedParams()
     */
    @Override
    public Map<String, String> getParsedParams() {

        return parsedParams;
    }

    /**
     * Returns an empty collection when server, db or table is missing or empty, or when the remote
     * call fails, so callers never get null.
     */
    private Collection<String> getCharacteristicNames() {

        Collection<String> cols;

        cols = Collections.emptyList();

        final Map<String, String> data = getParsedParams();
        final String server = data.get("server");
        final String db = data.get("db");
        final String table = data.get("table");

        if ( DataSourceDB.validParams(server, db, table) ) {

            try {

                cols = DbConnectorHelper.getColumnNames(server, db, table);

            } catch (final RemoteException ex) {
                // The remote failure is swallowed; callers see no characteristics rather than an
                // exception.
                cols = Collections.emptyList();
            }
        }

        return cols;
    }

    /**
     * All three values must be non-null and non-empty for the remote lookup to run.
     */
    private static boolean validParams(
                                        final String server,
                                        final String db,
                                        final String table) {

        return (server != null && !server.isEmpty() &&
                db != null && !db.isEmpty() &&
                table != null && !table.isEmpty());
    }

}

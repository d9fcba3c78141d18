package com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces;

/**
 * A data source could not deliver its records; the cause tells why.
 */
public class DataSourceException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataSourceException(Throwable cause) {
        super(cause);
    }
}

package com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces;

import aQute.bnd.annotation.ProviderType;

@ProviderType
@SuppressWarnings("javadoc")
public enum DataSourceType {

    CSV, DATABASE, XML;

    /**
     * Look up a data source type by its name.
     * 
     * @param type The data source type
     * @return A data source type from string value, or {@code null} if there is none with that name
     */
    public static DataSourceType getDataSourceType(String type) {

        try {
            // valueOf is case sensitive, so "csv" gives null. A null name throws
            // NullPointerException, which is not caught here.
            return valueOf(type);
        } catch (IllegalArgumentException ex) {
            return null;
        }

    }

}

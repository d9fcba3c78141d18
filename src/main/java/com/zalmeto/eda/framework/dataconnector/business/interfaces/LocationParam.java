/*
 * Key and value constants for location strings built as key=value entries joined by semicolons,
 * for example type=db;host=…;port=…; with csv, esv, db and xml as type values.
 */
package com.zalmeto.eda.framework.dataconnector.business.interfaces;

import aQute.bnd.annotation.ProviderType;

@ProviderType
public class LocationParam {
    
    private LocationParam() {
        // Throwing here, instead of only hiding the constructor, also stops instances created
        // through reflection.
        throw new IllegalStateException("Constants class - should not be instantiated");
    }

    /**
     * Separator between type: value pairs.
     */
    public static final String DELIM = ";";
    /**
     * Separator between key and value.
     */
    public static final String SEP = "=";

    /**
     * Key shared by every location kind; its value selects the type and with it the other keys
     * that apply.
     */
    public static final String ALL_TYPE = "type";

    public static final String CSV = "csv";
    public static final String ESV = "esv";

    public static final String CSV_HAS_HEADER = "hasHeader";

    public static final String DB = "db";

    public static final String DB_JSF = "jsf";
    public static final String DB_SERVER = "server";
    public static final String DB_HOST = "host";
    public static final String DB_PORT = "port";
    public static final String DB_TABLE = "table";

    public static final String XML = "xml";
    

}

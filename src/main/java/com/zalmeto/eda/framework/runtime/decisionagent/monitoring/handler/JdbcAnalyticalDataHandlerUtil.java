package com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility methods shared by the JDBC analytical data handlers.
 *
 */
public final class JdbcAnalyticalDataHandlerUtil {
    
    /**
     * Matches every character other than an ASCII letter, digit or underscore.
     */
    private static final String TRAVERSAL_REGEX = "[^A-Za-z0-9_]";
    private static final Pattern TRAVERSAL_PATTERN = Pattern.compile(TRAVERSAL_REGEX);    
    private static final String EMPTY_STRING = "";    
    
    private JdbcAnalyticalDataHandlerUtil() {
        // Not to be initialized
    }
    
    /**
     * Filters and searches a given table name for special characters.
     * 
     * @param tableName The table name to filter.
     * @return String Table name without any special characters
     */
    public static String filterTableName(String tableName) {
        
        Matcher matcher = TRAVERSAL_PATTERN.matcher(tableName);
        
        // Example: "my-table; x" becomes "mytablex". A name made only of such characters, like
        // "--", becomes an empty string.
        if (matcher.find()) {
            String filteredTableName = 
                matcher.replaceAll(EMPTY_STRING);
            return filteredTableName;
        }
        
        return tableName;
    }
}

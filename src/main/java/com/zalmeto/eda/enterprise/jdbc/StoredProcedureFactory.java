package com.zalmeto.eda.enterprise.jdbc;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.jdbc.service.CallableFunction;
import com.zalmeto.eda.enterprise.jdbc.service.SimpleStoredProcedure;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.StoredProcedure;

/**
 * Responsible for creating stored procedure and caching to improve performance
 */
public class StoredProcedureFactory
{

    private static final transient Logger LOGGER = LoggerFactory.getLogger(StoredProcedureFactory.class);

    private final DataSource dataSource;

    /**
     * The cache is keyed by name only. A later call with the same name returns the cached instance
     * and ignores its own parameter list and isFunction flag.
     */
    private final Map<String, StoredProcedure> storedProcedureCache = new HashMap<String, StoredProcedure>();

    public StoredProcedureFactory(DataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    /**
     * Returns stored procedure and caches to factory
     * @param name Stored procedure name
     * @param sqlParameterList List of SQL parameter
     * @param isFunction Stored procedure flag
     * @return Stored procedure
     */
    public StoredProcedure getStoredProcedure(String name, List<SqlParameter> sqlParameterList, boolean isFunction)
        throws CoreBusinessException
    {
        // Check stored procedure instance in cache map
        if (storedProcedureCache.containsKey(name))
        {
            // Return stored procedure instance
            return storedProcedureCache.get(name);
        }

        // This value is used only for logging, and a null list shows as "empty". The list itself
        // still goes to the constructor unchanged.
        String parameterSize = sqlParameterList == null ? "empty" : String.valueOf(sqlParameterList.size());

        // Stored procedure instance is not found.. create a new instance
        LOGGER.debug(
            LoggerUtilities.getSLF4JMessage(
            "Create new stored procedure [Name={}, Parameter Size={}]", name, parameterSize));

        StoredProcedure storedProcedure = null;

        // The flag chooses CallableFunction or SimpleStoredProcedure only when the name is first
        // created. After that, the cached type wins.
        if (isFunction)
        {
            LOGGER.debug("Create function");

            // Creates callable function instance
            storedProcedure = new CallableFunction(dataSource, name, sqlParameterList);
        }
        else
        {
            LOGGER.debug("Create stored procedure");

            // Creates simple stored stored procedure instance
            storedProcedure = new SimpleStoredProcedure(dataSource, name, sqlParameterList);
        }

        // Cache stored procedure instance
        storedProcedureCache.put(name, storedProcedure);

        return storedProcedure;
    }
}

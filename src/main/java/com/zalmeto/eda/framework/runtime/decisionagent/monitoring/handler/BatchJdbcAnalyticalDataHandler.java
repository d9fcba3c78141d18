package com.zalmeto.eda.framework.runtime.decisionagent.monitoring.handler;

import com.zalmeto.eda.framework.runtime.common.config.SecurityConfig;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.AnalyticalDataHandlerException;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.ConfigurationPropertyNotFoundException;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.IConfigurationProperties;
import com.zalmeto.eda.framework.runtime.decisionagent.monitoring.TransactionEvent;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Queue;

/**
 * This analytical data handler writes the decision transactional data
 * in the designated database using the given JDBC driver. This handler uses
 * batching to optimize performance using the base class
 * {@link BatchAnalyticalDataHandler}.
 *
 * Note: Configuration is read using the property name given by
 * <i>monitoring.handler.&lt;handler_name&gt;</i> and the sub-property names
 * below. The javax.net.ssl.* properties are read from the security
 * configuration without the prefix. All properties are case-sensitive.
 * <pre>
 *    monitoring.handler.&lt;handler_name&gt;.driver=
 *    monitoring.handler.&lt;handler_name&gt;.url=
 *    monitoring.handler.&lt;handler_name&gt;.batchExecuteSize=
 *    monitoring.handler.&lt;handler_name&gt;.tableName=
 *    monitoring.handler.&lt;handler_name&gt;.username=
 *    monitoring.handler.&lt;handler_name&gt;.password=
 * </pre>
 *
 */
public class BatchJdbcAnalyticalDataHandler
    extends BatchAnalyticalDataHandler {

  
    private int writeCount = 0;
    private int lastWriteCount = 0;
    private int batchExecuteSize;
    private ComboPooledDataSource cpds;
    private String tableName;

    /**
     * Name of the JDBC driver class property.
     */
    private static final String DB_DRIVER = "driver";

    /**
     * Name of the JDBC connection string property.
     */
    private static final String DB_URL = "url";

    /**
     * Name of JDBC batch insert size property.
     */
    private static final String DB_BATCH_SIZE = "batchExecuteSize";

    /**
     * Name of the database user name property.
     */
    private static final String DB_USER = "username";

    /**
     * Name of the database password property.
     */
    private static final String DB_PASSWORD = "password";

    /**
     * Name of the javax.net.ssl.trustStore property.
     */
    private static final String TRUST_STORE = "trustStore";

    /**
     * Name of the javax.net.ssl.trustStorePassword property.
     */
    private static final String TRUST_STORE_PASSWORD = "trustStorePassword";

    /**
     * Name of the javax.net.ssl.trustStoreType property.
     */
    private static final String TRUST_STORE_TYPE = "trustStoreType";

    /**
     * Name of the javax.net.ssl.trustStoreProvider property.
     */
    private static final String TRUST_STORE_PROVIDER = "trustStoreProvider";

    /**
     * Name of the javax.net.ssl.keyStore property.
     */
    private static final String KEY_STORE = "keyStore";

    /**
     * Name of the javax.net.ssl.keyStorePassword property.
     */
    private static final String KEY_STORE_PASSWORD = "keyStorePassword";

    /**
     * Name of the javax.net.ssl.keyStoreType property.
     */
    private static final String KEY_STORE_TYPE = "keyStoreType";

    /**
     * Name of the javax.net.ssl.keyStoreProvider property.
     */
    private static final String KEY_STORE_PROVIDER = "keyStoreProvider";

    /**
     * Name of the oracle.net.ssl_cipher_suites property.
     */
    private static final String ORACLE_CIPHER_SUITES = "cipher_suites";

    /**
     * Name of the oracle.net.ssl_server_dn_match property.
     */
    private static final String ORACLE_DN_MATCH = "server_dn_match";

    /**
     * Name of the oracle.net.authentication_services property.
     */
    private static final String ORACLE_AUTHENTICATION_SERVICES = "authentication_services";

    /**
     * Name of the hostNameInCertificate property.
     */
    private static final String HOST_NAME_IN_CERTIFICATE = "hostNameInCertificate";

    @Override
    public void init(IConfigurationProperties config)
        throws AnalyticalDataHandlerException {

        // Get the batch size for execution.
        try {
            // An absent or non-numeric value falls back to 100.
            batchExecuteSize =
                Integer.parseInt(config.getProperty(DB_BATCH_SIZE, "100"));
        }
        catch (NumberFormatException e) {
            batchExecuteSize = 100;
        }

        try {
            // Loading the driver class here makes a wrong driver name fail init with "Cannot load
            // class name".
            Class.forName(config.getPropertyThrows(DB_DRIVER));
        } catch (ClassNotFoundException e) {
            throw new AnalyticalDataHandlerException(
                "Cannot load class name", e);
        }

        // Connect to database.
        cpds = new ComboPooledDataSource();
        try {
            cpds.setDriverClass(config.getPropertyThrows(DB_DRIVER));
        } catch (PropertyVetoException e) {
            throw new AnalyticalDataHandlerException(
                "Invalid JDBC driver class name", e);
        }
        cpds.setJdbcUrl(config.getPropertyThrows(DB_URL));

        // add db properties
        Properties props = new Properties();
        // This is the JVM's live system properties object, so the SSL values below become visible
        // process-wide.
        Properties systemProps = System.getProperties();

        // Username and password are passed as JDBC connection properties "user" and "password".
        // Either one is left out if it is not configured.
        addProperty(config, props, "user", DB_USER);
        addProperty(config, props, "password", DB_PASSWORD);

        // add SSL properties if found
        addPropertyNonPrefix(systemProps, "javax.net.ssl.trustStore");
        addPropertyNonPrefix(systemProps, "javax.net.ssl.trustStorePassword");
        addPropertyNonPrefix(systemProps, "javax.net.ssl.trustStoreType");
        addPropertyNonPrefix(systemProps, "javax.net.ssl.trustStoreProvider");
        addPropertyNonPrefix(systemProps, "javax.net.ssl.keyStore");
        addPropertyNonPrefix(systemProps, "javax.net.ssl.keyStorePassword");
        addPropertyNonPrefix(systemProps, "javax.net.ssl.keyStoreType");
        addPropertyNonPrefix(systemProps, "javax.net.ssl.keyStoreProvider");

        // Optional driver properties, passed only when present under the handler prefix.
        addProperty(config, props, "oracle.net.ssl_cipher_suites", ORACLE_CIPHER_SUITES);
        addProperty(config, props, "oracle.net.ssl_server_dn_match", ORACLE_DN_MATCH);
        addProperty(config, props, "oracle.net.authentication_services", ORACLE_AUTHENTICATION_SERVICES);
        addProperty(config, props, "hostNameInCertificate", HOST_NAME_IN_CERTIFICATE);

        // this is a global setting
        System.setProperties(systemProps);

        cpds.setProperties(props);
        
        // A test connection is taken at init so an unreachable database fails init. super.init
        // runs only after that succeeds, so no runner thread is started for a failed handler.
        boolean initialized = false;
        try (Connection conn = cpds.getConnection()) {
            String unfilteredTableName = 
                config.getProperty("tableName", "TransactionalData").trim();
            // The table name is pasted into the INSERT text rather than bound as a parameter, so
            // it is reduced to letters, digits and underscores.
            tableName = 
                JdbcAnalyticalDataHandlerUtil.filterTableName(unfilteredTableName);
            super.init(config);
            initialized = true;
        }
        catch (SQLException e) {
            throw new AnalyticalDataHandlerException(
                "Error getting connection from database", e);
        }
        finally {
            if (!initialized) {
                cpds.close();
            }
        }
    }
    
    /**
     * Properties missing from the configuration are skipped silently.
     */
    private void addProperty(IConfigurationProperties config,
        Properties props, String propKey, String propName) {
        try {
            String value = config.getPropertyThrows(propName);
            props.setProperty(propKey, value);
        } catch (ConfigurationPropertyNotFoundException e) {
            ;
        }
    }
    
    /**
     * Copies a security configuration value into props under the same name. It does nothing when
     * the key is absent.
     */
    private void addPropertyNonPrefix(Properties props, String propName) {
        try {
            String property = 
                SecurityConfig.instance().getProperty(propName);
            props.setProperty(propName, property);
        } catch (NoSuchElementException e) {
            ;
        }
    }      

    @Override
    public void handleAnalyticalData(Queue queue)
        throws AnalyticalDataHandlerException {

        // Each batch borrows a connection from the c3p0 pool and returns it when the batch ends.
        try (Connection conn = cpds.getConnection()) {

            try (PreparedStatement ps = conn.prepareStatement(String.format(
                "INSERT INTO %s(transactionDate, data) VALUES(?, ?)",tableName))) {

                // Disabling auto-commit means a transaction needs to be committed
                // intentionally.
                conn.setAutoCommit(false);

                // Loop through queue and put them in a batch
                Object[] obj = (Object[])queue.poll();
                while (obj != null) {
                    byte[] blob = (byte[]) obj[0];
                    TransactionEvent evt = (TransactionEvent) obj[1];
                    // The transaction date is bound as an SQL DATE.
                    Date date = new Date(evt.getTransactionDate().getTime());
                    ps.setDate(1, date);
                    ps.setBytes(2, blob);
                    ps.addBatch();
                    
                    // Commit the data if the batch size is reached
                    if (writeCount % batchExecuteSize == 0) {
                        ps.executeBatch();
                        conn.commit();
                    }
                    obj = (Object[])queue.poll();
                    writeCount++;
                    
                    // reduce log file size by only emitting when all messages drained
                    if (obj == null) {
                        log.debug(this, "Transactional data written: " 
                                + (writeCount - lastWriteCount) + ". Total: " + writeCount);
                        lastWriteCount = writeCount;                
                    }                    
                }
                
                // Commit any remaining records
                ps.executeBatch();
                conn.commit();
            }
        }
        catch (SQLException e) {
            throw new AnalyticalDataHandlerException(
                "Error occurred writing analytical data to database", e);
        }
    }
}

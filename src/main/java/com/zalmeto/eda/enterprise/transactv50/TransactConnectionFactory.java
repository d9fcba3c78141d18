/*
 * Creates and disposes of connections for a commons-pool keyed pool whose key is the
 * TransactProperties of a call. makeObject opens a connection either from a TNS file path or from
 * host, port, timeout and encoding flags. destroyObject closes it, and validation checks only the
 * object's type. Activation and passivation do nothing, so pooled connections are handed out
 * unchanged.
 */
package com.zalmeto.eda.enterprise.transactv50;

import com.brametia.transact.tsdk.TransactConnection;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.pool.KeyedPoolableObjectFactory;

public class TransactConnectionFactory implements KeyedPoolableObjectFactory {

    @Override
    public Object makeObject(Object key) throws Exception {
        TransactConnection transactConnection = null;
        // The key must be a TransactProperties, otherwise the cast throws. A non-blank TNS takes
        // precedence, and the host settings are then ignored.
        TransactProperties property = (TransactProperties) key;
        if (!StringUtils.isBlank(property.getTns())) {
            transactConnection = new TransactConnection(property.getTns());
        } else {
            transactConnection = new TransactConnection(
                    property.getHost(),
                    property.getPort(),
                    property.getConnectionTimeout(),
                    property.getResponseTimeout(),
                    property.isAscii(),
                    property.isBigEndian(),
                    property.isIsStoreProcUnicode());
        }
        return transactConnection;
    }

    @Override
    public void destroyObject(Object key, Object obj) throws Exception {
        if (obj instanceof TransactConnection) {
            TransactConnection tc = (TransactConnection) obj;
            tc.close();
        }
    }

    @Override
    public boolean validateObject(Object key, Object obj) {
        return obj instanceof TransactConnection;
    }

    @Override
    public void activateObject(Object key, Object obj) throws Exception {
    }

    @Override
    public void passivateObject(Object key, Object obj) throws Exception {
    }
}

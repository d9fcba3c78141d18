package com.zalmeto.eda.enterprise.jdbc.factory;

import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperation;

/**
 * JdbcOperationFactory is a specialized factory bean which returns a JdbcOperation.
 * 
 *
 */
public interface JdbcOperationFactory {


    /**
     * Factory method to create a JdbcOperation instance.
     * 
     * @return a JdbcOperation instance
     */
    JdbcOperation createJdbcOperation();

}

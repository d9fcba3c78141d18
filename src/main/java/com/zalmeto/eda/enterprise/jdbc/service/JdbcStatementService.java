package com.zalmeto.eda.enterprise.jdbc.service;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;

import java.util.List;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Bean holder for a statement, its argument list and a result key; nothing here runs the
 * statement, since execute always throws.
 */
public class JdbcStatementService extends JdbcDaoSupport {

    /**
     * the SQL statement
     */
    private String sqlStatement;
    /**
     * the argument for the SQL statement; may be null
     */
    private List argumentList;
    /**
     * the result key
     */
    private String resultKey;

    /**
     *
     * @return the argument for the statement
     */
    public List getArgumentList() {
        return argumentList;
    }

    /**
     * sets the java.util.List argument for the statement
     *
     * @param argumentList the argument list
     */
    public void setArgumentList(List argumentList) {
        this.argumentList = argumentList;
    }

    /**
     * returns the key
     *
     * @return the key
     */
    public String getResultKey() {
        return resultKey;
    }

    /**
     * sets the key for the prepared statement.
     *
     * @param resultKey the key for the result set for the prepared statement
     */
    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }

    /**
     * gets the SQL Statement
     *
     * @return the SQL Statement
     */
    public String getSqlStatement() {
        return sqlStatement;
    }

    /**
     * sets the SQL Statement
     *
     * @param sqlStatement
     */
    public void setSqlStatement(String sqlStatement) {
        this.sqlStatement = sqlStatement;
    }

    /**
     * deprecated; always throws {@link UnsupportedOperationException}
     *
     * @param obj the argument list
     * @return never returns normally
     * @throws CoreBusinessException
     */
    public String execute(Object obj) throws CoreBusinessException {
        // UnsupportedOperationException is unchecked, so it escapes callers that only catch
        // CoreBusinessException.
        throw new UnsupportedOperationException(
                "this method is deprecated. Use JdbcOperationNode class instead.");
    }
}

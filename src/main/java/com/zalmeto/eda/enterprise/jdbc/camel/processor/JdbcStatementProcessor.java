package com.zalmeto.eda.enterprise.jdbc.camel.processor;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.jdbc.service.JdbcStatementService;

import java.util.List;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

/**
 * Processor for Camel, to process an exchange/support class.
 * 
 *
 */
public class JdbcStatementProcessor implements Processor {


    private List argumentList;

    private String sqlStatement;

    private String resultKey;

    private JdbcStatementService jdbcService;

    /**
     * default constructor
     */
    public JdbcStatementProcessor() {}


    /**
     * Return the argument list
     * 
     * @return the argument list
     */
    public List getArgumentList() {
        return argumentList;
    }


    /**
     * Set the argument list
     * 
     * @param argumentList the argument list
     */
    public void setArgumentList(List argumentList) {
        this.argumentList = argumentList;
    }

    /**
     * Returns the resultKey
     * 
     * @return the result key
     */
    public String getResultKey() {
        return resultKey;
    }


    /**
     * Set the result key
     * 
     * @param resultKey the result key
     */
    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }


    /**
     * Returns the SQL statement
     * 
     * @return SQL statement
     */
    public String getSqlStatement() {
        return sqlStatement;
    }


    /**
     * Set the SQL statement
     * 
     * @param sqlStatement the SQL statement
     */
    public void setSqlStatement(String sqlStatement) {
        this.sqlStatement = sqlStatement;
    }

    /**
     * Returns the jdbcService
     * 
     * @return jdbcService
     */
    public JdbcStatementService getJdbcService() {
        return jdbcService;
    }


    /**
     * Set the jdbcService
     * 
     * @param jdbcService the JDBC statement service
     */
    public void setJdbcService(JdbcStatementService jdbcService) {
        this.jdbcService = jdbcService;
    }

    @Override
    public void process(Exchange exchange) throws CoreBusinessException {

        jdbcService.setSqlStatement(sqlStatement);
        jdbcService.setArgumentList(argumentList);
        jdbcService.setResultKey(resultKey);

        Message msg = (Message) exchange.getIn().getBody();
        jdbcService.execute(msg);
        exchange.getOut().setBody(msg);

    }

}

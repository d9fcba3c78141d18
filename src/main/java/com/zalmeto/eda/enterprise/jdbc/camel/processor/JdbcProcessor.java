/*
 * Turns a CXF web service call's argument list, found in the Camel exchange's in body, into a
 * JdbcInput and sets it as the out body. The first argument becomes the SQL text and the second
 * the database type. Input with fewer than two arguments is logged and dropped.
 */
package com.zalmeto.eda.enterprise.jdbc.camel.processor;

import com.zalmeto.eda.enterprise.jdbc.JdbcInput;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.cxf.message.MessageContentsList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processor to build jdbcRequest from web service input.
 */
public class JdbcProcessor implements Processor {

    private static transient Logger logger = LoggerFactory.getLogger(JdbcProcessor.class);


    /**
     * Process incoming MessageContentsList to build jdbcRequest.
     * 
     * @param exchange camel Exchange object
     */
    @Override
    public void process(Exchange exchange) throws Exception {

        logger.debug("Entering JDBC binding request");


        // retrieve contents
        MessageContentsList contents = exchange.getIn().getBody(MessageContentsList.class);

        // A missing body or fewer than two entries ends the method here, so no out body is set. A
        // third or later entry is ignored.
        if (contents == null || contents.size() < 2) {
            logger.error("Invalid web service input");
            return;
        }

        // Both entries are cast to String, so a non-String argument throws ClassCastException
        // before anything is logged.
        JdbcInput jdbcRequest = new JdbcInput();
        // parse into sql
        jdbcRequest.setSql((String) contents.get(0));

        // parse into databaseType
        jdbcRequest.setDatabaseType((String) contents.get(1));
        // The type is lower-cased, so "ORACLE" becomes "oracle", and null becomes "" so later
        // reads never see null.
        jdbcRequest.setDatabaseType(jdbcRequest.getDatabaseType() != null ? jdbcRequest.getDatabaseType().toLowerCase() : "");

        logger.info(LoggerUtilities.getSLF4JMessage("param-SQL=[{}]", new Object[] {jdbcRequest.getSql()}));
        logger.info(LoggerUtilities.getSLF4JMessage("param-databaseType=[{}]", new Object[] {jdbcRequest.getDatabaseType()}));

        // The out body is typed as JdbcInput, which is the type JdbcTransformer casts its in body
        // to.
        exchange.getOut().setBody(jdbcRequest, JdbcInput.class);


        logger.debug("Exiting JDBC binding request");

    }

}

/*
 * Wraps a query result into a JdbcOutput and sets it as the out body. The in body is read as a
 * list of column-name-to-value maps, and each map becomes one JdbcOutputRecord. The processor then
 * logs the number of rows.
 */
package com.zalmeto.eda.enterprise.jdbc.camel.processor;

import com.zalmeto.eda.enterprise.jdbc.JdbcOutput;
import com.zalmeto.eda.enterprise.jdbc.JdbcOutputRecord;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLProcessor implements Processor {

    private static transient Logger logger = LoggerFactory.getLogger(SQLProcessor.class);

    /**
     * Convert the incoming message data to JdbcOutput.
     * 
     * @param exchange camel Exchange object
     */
    @Override
    public void process(Exchange exchange) {

        logger.debug("Entering SQL processor process");

        ArrayList<HashMap<String, Object>> result = (ArrayList<HashMap<String, Object>>) exchange.getIn().getBody(ArrayList.class);
        JdbcOutput output = new JdbcOutput();
        // Only a non-null list sets data and runFlag. A null body leaves both untouched, while an
        // empty list still sets runFlag to true with zero records.
        if (result != null) {
            ArrayList<JdbcOutputRecord> data = new ArrayList<JdbcOutputRecord>();
            for (int x = 0; x < result.size(); x++) {
                JdbcOutputRecord record = new JdbcOutputRecord();
                record.setRecord(result.get(x));
                data.add(record);
            }
            output.setData(data);
            output.setRunFlag(true);
        }


        // Unset data counts as 0, so a null body logs "[0]" instead of throwing. Three rows would
        // log "Total records retrieved=[3]".
        int totalRec = output.getData() != null ? output.getData().size() : 0;
        logger.info(LoggerUtilities.getSLF4JMessage("Total records retrieved=[{}]", new Object[] {totalRec}));
        exchange.getOut().setBody(output, JdbcOutput.class);

        logger.info("Exiting SQL processor process");
    }

}

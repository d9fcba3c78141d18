/*
 * Reduces a JdbcInput body to its SQL string and sets that as the out body.
 */
package com.zalmeto.eda.enterprise.jdbc.camel.processor;

import com.zalmeto.eda.enterprise.jdbc.JdbcInput;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

public class JdbcTransformer implements Processor {

    @Override
    public void process(Exchange exchange) throws Exception {

        JdbcInput jdbcInput = (JdbcInput) exchange.getIn().getBody();

        // A missing body is replaced with an empty input, so the out body is "" rather than null.
        if (jdbcInput == null) {
            jdbcInput = new JdbcInput();
            jdbcInput.setSql("");
        }


        exchange.getOut().setBody(jdbcInput.getSql(), String.class);



    }

}

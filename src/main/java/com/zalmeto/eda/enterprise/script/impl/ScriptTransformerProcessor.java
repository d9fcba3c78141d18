package com.zalmeto.eda.enterprise.script.impl;

import com.zalmeto.eda.enterprise.core.api.Message;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;

/**
 * Script transform invoke groovy script depend on the groovy script
 * configuration
 */
public class ScriptTransformerProcessor extends ScriptTransformer implements Processor {

    @Override
    public void process(Exchange exchange) throws Exception {
        Message message = ((Message) exchange.getIn().getBody());
        executeScript(message);
        // Setting the out body starts a new out message; the script's changes travel inside the
        // message itself.
        exchange.getOut().setBody(message);
    }

}

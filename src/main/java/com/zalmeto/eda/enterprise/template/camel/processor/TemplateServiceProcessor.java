/*
 * Camel processor that runs a text template service over the Message in the exchange's in body and
 * puts that same message, as changed by the service, into the out body. Template, folder and the
 * other settings must come from the inherited setters, since process reads none itself.
 */
package com.zalmeto.eda.enterprise.template.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.template.TemplateNode;
import com.zalmeto.eda.enterprise.template.service.TextTemplateService;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TemplateServiceProcessor extends TemplateNode implements Processor {

    private static transient Logger logger = LoggerFactory.getLogger(TemplateServiceProcessor.class);
    
    private static final long serialVersionUID = -7844552484377722465L;
    
    public TemplateServiceProcessor(){
        super(new TextTemplateService());
    }
    
    @Override
    public void process(Exchange exchange) throws Exception {
        logger.info("TemplateServiceProcessor.process()");
        // A body that is not a Message fails this cast before the service runs.
        Message msg = (Message) exchange.getIn().getBody();

        templateService.execute(msg);

        exchange.getOut().setBody(msg);
    }


}

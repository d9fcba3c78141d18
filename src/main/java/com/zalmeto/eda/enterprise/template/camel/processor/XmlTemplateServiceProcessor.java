/*
 * Camel processor that runs an XML template service over the Message in the exchange's in body and
 * puts that same message, as changed by the service, into the out body. The XML file and the other
 * settings must come from the inherited setters, since process reads none itself.
 */
package com.zalmeto.eda.enterprise.template.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.template.XmlTemplateNode;
import com.zalmeto.eda.enterprise.template.service.XmlTemplateService;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlTemplateServiceProcessor extends XmlTemplateNode implements Processor {
    
    private static transient Logger logger = LoggerFactory.getLogger(XmlTemplateServiceProcessor.class);

    private static final long serialVersionUID = -2966712437517743923L;
    
    public XmlTemplateServiceProcessor(){
        super(new XmlTemplateService());
    }

    @Override
    public void process(Exchange exchange) throws Exception {
        logger.info("XmlTemplateServiceProcessor.process()");
        // A body that is not a Message fails this cast before the service runs.
        Message msg = (Message) exchange.getIn().getBody();

        templateService.execute(msg);

        exchange.getOut().setBody(msg);
    }

}

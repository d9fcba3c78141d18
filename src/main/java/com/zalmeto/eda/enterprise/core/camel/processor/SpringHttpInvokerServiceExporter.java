package com.zalmeto.eda.enterprise.core.camel.processor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.http.common.HttpMessage;
import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;

/**
 * Spring HTTP invoker exporter that handles the servlet request carried by a Camel exchange.
 */
public class SpringHttpInvokerServiceExporter extends HttpInvokerServiceExporter implements Processor {

    public void process(Exchange exchange) throws Exception {
        HttpServletRequest req = ((HttpMessage) exchange.getIn()).getRequest();
        HttpServletResponse res = ((HttpMessage) exchange.getIn()).getResponse();
        this.handleRequest(req, res);
    }
}

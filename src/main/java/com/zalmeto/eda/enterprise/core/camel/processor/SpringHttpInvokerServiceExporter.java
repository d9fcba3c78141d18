package com.zalmeto.eda.enterprise.core.camel.processor;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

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

    /**
     * Classes a request body may hold: the remote invocation, the project's own types and the JDK's value and
     * collection types. Any other class is refused before it is read.
     */
    private static final ObjectInputFilter REQUEST_CLASSES = ObjectInputFilter.Config.createFilter(
            "org.springframework.remoting.support.*;com.zalmeto.**;java.lang.*;java.util.**;java.math.*;java.time.*;java.sql.*;!*");

    public void process(Exchange exchange) throws Exception {
        HttpServletRequest req = ((HttpMessage) exchange.getIn()).getRequest();
        HttpServletResponse res = ((HttpMessage) exchange.getIn()).getResponse();
        this.handleRequest(req, res);
    }

    @Override
    protected ObjectInputStream createObjectInputStream(InputStream is) throws IOException {
        ObjectInputStream ois = super.createObjectInputStream(is);
        ois.setObjectInputFilter(REQUEST_CLASSES);
        return ois;
    }
}

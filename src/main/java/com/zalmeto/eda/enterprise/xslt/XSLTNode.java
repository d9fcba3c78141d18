package com.zalmeto.eda.enterprise.xslt;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.enterprise.xslt.service.XSLTService;
import com.zalmeto.eda.enterprise.xslt.service.dataobject.XSLTServiceDO;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.commons.lang.StringUtils;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class XSLT transforms the XML input (based on the provided XSL Template)
 * into a String or a Document.
 */
public class XSLTNode implements ActivityBehaviour, Processor {

    /** Serialization id. */
    private static final long serialVersionUID = -7396333595975792785L;

    /**
     * The outputFormat value "String" which is a constant.
     *
     * @see XSLTNode
     */
    public static final String DEFAULT_OUTPUT_FORMAT = "String";

    /** The Constant logger logger object. */
    private static transient Logger logger = LoggerFactory
            .getLogger(XSLTNode.class);

    /**
     * The operate attribute context factory name through Spring configuration
     *
     * @see AttributeContextFactory
     */
    private transient AttributeContextFactory ctxFactory;

    /**
     * Attribute context for xml attributes.
     *
     * @see AttributeContext
     */
    private transient AttributeContext ctx;

    /**
     * Default outcome header name. It is replaced by setHeaderOutcomeKey or, in process(), by a
     * non-empty headerOutcome_key attribute.
     */
    private String headerOutcomeKey = "xslt.header";

    /**
     * Sets the attribute context factory for context factory with a value set
     * through Spring configuration.
     *
     * @param ctxFactory
     *            attributeContext factory value
     */
    public void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    public void setHeaderOutcomeKey(String headerOutcomeKey) {
        this.headerOutcomeKey = headerOutcomeKey;
    }

    /**
     * Sets the parameters to the XSLT operation Node. Input arguments are a
     * name-value pairs of the form "<name>=<value>,<name>=<value>,..."
     *
     * @param args
     *            - name value pairs as String
     */
    @SuppressWarnings("unused")
    public void setParams(String args) {
        // The first call builds the context from ctxFactory, so setCtxFactory must run before
        // setParams. Later calls pass the new pairs to the same context.
        if (ctx == null) {
            ctx = this.ctxFactory.create(args);
        } else {
            ctx.setParams(args);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.apache.camel.Processor#process(org.apache.camel.Exchange)
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        logger.info("Entering XSLTNode.process() method.");
        Message msg = (Message) exchange.getIn().getBody();
        // The override is written into the field, so it stays in effect for every later exchange
        // handled by this instance.
        if (StringUtils.isNotEmpty(ctx.getAttributeValue("headerOutcome_key"))) {
            headerOutcomeKey = ctx.getAttributeValue("headerOutcome_key");
        }
        boolean result = doOperation(msg);
        // The message is set as the out body before the outcome check, so the error path still
        // carries the error code and parameters stored by doOperation.
        exchange.getOut().setBody(msg);
        if (result) {
            exchange.getOut().setHeader(headerOutcomeKey, "success");
            logger.info("Exiting XSLTNode.process() method. ");
        } else {
            exchange.getOut().setHeader(headerOutcomeKey, "error");
            // doOperation returns false only after storing the caught exception in the message, so
            // this rethrows the original failure.
            throw msg.getException();
        }

    }

    /**
     * Executes the operation and takes the "success" or "error" outgoing
     * transition depending on its outcome.
     *
     * @param activityExec the execution
     * @throws Exception the exception
     */
    @SuppressWarnings({ "unchecked", "unused" })
    public void execute(ActivityExecution activityExec) throws Exception {
        logger.info("Entering XSLTNode.execute() method. ");
        Message msg = (Message) activityExec.getVariable("message");

        // Unlike process(), failures are not rethrown here. The exception stays in the message and
        // the flow continues on the "error" transition.
        boolean result = doOperation(msg);

        activityExec.setVariable("message", msg);
        if (result) {
            activityExec.take("success");
        } else {
            activityExec.take("error");
        }
        logger.info("Exiting XSLTNode.execute() method. ");

    }

    /**
     * Process the XSLT operation.
     *
     * @param msg
     *            the message content
     * @return <code>true</code> if successful,
     *         else <code>false</code>
     */
    @SuppressWarnings("unchecked")
    protected boolean doOperation(Message msg) {

        // The filtered message map is used for the parameter lookups below.
        Map<String, String> converted = AttributeUtils.filterMap(msg.returnAll());

        String outputFile = ParameterUtils.getParameterValue(ctx, msg, converted, "outputFile", null);
        String xsltTemplate = ParameterUtils.getParameterValue(ctx, msg, converted, "xsltTemplate", null);
        // A missing outputFormat falls back to "String". Any value other than Node or String, in
        // any case, makes setOutputFormat throw and the method return false.
        String outputFormat = ParameterUtils.getParameterValue(ctx, msg, converted, "outputFormat", DEFAULT_OUTPUT_FORMAT);
        // These key names are read from the context alone, never from the message.
        String resultKey = ctx.getAttributeValue("result_key");
        String errorCodeKey = ctx.getAttributeValue("errorCode_key");
        String errorParamKey = ctx.getAttributeValue("errorParam_key");


        StringBuffer debugMsg = new StringBuffer(256).append("[").append("outputFile=").append(outputFile)
                .append(", xsltTemplate=").append(xsltTemplate).append(", outputFormat=").append(outputFormat)
                .append(", resultKey=").append(resultKey).append(", errorCodeKey=").append(errorCodeKey)
                .append(", errorParamKey=").append(errorParamKey).append("]");
        logger.debug(debugMsg.toString());

        // Get data. Now check for the reference to data.
        Object data = AttributeUtils.getString(ctx, converted, "inputString", null);

        // inputString takes precedence. Only when it resolves to null is the data fetched from the
        // message under the name given by data_key.
        if (data == null) {
            // Retrieve data based on the attribute
            String dataKey = ctx.getAttributeValue("data_key");

            data = msg.get(dataKey);
        }

        // Validation failures from the setters below are caught like transformation failures, so a
        // bad data type or format yields false rather than an exception.
        try {
            XSLTServiceDO xsltDO = new XSLTServiceDO();
            xsltDO.setData(data);
            xsltDO.setOutputFile(outputFile);
            xsltDO.setXsltTemplate(xsltTemplate);
            xsltDO.setOutputFormat(outputFormat);

            Object output = new XSLTService().execute(xsltDO);

            // Store the resulting using the result attribute
            // key specified, unless no name was specified.
            if (!StringUtils.isBlank(resultKey)) {
                msg.put(resultKey, output);
            }

            return true;
        } catch (CoreBusinessException ex) {
            // Business failures keep their own code and parameters. Both log lines carry the
            // exception UUID so they can be correlated.
            logger.error(ex.getUUID().toString() + " " + msg.toString());
            logger.error(ex.getUUID().toString() + " " + ctx.toString());
            msg.put(errorCodeKey, ex.getErrorCode().getCode());
            msg.put(errorParamKey, ex.getErrorParams());
            msg.setException(ex);
        } catch (Exception ex) {
            logger.error(ex.getMessage() + " " + msg.toString());
            logger.error(ex.getMessage() + " " + ctx.toString());
            logger.error(ex.getMessage(), ex);
            // Failures that are not a CoreBusinessException get the generic code 00028 and an
            // empty parameter array.
            msg.put(errorCodeKey, "00028");
            msg.put(errorParamKey, new String[0]);
            msg.setException(ex);
        }

        return false;
    }

}

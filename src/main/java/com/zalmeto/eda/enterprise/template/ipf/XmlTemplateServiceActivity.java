/*
 * Runs an XML template service as either a jBPM activity or a Camel step. Both entry points hand
 * the Message to doOperation, which resolves template, folder, output file and XML file through
 * ParameterUtils, reads the root, result and error keys from the attribute context, pushes all of
 * them into the service and executes it, turning any exception into an ERROR outcome recorded on
 * the message. execute maps the outcome to a transition; process maps it to an out header and
 * rethrows on error. setParams must have built the context before either runs.
 */
package com.zalmeto.eda.enterprise.template.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.template.XmlTemplateNode;
import com.zalmeto.eda.enterprise.template.service.XmlTemplateService;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.commons.lang.StringUtils;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XmlTemplateServiceActivity extends XmlTemplateNode implements
        ActivityBehaviour {
    private static final String ERROR = "error";

    private enum ExecutionOutcome {
        SUCCESS, ERROR
    };

    private final transient Logger logger = LoggerFactory
            .getLogger(XmlTemplateServiceActivity.class);

    private static final long serialVersionUID = -4903246588591694690L;
    
    /**
     * Header name used by process when the context's headerOutcome_key attribute is null or empty;
     * it differs from the text activity's default so both can share one route.
     */
    private static final String DEFAULT_HEADER_OUTCOME_KEY = "xml.template.header.outcome";

    public XmlTemplateServiceActivity() {
        super(new XmlTemplateService());
    }

    @Override
    public void execute(ActivityExecution activityExec) throws Exception {

        logger.debug("Entering Xml Template");
        // The process variable "message" must hold a Message; the same object is written back once
        // a transition is taken.
        Message msg = (Message) activityExec.getVariable("message");

        ExecutionOutcome execOutcome = doOperation(msg);

        switch (execOutcome) {
        case SUCCESS:
            logger.debug("Execution.take(success)");
            activityExec.take("success");
            break;
        case ERROR:
            logger.debug("Execution.take(error)");
            activityExec.take("error");
            break;
        default:
            logger.debug("Default case: Execution.take(error)");
            activityExec.take("error");
        }

        logger.info("Exiting Xml Template");
        activityExec.setVariable("message", msg);

    }

    /**
     * Unlike execute, a failure reaches Camel as a thrown exception after the outcome header is
     * set.
     */
    public void process(Exchange exchange) throws Exception {

        logger.debug("Entering Xml Template");
        Message msg = exchange.getIn().getBody(Message.class);

        String headerOutcomeKey = ctx.getAttributeValue("headerOutcome_key");
        if(StringUtils.isEmpty(headerOutcomeKey)){
            headerOutcomeKey = DEFAULT_HEADER_OUTCOME_KEY;
        }

        ExecutionOutcome execOutcome = doOperation(msg);

        // Setting the body before the switch means the out message carries the changed message
        // even on the error path that throws.
        exchange.getOut().setBody(msg);

        switch (execOutcome) {
        case SUCCESS:
            logger.debug(LoggerUtilities.getSLF4JMessage("Set camel message header[key={}] to success",headerOutcomeKey));
            exchange.getOut().setHeader(headerOutcomeKey, "success");
            break;
        case ERROR:
            logger.debug(LoggerUtilities.getSLF4JMessage("Set camel message header[key={}] to error",headerOutcomeKey));
            exchange.getOut().setHeader(headerOutcomeKey, "error");
            // Rethrows the exception doOperation stored on the message, so Camel's error handling
            // receives the original exception.
            throw msg.getException();
        default:
            logger.debug(LoggerUtilities.getSLF4JMessage("Set camel message header[key={}] to error",headerOutcomeKey));
            exchange.getOut().setHeader(headerOutcomeKey, "error");
        }
        logger.info("Exiting Xml Template");

    }

    /**
     * Synchronized because it writes settings into the one service held by this node and then
     * executes it; without the lock two threads could run with each other's template or XML file.
     */
    private synchronized ExecutionOutcome doOperation(Message msg) {

        // This map from the message's values is passed to each ParameterUtils lookup together with
        // the context and the message itself.
        Map<String, String> converted = AttributeUtils.filterMap(msg.returnAll());

        String template = ParameterUtils.getParameterValue(ctx, msg, converted, "template",
                null);

        String folder = ParameterUtils.getParameterValue(ctx, msg, converted, "folder", null);

        String outputFile = ParameterUtils.getParameterValue(ctx, msg, converted, "outputFile",
                null);
        
        // The XML file is resolved like the other three values, so it can differ on every call.
        String xmlFile = ParameterUtils.getParameterValue(ctx, msg, converted, "xmlFile",
                null);

        // These keys come from the context only; the two error keys are used only when execution
        // fails.
        String templateRootKey = ctx.getAttributeValue("templateRoot_key");

        String resultKey = ctx.getAttributeValue("result_key");
        
        String errorCodeKey = ctx.getAttributeValue("errorCode_key");
        
        String errorParamKey = ctx.getAttributeValue("errorParam_key");

        logger.debug(LoggerUtilities.getSLF4JMessage(
                "[template={}, folder={}, outputFile={}, xmlFile={}, templateRootKey={}, resultKey={}]",template,
                folder,outputFile,xmlFile,templateRootKey,resultKey));

        setTemplate(template);
        setFolder(folder);
        setOutputFile(outputFile);
        // Goes through the XmlTemplateNode cast, which holds because the constructor always
        // supplies an XmlTemplateService.
        setXmlFile(xmlFile);
        setTemplateRootKey(templateRootKey);
        setResultKey(resultKey);
        
        try{
            templateService.execute(msg);
            logger.info("XML Template Success");
            return ExecutionOutcome.SUCCESS;
        } catch(CoreBusinessException cbe){
            // The UUID is repeated in each of the three log lines so they can be tied together;
            // the business error code and parameters go into the message under the configured
            // keys.
            String uuid = cbe.getUUID().toString();
            logger.error(LoggerUtilities.getSLF4JMessage("Exception {} occured in XML Tempalte execution", uuid), cbe);
            logger.error(LoggerUtilities.getSLF4JMessage("Exception={} [Message={}]",uuid,msg.toString()));
            logger.error(LoggerUtilities.getSLF4JMessage("Exception={} [Attribute Context={}]",uuid, ctx.toString()));            
            msg.put(errorCodeKey, cbe.getErrorCode().getCode());
            msg.put(errorParamKey, cbe.getErrorParams());
            msg.setException(cbe);
            return ExecutionOutcome.ERROR;
        } catch(Exception ex){
            logger.error(LoggerUtilities.getSLF4JMessage("Exception occured in XML Tempalte execution"), ex);
            logger.error(LoggerUtilities.getSLF4JMessage("[Message={}]",msg.toString()));
            logger.error(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]", ctx.toString()));            
            msg.put(errorCodeKey, "00028");
            msg.setException(ex);
            return ExecutionOutcome.ERROR;
        }

    }

}

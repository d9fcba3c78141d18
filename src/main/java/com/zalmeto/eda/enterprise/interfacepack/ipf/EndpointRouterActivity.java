package com.zalmeto.eda.enterprise.interfacepack.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.router.Router;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.security.util.LoggerUtilities;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity behaviour that routes to the given route endpoint.
 */
public class EndpointRouterActivity implements ActivityBehaviour {

    private static final long serialVersionUID = 2142415902564407319L;

    private String errorCodeKey = "error.code";
    private String errorParamKey = "error.param";
    private String routeName;

    /**
     * These transient fields are not serialized, so after deserialization they are null until
     * injected again.
     */
    private transient AttributeContextFactory ctxFactory;
    private transient AttributeContext ctx;
    private transient Router router;

    private static final transient Logger LOGGER = LoggerFactory.getLogger(EndpointRouterActivity.class);

    /**
     * Set the message key under which the error code of the CoreBusinessException is stored if any failure occurs
     * when sending message to the specified endpoint.
     * @param errorCodeKey
     */
    public void setErrorCodeKey(String errorCodeKey) {
        this.errorCodeKey = errorCodeKey;
    }

    /**
     * Set the message key under which the error parameters of the CoreBusinessException are stored if any failure
     * occurs when sending message to the specified endpoint.
     * @param errorParamKey
     */
    public void setErrorParamKey(String errorParamKey) {
        this.errorParamKey = errorParamKey;
    }


    /**
     * Set the name of the route endpoint that the message will be sent to.
     * @param routeName
     */
    public void setRouteName(String routeName) {
        // Spaces become underscores, e.g. "Credit Check" gives "Credit_Check".
        this.routeName = routeName.replace(' ', '_');
    }


    /**
     * Injects ctx factory.
     * @param ctxFactory that creates AttributeContext to be used for built-in and extension attributes.
     */
    public void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    /**
     * Injects a Router object to route message to a given route endpoint.
     * @param router
     */
    public void setRouter(Router router) {
        this.router = router;
    }

    /**
     * Sets the attributes from design time.
     * @param args
     */
    public void setParams(String args) {
        // The context is created on the first call, so ctxFactory must be injected before
        // setParams. Later calls reuse the same context with new params.
        if (ctx == null) {
            ctx = ctxFactory.create(args);
        } else {
            ctx.setParams(args);
        }

        // These keep their previous values (the "error.code" and "error.param" defaults) when
        // absent. routeName keeps its previous value when absent.
        if (ctx.getAttributeValue("errorCode_key") != null) {
            setErrorCodeKey(ctx.getAttributeValue("errorCode_key"));
        }
        if (ctx.getAttributeValue("errorParam_key") != null) {
            setErrorParamKey(ctx.getAttributeValue("errorParam_key"));
        }

        if (ctx.getAttributeValue("routeName") != null) {
            setRouteName(ctx.getAttributeValue("routeName"));
        }

    }

    @Override
    public void execute(ActivityExecution execution) throws Exception {
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("[{}] execution started",
                new Object[] {execution.getActivityName()}));

        Message message = (Message) execution.getVariable("message");
        try {
            // Only CoreBusinessException leads to the "error" transition. Any other exception
            // propagates out of execute with no transition taken.
            router.sendMessageToRoute(routeName, message);
            // going to success activity
            execution.take("success");
        } catch (CoreBusinessException cbe) {
            // going to error activity
            storeWrappedExceptionInMessage(cbe,message);
            execution.take("error");
        }
        // The message is written back on both the success and error paths, so error details stored
        // below reach later activities.
        execution.setVariable("message",message);
        LOGGER.info("exiting: {}", execution.getActivityName());

    }

    private void storeWrappedExceptionInMessage(CoreBusinessException cbe, Message message) {
        // put the exception into message
        LOGGER.error(cbe.getMessage());
        // The error code and parameters go under the configured keys, and the exception itself is
        // attached to the message.
        message.put(errorCodeKey, cbe.getErrorCodeAsString());
        message.put(errorParamKey, cbe.getErrorParams());
        message.setException(cbe);
    }

}

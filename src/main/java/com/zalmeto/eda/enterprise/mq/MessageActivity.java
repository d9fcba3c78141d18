/*
 * Shared base for MQ workflow activities: it holds the workflow variable names under which a
 * message, its data and its error details are kept, plus an attribute context parsed from a
 * parameter string. setParams must run after setContextFactory, and it refreshes the data and
 * error key names from the parsed attributes. handleError records a failure on the message under
 * those keys and logs it with a correlating identifier.
 */
package com.zalmeto.eda.enterprise.mq;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.ibm.mq.MQException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MessageActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(MessageActivity.class);

    private String errorCodeKey;
    private String errorParamKey;
    private String dataKey;
    private String messageKey;
    private AttributeContextFactory ctxFactory;
    private AttributeContext ctx;

    /*
     * Disable MQ error logging
     */
    static {
        // This is a static field of the MQ library, so it is set once at class load and affects
        // every MQException in the process, not only those raised by these activities.
        MQException.log = null;
    }

    /*
     * Default constructor
     */
    public MessageActivity() {
    }

    /*
     * Mutator method for CTX factory
     */
    public final void setContextFactory(AttributeContextFactory factory) {
        this.ctxFactory = factory;
    }

    /*
     * Sets parameters
     */
    public void setParams(String args) throws InterfaceBrokerException {
        LOGGER.debug(LoggerUtilities.getSLF4JMessage("Params=[{}]", args));
        // The context is created on the first call only; later calls parse new parameters into the
        // same context. A factory that was not set fails here with a NullPointerException.
        if (ctx == null) {
            ctx = this.ctxFactory.create(null);
        }
        ctx.setParams(args);
        // These replace any keys given earlier through the setters, so values from setParams win
        // over setter values set before it.
        setDataKey(ctx.getAttributeValue("data_key"));
        setErrorCodeKey(ctx.getAttributeValue("errorCode_key"));
        setErrorParamKey(ctx.getAttributeValue("errorParam_key"));
    }    

    /*
     * Error handler
     */
    protected void handleError(InterfaceBrokerException ex, Message message) {
        // Storing the code and parameters under the configured keys lets later workflow steps read
        // the failure from the message.
        message.put(this.errorCodeKey, ex.getErrorCode().getCode());
        message.put(this.errorParamKey, ex.getErrorParams());
        message.setException(ex);
        // One UUID ties together the stack trace, the message dump and the context dump in the
        // log.
        String uuid = ex.getUUID().toString();
        LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception {} occurred", uuid), ex);
        LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Message={}]", uuid, message.toString()));
        if (ctx != null) {
            LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Attribute Context={}]", uuid, ctx.toString()));
        }
    }

    /*
     * Mutator method for message key
     */
    public final void setMessageKey(String key) {
        this.messageKey = key;
    }

    /*
     * Mutator method for data key
     */
    public final void setDataKey(String key) {
        this.dataKey = key;
    }

    /*
     * Mutator method for error code key
     */
    public final void setErrorCodeKey(String key) {
        this.errorCodeKey = key;
    }

    /*
     * Mutator method for error code params
     */
    public final void setErrorParamKey(String key) {
        this.errorParamKey = key;
    }

    /*
     * Accessor method for data key
     */
    protected final String getDataKey() {
        return this.dataKey;
    }

    /*
     * Accessor method for error code
     */
    protected final String getErrorCodeKey() {
        return this.errorCodeKey;
    }

    /*
     * Accessor method for error code params
     */
    protected final String getErrorParamKey() {
        return this.errorParamKey;
    }

    /*
     * Accessor method for message key
     */
    protected final String getMessageKey() {
        return this.messageKey;
    }

    /*
     * Accessor method for ctx object
     */
    public final AttributeContext getContext() {
        // Null until setParams has run.
        return this.ctx;
    }
}

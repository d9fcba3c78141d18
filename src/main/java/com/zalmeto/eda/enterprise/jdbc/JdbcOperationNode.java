/*
 * Runs one configured JDBC operation against a Message, for either a jBPM activity (execute) or a
 * Camel route (process). The attribute context from setParams names the operation type and the
 * message keys for input, result, error code and error parameters. executeJdbcOperation resolves
 * the type, builds the operation through JdbcHelper with the template factory, runs it on the
 * input map and stores its result. On failure it records the exception and error entries on the
 * message and rethrows, leaving each caller to choose its outcome. setCtxFactory must precede the
 * first setParams, which must precede any call.
 */
package com.zalmeto.eda.enterprise.jdbc;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperation;
import com.zalmeto.eda.enterprise.jdbc.operation.JdbcOperationType;
import com.zalmeto.eda.enterprise.jdbc.util.JdbcHelper;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Collections;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcOperationNode implements ActivityBehaviour , Processor
{

    private static final long serialVersionUID = -8675152280890298715L;

    /**
     * Name of the process variable that holds the Message, read at the start of execute and
     * written back at the end.
     */
    public static final String MESSAGE_OBJECT_KEY = "message";

    /**
     * This constant and the next four are attribute names looked up in the context; the values
     * found there are the actual message keys or the operation type.
     */
    public static final String OPERATION_TYPE_KEY = "operationType";
    
    public static final String DATA_KEY = "data_key";

    public static final String RESULT_KEY = "result_key";

    public static final String ERROR_CODE_KEY = "errorCode_key";

    public static final String ERROR_PARAM_KEY = "errorParam_key";

    private static final transient Logger LOGGER = LoggerFactory.getLogger(JdbcOperationNode.class);

    // Spring Beans
    private transient AttributeContextFactory ctxFactory;

    private transient AttributeContext ctx;

    private String headerOutcomeKey;

    private transient JdbcTemplateFactory jdbcTemplateFactory;

    public void setHeaderOutcomeKey(String headerOutcomeKey)
    {
        this.headerOutcomeKey = headerOutcomeKey;
    }

    public void setCtxFactory(AttributeContextFactory ctxFactory)
    {
        this.ctxFactory = ctxFactory;
    }

    /**
     * The first call creates the context; later calls only update parameters on the same object.
     */
    public void setParams(String args)
    {
        if (ctx == null)
        {
            ctx = ctxFactory.create(args);
        }
        else
        {
            ctx.setParams(args);
        }
    }

    public void setJdbcTemplateFactory(JdbcTemplateFactory jdbcTemplateFactory)
    {
        this.jdbcTemplateFactory = jdbcTemplateFactory;
    }

    public void setStoredProcedureFactory(StoredProcedureFactory storedProcedureFactory)
    {
        // Accepted but not used
    }

    /**
     * Calls Database Operation.
     * 
     * @param activityExec
     * @throws Exception
     */
    public void execute( ActivityExecution activityExec ) throws Exception
    {
        Message message = (Message) activityExec.getVariable( MESSAGE_OBJECT_KEY );

        LOGGER.debug("Entering JDBC Client");

        // Only the two broker exception types are mapped to the error transition; any other
        // exception propagates without taking a transition.
        try
        {
            this.executeJdbcOperation(message);
            activityExec.take("success");

            LOGGER.info("[Transaction Status=SUCCESS] Exiting JDBC Client");
        }
        catch (InterfaceBrokerSystemException ex)
        {
            LOGGER.info("[Transaction Status=SYSTEM ERROR] Exiting JDBC Client");
            activityExec.take("error");
        }
        catch (InterfaceBrokerBusinessException ex)
        {
            LOGGER.info("[Transaction Status=BUSINESS ERROR] Exiting JDBC Client");
            activityExec.take("error");
        }
        finally
        {
            // Runs on every path, including a propagating exception, so the message with any error
            // entries is always written back.
            activityExec.setVariable(MESSAGE_OBJECT_KEY, message);
        }
    }

    /**
     * Calls Database Operation.
     *
     * @param exchange
     * @throws Exception
     */
    public void process( Exchange exchange ) throws Exception
    {
        Message message = exchange.getIn().getBody(Message.class);

        LOGGER.debug("Entering JDBC Client process");

        try
        {
            this.executeJdbcOperation(message);
            exchange.getOut().setHeader(headerOutcomeKey, "success");
        }
        catch (Exception ex)
        {
            // The header is set and the exception is rethrown, so the route's own error handling
            // still sees the failure.
            exchange.getOut().setHeader(headerOutcomeKey, "error");

            throw ex;
        }
        finally
        {
            // Setting the body in finally makes the out message carry the error entries even when
            // the exception propagates.
            exchange.getOut().setBody(message);

            LOGGER.info("Exiting JDBC Client process");
        }
    }

    private void executeJdbcOperation(Message message) throws Exception
    {
        String dataKey = ctx.getAttributeValue(DATA_KEY);
        String resultKey = ctx.getAttributeValue(RESULT_KEY);
        String errorCodeKey = ctx.getAttributeValue(ERROR_CODE_KEY);
        String errorParamKey = ctx.getAttributeValue(ERROR_PARAM_KEY);
        String operationType = ctx.getAttributeValue(OPERATION_TYPE_KEY);

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug( LoggerUtilities.getSLF4JMessage(
                "[dataKey={}, resultKey={}, errorCodeKey={}, errorParamKey={}, operationType={}]",
                dataKey,
                resultKey,
                errorCodeKey,
                errorParamKey,
                operationType ) );
        }

        try
        {
            LOGGER.debug( LoggerUtilities.getSLF4JMessage( "Validating operation type [{}]", operationType ) );
            // fromValue converts the configured string into an operation type; anything it throws
            // is handled by the catches below.
            JdbcOperationType jdbcOperationType = JdbcOperationType.fromValue( operationType );

            Map inputMap = (Map) message.get(dataKey);
            // A missing input entry becomes an immutable empty map, so operations still run with
            // no parameters.
            if (inputMap == null)
            {
                inputMap = Collections.emptyMap();
            }

            // The operation receives the message and the context as well as the template factory.
            JdbcOperation jdbcOperation =
                JdbcHelper.createJdbcOperationInstance(jdbcOperationType, jdbcTemplateFactory, message, ctx);
            Object result = jdbcOperation.execute(inputMap);
            message.put(resultKey, result);
        }
        catch (InterfaceBrokerException ex)
        {
            // The exception's UUID tags each log line below so that all entries for one failure
            // can be matched.
            final String uuid = ex.getUUID().toString();
            LOGGER.error( LoggerUtilities.getSLF4JMessage(
                "Exception {} occurred while executing JDBC operation", uuid ), ex );
            LOGGER.error( LoggerUtilities.getSLF4JMessage( "Exception={}, [Message={}]",
                            uuid, message.toString() ) );

            if ( ctx != null )
            {
                LOGGER.error( LoggerUtilities.getSLF4JMessage(
                    "Exception={}, [Attribute Context={}]", uuid , ctx.toString() ) );
            }

            if ( ex.getCause() != null )
            {
                LOGGER.error( LoggerUtilities.getSLF4JMessage(
                    "Exception={}, Cause={}", uuid, ex.getCause() ) );
            }

            // The original exception is kept on the message and rethrown unchanged, and its own
            // error code and parameters are copied to the configured keys.
            message.setException(ex);

            // Store error code
            message.put(errorCodeKey, ex.getErrorCode().getCode());
            // Store error parameter
            message.put(errorParamKey, ex.getErrorParams());

            throw ex;
        }
        catch (Exception ex)
        {
            LOGGER.error( LoggerUtilities.getSLF4JMessage(
                "Exception occurred while executing JDBC operation" ), ex);
            LOGGER.error( LoggerUtilities.getSLF4JMessage(
                "[Message={}]", message.toString() ) );

            if ( ctx != null )
            {
                LOGGER.error( LoggerUtilities.getSLF4JMessage(
                    "[Attribute Context={}]", ctx.toString() ) );
            }

            // Any other exception is wrapped as a system exception with the fixed code and the
            // cause's message as its only error parameter; the wrapper, not the cause, is stored
            // and thrown.
            Exception ibe = new InterfaceBrokerSystemException("00028", ex, new String[]{ex.getMessage()});

            message.setException(ibe);

            // Store default error code for exception occurred
            message.put(errorCodeKey, "00028");

            throw ibe;
        }
    }
}

/*
 * Runs a configured stored procedure for either a Camel route (process) or a jBPM activity
 * (execute); both pass a Message to callStoredProcedure and report success or error. The attribute
 * context built by setParams supplies the message keys for input, result, error code and error
 * parameters. The input map is read from the message under the data key and handed to the stored
 * procedure. The parser turns the procedure's output map into a list of maps, which is stored
 * under the result key. setCtxFactory must be called before the first setParams, and setParams
 * before any call.
 */
package com.zalmeto.eda.enterprise.jdbc;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.jdbc.service.OutputParser;
import com.zalmeto.eda.enterprise.jdbc.service.ResultSetParser;
import com.zalmeto.eda.enterprise.jdbc.service.SimpleStoredProcedure;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JdbcCallableStatementNode implements Processor , ActivityBehaviour
{

    private static final long serialVersionUID = 6727422791882677768L;

    private transient Logger logger = LoggerFactory.getLogger( JdbcCallableStatementNode.class );

    // Spring Beans
    private transient SimpleStoredProcedure storedProcedure;

    /**
     * Defaults to ResultSetParser unless replaced through setOutputParser.
     */
    private transient OutputParser outputParser = new ResultSetParser();

    private transient AttributeContextFactory ctxFactory;

    private transient AttributeContext ctx;

    /**
     * Name of the Camel out-message header that receives "success" or "error".
     */
    private String headerOutcomeKey;

    public void setOutputParser( OutputParser outputParser )
    {
        this.outputParser = outputParser;
    }

    public void setStoredProcedure(SimpleStoredProcedure storedProcedure)
    {
        this.storedProcedure = storedProcedure;
    }

    public void setHeaderOutcomeKey( String headerOutcomeKey )
    {
        this.headerOutcomeKey = headerOutcomeKey;
    }

    public void setCtxFactory( AttributeContextFactory ctxFactory )
    {
        this.ctxFactory = ctxFactory;
    }

    /**
     * The first call builds the context from the factory; later calls only update the parameters
     * of that same context object.
     */
    public void setParams( String args )
    {
        if ( ctx == null )
        {
            ctx = ctxFactory.create( args );
        }
        else
        {
            ctx.setParams( args );
        }
    }

    public void process( Exchange exchange ) throws Exception
    {
        logger.debug("Entering JDBC Client process");

        Message message = exchange.getIn().getBody( Message.class );
        boolean status = callStoredProcedure( message );
        // The same message object, now holding either the result or the error entries, becomes the
        // out body whichever way the call ended.
        exchange.getOut().setBody(message);

        if ( status )
        {
            exchange.getOut().setHeader( headerOutcomeKey, "success" );
        }
        else
        {
            exchange.getOut().setHeader( headerOutcomeKey, "error" );
        }

        logger.info( "Exiting JDBC Client process" );
    }

    public void execute( ActivityExecution execution ) throws Exception
    {
        logger.debug( "Entering JDBC Client execution" );

        // Expects the process variable "message" to hold a Message; it is written back after the
        // call so the updated entries stay with the execution.
        Message message = (Message) execution.getVariable( "message" );

        boolean status = callStoredProcedure( message );

        execution.setVariable( "message", message );

        if ( status )
        {
            // The activity needs outgoing transitions named "success" and "error" for take to
            // follow.
            execution.take( "success" );
        }
        else
        {
            execution.take( "error" );
        }

        logger.info( "Exiting JDBC Client execution" );
    }


    @SuppressWarnings( "unchecked" )
    protected boolean callStoredProcedure( Message message )
    {
        // Keys are read from the context on every call, so a later setParams takes effect on the
        // next run.
        String dataKey = ctx.getAttributeValue( "data_key" );
        String resultKey = ctx.getAttributeValue( "result_key" );
        String errorCodeKey = ctx.getAttributeValue( "errorCode_key" );
        String errorParamKey = ctx.getAttributeValue( "errorParam_key" );


        logger.debug( LoggerUtilities.getSLF4JMessage(
                "[dataKey={}, resultKey={}, errorCodeKey={}, errorParamKey={}]",
                dataKey,
                resultKey,
                errorCodeKey,
                errorParamKey ) );

        try
        {
            // A value under the data key that is not a Map fails this cast, and the catch below
            // turns that into an error outcome.
            Map inParams = ( Map ) message.get(dataKey);
            Map outParams = storedProcedure.execute(inParams);
            List<Map> output = outputParser.parse(outParams);
            message.put(resultKey, output);

            return true;
        }
        catch( Exception ex )
        {
            // Failures are never rethrown: the message gets the fixed error code and an empty
            // parameter array, and returning false selects the error path.
            logger.error( "Exception occurred in stored procedure execution", ex );

            // Store default error code for exception occurred
            message.put(errorCodeKey, "00028");
            // Store empty error parameter array for unhandled exception
            message.put(errorParamKey, new String[0]);

            return false;
        }
    }
}

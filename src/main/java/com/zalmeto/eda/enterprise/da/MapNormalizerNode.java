/*
 * Converts message data between a Map and an IData array by delegating to an injected
 * MapNormalizer, and can run as an Apache Camel processor or as a jBPM activity. Both entry points
 * pass the Message to doNormalize, which reads the operation, alias and signature through
 * ParameterUtils and the data, result and error keys from the attribute context, then dispatches
 * to map2idata or idata2map. The converted value is stored under the result key. Any failure is
 * recorded in the message as an exception and an error code and reported as false. Camel turns
 * that into an error header and a rethrow, and jBPM into the error transition.
 */
package com.zalmeto.eda.enterprise.da;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.da.impl.MapNormalizer;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapNormalizerNode implements Processor, ActivityBehaviour {

	private static final long serialVersionUID = 7460861167596045168L;

	/**
	 * doNormalize compares the lowercased operation only with OP_MAP2IDATA, so any other value
	 * selects idata2map.
	 */
	public final static String OP_MAP2IDATA = "map2idata";
    public final static String OP_IDATA2MAP = "idata2map";

    private transient Logger logger = LoggerFactory.getLogger(MapNormalizerNode.class);

    private transient AttributeContextFactory ctxFactory;
	private transient AttributeContext ctx;
    /**
     * Default header name that process uses when none is injected.
     */
    private String headerOutcomeKey = "mapnormalizer.header";

    private transient MapNormalizer mapNormalizer;

    public void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	}

	public void setHeaderOutcomeKey(String headerOutcomeKey) {
		this.headerOutcomeKey = headerOutcomeKey;
	}

	public void setMapNormalizer(MapNormalizer mapNormalizer) {
		this.mapNormalizer = mapNormalizer;
	}

    /**
     * Unlike DAAdaptor, this only stores the context and reads the keys from it on every
     * doNormalize call, so ctxFactory must be set before this, and this must run before any
     * conversion.
     */
    public void setParams(String args) {
        if (ctx == null) {
            this.ctx = this.ctxFactory.create(args);
        } else {
            this.ctx.setParams(args);
        }          
	}

    @Override
    public void process(Exchange exchange) throws Exception {

        logger.debug("Entering map normalizer process");

    	Message message = (Message) exchange.getIn().getBody();

        boolean result = doNormalize(message);

		// The body is set before the outcome is checked, so the out-body carries the message with
		// its error keys even when the stored exception is rethrown.
		exchange.getOut().setBody(message);
    	if (result) {
            exchange.getOut().setHeader(headerOutcomeKey, "success");
            logger.info("Exiting map normalizer process");
    	}else {
            exchange.getOut().setHeader(headerOutcomeKey, "error");
            throw message.getException();
    	}
    }

    @Override
    public void execute(ActivityExecution execution) throws Exception {

        logger.debug("Entering map normalizer execution");

		Message msg = (Message)execution.getVariable("message");

        boolean result = doNormalize(msg);

        // The message is written back before the transition is taken.
        execution.setVariable("message",msg);

        if (result) {
            execution.take("success");
        }else {
            execution.take("error");    		
        }
    	
        logger.info("Exiting map normalizer execution");

    }
    
	protected boolean doNormalize(Message message) {

		Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());        
        String operation = ParameterUtils.getParameterValue(ctx,message,converted,"operation",OP_MAP2IDATA);
        String alias = ParameterUtils.getParameterValue(ctx,message,converted,"alias",null);
        String signature = ParameterUtils.getParameterValue(ctx,message,converted,"signature",null);

        // ctx must already exist, because these keys are read from it directly on each call.
        String dataKey = ctx.getAttributeValue("data_key");
        String resultKey = ctx.getAttributeValue("result_key");
        String errorCodeKey = ctx.getAttributeValue("errorCode_key");
        String errorParamKey = ctx.getAttributeValue("errorParam_key");

        logger.debug(LoggerUtilities.getSLF4JMessage("[operation={}, alias={}, signature={}, data_key={}, result_key={}, errorCode_key={}, errorParam_key={}]", new Object[] { operation, alias, signature, dataKey, resultKey, errorCodeKey, errorParamKey }));
        
        try {

			// A missing input is logged here with its own UUID and thrown, then caught by the
			// CoreBusinessException handler below, which logs the message and context under the
			// same UUID.
			if (message.get(dataKey) == null) {
				CoreBusinessException cbe = new CoreBusinessException(DAErrorCode.INPUT_DATA_UNDEFINED, new String[] { dataKey });
				String uuid = cbe.getUUID().toString();
				logger.error(LoggerUtilities.getSLF4JMessage("Exception {} occurred in data normalization/denormalization", new Object[] { uuid }), cbe);
				throw cbe;
			}

            // Lowercasing makes the match case-insensitive, so "MAP2IDATA" also selects map2idata.
            if (operation.toLowerCase().equals(OP_MAP2IDATA)) {
                map2idata(message, dataKey, resultKey, alias, signature);
            }else
                idata2map(message, dataKey, resultKey);

            // Reached only when the chosen conversion stored its result without throwing.
            return true;
            
        }
        catch (CoreBusinessException ex) {
			String uuid = ex.getUUID().toString();
			logger.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Message={}]", new Object[] { uuid, message.toString() }));
			if (ctx != null) {
				logger.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Attribute Context={}]", new Object[] { uuid, ctx.toString() }));
			}
            // Stores the exception's own code and parameters under the configured keys; an
            // INVALID_INPUT_TYPE from a conversion carries the input's class name.
            message.put(errorCodeKey, ex.getErrorCode().getCode());
            message.put(errorParamKey, ex.getErrorParams());
            message.setException(ex);   
            return false;
        }        
        catch (Exception ex) {
            logger.error(LoggerUtilities.getSLF4JMessage("Exception occurred in data normalization/denormalization", new Object[0]), ex);
            logger.error(LoggerUtilities.getSLF4JMessage("[Message={}]", new Object[] { message.toString() }));
            if (ctx != null) {
    			logger.error(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]", new Object[] { ctx.toString() }));
            }
            message.setException(ex);   
            // Any other exception, such as an unchecked one from MapNormalizer, gets the fixed
            // code "00028" and no error parameters.
            message.put(errorCodeKey, "00028");
            return false;
        }
	}


	/**
	 * The input is already known to be non-null here. It must be a Map, which goes as a raw Map
	 * with alias and signature to MapNormalizer.normalize, and the resulting IData array is stored
	 * under resultKey.
	 */
	private void map2idata(Message message, String dataKey, String resultKey, String alias, String signature) throws CoreBusinessException {

		if (!(message.get(dataKey) instanceof Map)) {
			CoreBusinessException cbe = new CoreBusinessException(DAErrorCode.INVALID_INPUT_TYPE, new String[] { message.get(dataKey).getClass().toString() });
			String uuid = cbe.getUUID().toString();
			logger.error(LoggerUtilities.getSLF4JMessage("Exception {} occurred in converting map to IData", new Object[] { uuid }), cbe);
			throw cbe;
		}

		Map inputMap = (Map) message.get(dataKey);
		IData[] output = mapNormalizer.normalize(alias, signature, inputMap);
		
		message.put(resultKey, output);
	}

	/**
	 * The reverse of map2idata: the input must be an IData array, and the Map returned by
	 * MapNormalizer.denormalize is stored under resultKey.
	 */
	private void idata2map(Message message, String dataKey, String resultKey) throws CoreBusinessException {

		if (!(message.get(dataKey) instanceof IData[])) {
			CoreBusinessException cbe = new CoreBusinessException(DAErrorCode.INVALID_INPUT_TYPE, new String[] { message.get(dataKey).getClass().toString() });
			String uuid = cbe.getUUID().toString();
			logger.error(LoggerUtilities.getSLF4JMessage("Exception {} occurred in converting IData to map", new Object[] { uuid }), cbe);
			throw cbe;
		}

		IData[] input = (IData[]) message.get(dataKey);
		Map output = mapNormalizer.denormalize(input);
		
		message.put(resultKey, output);
	}
}

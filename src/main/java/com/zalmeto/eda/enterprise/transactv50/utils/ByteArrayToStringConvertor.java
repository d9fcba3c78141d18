/*
 * Decodes a byte array held in the message into a String and stores it under another key, both as
 * a jBPM activity (execute) and as a Camel processor (process). Both entry points delegate to
 * convert, which reads its keys from the AttributeContext built by setParams. setCtxFactory must
 * come before the first setParams, and setParams before either entry point, because ctx is used
 * without a null check. On failure, convert records an error code on the message, attaches the
 * exception and rethrows; execute turns this into the "error" transition, while process sets the
 * outcome header and rethrows.
 */
package com.zalmeto.eda.enterprise.transactv50.utils;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Customize IPF/Camel Activity
 * 
 * Target :
 * - Decode data byte stream and convert to string.
 * 
 * Parameters:
 * - encoding : If byte stream decode problem, please check data charset encoding
 * - data_key : Access key of "message" map, which key point to byte stream.
 * - result_key : Access key of "message" map, which key point to String fetch from data byte stream.
 * - errorCode_key : Access key of "message" map, which key point to the error code.
 * - errorParam_key : Access key of "message" map, which key point to the Array of the String, which is java.lang.String[].
 *  
 */
public class ByteArrayToStringConvertor implements ActivityBehaviour, Processor {

	private static final long serialVersionUID = 7124235032890024317L;
	private static Logger logger = LoggerFactory.getLogger(ByteArrayToStringConvertor.class);
	private transient AttributeContextFactory ctxFactory;
	/**
	 * Created on the first setParams call and reused afterwards, with later calls only replacing
	 * its parameters.
	 */
	private transient AttributeContext ctx;

	public void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	}

	public void setParams(String args) {
		if (ctx == null) {
			ctx = ctxFactory.create(args);
		} else {
			ctx.setParams(args);
		}
	}

	public void execute(ActivityExecution execution) throws Exception {
	    logger.info("Entered execute method");
		final Message message = (Message) execution.getVariable("message");

		try {
			convert(message);
			execution.take("success");
		} catch (Exception ex) {
			execution.take("error");
		}

		execution.setVariable("message", message);
		logger.info("Exit execute method");
	}

	public void process(Exchange exchange) throws Exception {
	    logger.info("Entered process method");
		final Message message = (Message) exchange.getIn().getBody();
		
		// The header key is read on every call, so a null result sets the header under a null key.
		final String headerKey = ctx.getAttributeValue("headerOutcome_key");
	     logger.debug("HeaderOutcom_key = " + headerKey);		
		try {
			convert(message);
			exchange.getOut().setHeader(headerKey, "success");
		} catch (Exception ex) {
			exchange.getOut().setHeader(headerKey, "error");
			throw ex;
		} finally {
			// Runs on both success and failure, so the message is always the outgoing body.
			exchange.getOut().setBody(message);
		}
		logger.info("Exit process method");
	}

	@SuppressWarnings("unchecked")
    public void convert(Message message) throws Exception {
		// Filtered view of the message entries, passed to ParameterUtils when resolving the
		// encoding.
		Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());
		
		final String dataKey = ctx.getAttributeValue("data_key");
		final byte [] data = (byte[]) message.get(dataKey);
		final String resultKey = ctx.getAttributeValue("result_key");
		
		// Resolved through ParameterUtils, with "UTF-8" as the default.
		final String encoding = ParameterUtils.getParameterValue(ctx, message, converted, "encoding", "UTF-8");
		
		final String errorCodeKey = ctx.getAttributeValue("errorCode_key");				
		final String errorParamKey = ctx.getAttributeValue("errorParam_key");
		
		String convertedString = "";
	      logger.debug("data_key = " + dataKey + ", Encoding = " + encoding + ", result_key = " + resultKey);
		
		try {
			if (data == null) {
				// A missing byte array becomes business error "00001" with the data key and
				// encoding as parameters. It is caught by the CoreBusinessException branch below,
				// which records that code and those parameters.
				throw CoreBusinessExceptionHandler.handleException("00001", null, new String[]{dataKey, encoding});
			}
			// An unknown charset name raises UnsupportedCharsetException. An illegal or null name
			// raises a different exception and falls to the generic branch with code "00028".
			convertedString = new String(data, Charset.forName(encoding));
		} catch (UnsupportedCharsetException uce) {
			CoreBusinessException cbe = CoreBusinessExceptionHandler.handleException("05006", uce, new String[]{encoding});
			logger.error(cbe.getUUID().toString() + " " + message.toString());
			logger.error(cbe.getUUID().toString() + " " + ctx.toString());
			
			message.put(errorCodeKey, "05006");
			message.put(errorParamKey, new String[]{encoding});
			message.setException(cbe);
			throw cbe;
		} catch (CoreBusinessException cbe) {
			logger.error(cbe.getUUID().toString() + " " + message.toString());
			logger.error(cbe.getUUID().toString() + " " + ctx.toString());
			
			message.put(errorCodeKey, cbe.getErrorCode().getCode());			
			message.put(errorParamKey, cbe.getErrorParams());
			message.setException(cbe);
			throw cbe;
		} catch (Exception ex) {
			logger.error(ex.getMessage() + " " + message.toString());
			logger.error(ex.getMessage() + " " + ctx.toString());
			logger.error(ex.getMessage(), ex);
			
			message.put(errorCodeKey, "00028");
			message.setException(ex);
			throw ex;
		}
		// Reached only when decoding succeeded, because every failure path above throws.
		message.put(resultKey, convertedString);
	}

}

/*
 * Turns an XML document held in a message into engine layout records, running either as a jBPM
 * activity or as a Camel processor. Both entry points call normalize, which reads its key names
 * from an attribute context and reports success or error through a transition or an outcome
 * header. dom2idata evaluates one XPath per input mapping from the metadata loader, checks and
 * converts each value, and stores the DAData array in the message under the result key.
 * setCtxFactory must run before setParams, and setParams before any message, because the context
 * is created there.
 */
package com.zalmeto.eda.enterprise.da.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.CoreBusinessExceptionHandler;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.core.xml.XmlHelper;
import com.zalmeto.eda.enterprise.da.mapping.MappingConfig;
import com.zalmeto.eda.enterprise.da.mapping.MappingMetadataLoader;
import com.zalmeto.eda.enterprise.da.processor.DAData;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public class InputMappingActivity implements ActivityBehaviour, Processor {
	
	private static final long serialVersionUID = 278336310865587285L;

	private transient Logger logger = LoggerFactory.getLogger(InputMappingActivity.class);
	
	private transient AttributeContextFactory ctxFactory;
	
	private transient AttributeContext ctx;

	private String headerOutcomeKey;

	private transient MappingMetadataLoader mappingMetadataLoader;

	private final transient ThreadLocal<SimpleDateFormat> dateFormatTL = 
			new ThreadLocal<SimpleDateFormat>() {
                             protected SimpleDateFormat initialValue() { return new SimpleDateFormat(); }
                };

	public void execute(ActivityExecution execution) throws Exception {
		logger.debug("Entering input mapping execution");
		// The message is read from and written back to the process variable "message", so changes
		// made by normalize stay visible to later activities.
		Message message = (Message)execution.getVariable("message");
		boolean result = normalize(message);
		execution.setVariable("message", message);
		
		if(result) {
			// The outcome picks one of the two transitions named success and error.
			execution.take("success");
		}else {
			execution.take("error");
		}
		logger.info("Exiting input mapping execution");
	}

	public void process(Exchange exchange) throws Exception 
	{
		logger.debug("Entering input mapping process");
		Message message = (Message)exchange.getIn().getBody();
		boolean result = normalize(message);
		// The same message object becomes the out body, and the outcome goes into the header named
		// by headerOutcomeKey as success or error.
		exchange.getOut().setBody(message);
		if(result) {
			exchange.getOut().setHeader(headerOutcomeKey, "success");
		}else {
			exchange.getOut().setHeader(headerOutcomeKey, "error");
		}
		logger.debug("Exiting input mapping process");
	}

	protected boolean normalize(Message message) {
		Map<String,String> converted = AttributeUtils.filterMap(message.returnAll());
		String alias = ParameterUtils.getParameterValue(ctx, message, converted, "alias", null);
		String signature = ParameterUtils.getParameterValue(ctx, message, converted, "signature", null);
		
		// Key names for the input document, the result array and the two error entries come from
		// the attribute context set up by setParams.
		String dataKey = ctx.getAttributeValue("data_key");
		String resultKey = ctx.getAttributeValue("result_key");
		String errorCodeKey = ctx.getAttributeValue("errorCode_key");
		String errorParamKey = ctx.getAttributeValue("errorParam_key");
		if (logger.isDebugEnabled()) {
		    logger.debug(LoggerUtilities.getSLF4JMessage("[alias={}, signature={}, data_key={}, result_key={}, errorCode_key={}, errorParam_key={}]", new Object[] { alias, signature, dataKey, resultKey, errorCodeKey, errorParamKey}));
		}
		try {
		// A missing document is reported under its key name before any conversion starts.
		if(message.get(dataKey)==null) {
			throw new CoreBusinessException("02011", new String[]{dataKey});
		}
		dom2idata(message, dataKey, resultKey, alias, signature);
		return true;
		} catch (CoreBusinessException ex){
        	message.put(errorCodeKey, ex.getErrorCode().getCode());
        	message.put(errorParamKey, ex.getErrorParams());
        	message.setException(ex);
			String uuid = ex.getUUID().toString();
    		logger.error(LoggerUtilities.getSLF4JMessage("Exception {} occurred in converting DOM object to IData", new Object[]{uuid}), ex);
			logger.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Message={}]", new Object[]{uuid, message.toString()}));
			if (ctx != null)
				logger.error(LoggerUtilities.getSLF4JMessage("Exception={}, [Attribute Context={}]", new Object[]{uuid, ctx.toString()}));
        	return false;
        } catch (Exception ex){ 
    		logger.error(LoggerUtilities.getSLF4JMessage("Exception occurred in converting DOM object to IData", new Object[]{}), ex);
			logger.error(LoggerUtilities.getSLF4JMessage("[Message={}]", new Object[]{message.toString()}));
			if (ctx != null)
				logger.error(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]", new Object[]{ctx.toString()}));
        	message.setException(ex);
        	message.put(errorCodeKey, "00028");
        	return false;
        }
	}

	private void dom2idata(Message message, String dataKey, String resultKey,
			String alias, String signature) 
					throws CoreBusinessException {
		// The value under dataKey must be a DOM Document; anything else is rejected with its class
		// name.
		if (!(message.get(dataKey) instanceof Document)) {
            CoreBusinessException cbe = new CoreBusinessException("02006", new String[] { message.get(dataKey).getClass().toString() });
			logger.error(cbe.getUUID().toString(), cbe);
			throw cbe;
		}
		
		List<MappingConfig> metadataList = mappingMetadataLoader.getMetadata();
		Document dom = (Document) message.get(dataKey);

		logger.debug(LoggerUtilities.getSLF4JMessage("[alias={}, ControlLayout={}]", new Object[]{alias, "OCONTROL"}));
		// A LinkedHashMap keeps OCONTROL first and the other layouts in the order the metadata
		// first names them.
		Map<String,DAData> result = new LinkedHashMap<String,DAData>();
		
		DAData oControl = new DAData("OCONTROL");
		oControl.setValue("ALIAS", alias);
		oControl.setValue("SIGNATURE", signature);
		oControl.initDone();
		result.put("OCONTROL",oControl);
		for(MappingConfig mappingConfig : metadataList) {
			DAData layout = result.get(mappingConfig.getLayoutName());
			// A layout is created for every mapping entry, input or not, so layouts that are
			// filled only on output still appear in the array.
			if(layout == null ) {
				layout = new DAData(mappingConfig.getLayoutName());
				result.put(mappingConfig.getLayoutName(), layout);
			}
			
			if(mappingConfig.getMappingType().isInput()) {
				String exprValue = XmlHelper.getInstance().queryValueByXPath(dom, mappingConfig.getXpathExpression());
				// Validation sees the raw XPath text, so the mandatory and length rules apply
				// before type conversion.
				validateData(mappingConfig, exprValue);
				Object value = null;
				// A null result stays null; an empty string is kept only for STRING fields and
				// becomes null for every other type.
				if (exprValue != null) {
					if (!exprValue.isEmpty()) {
						value = toType(mappingConfig, exprValue);
					} else {
						if (mappingConfig.getDataType() == MappingConfig.DataType.STRING) {
							value = exprValue;
						}
					}
				}
				layout.setValue(mappingConfig.getExternalName(), value);
			}
		}
		
		for (DAData item : result.values()) {
			item.initDone();
		}
		DAData[] dataArray = new DAData[result.values().size()];
		result.values().toArray(dataArray);
		message.put(resultKey, dataArray);
	}

	static void validateData(MappingConfig mappingConfig, String exprValue) 
		throws CoreBusinessException {
		//if null or empty and mandatory return error
		if(mappingConfig.considerAsEmptyValue(exprValue) && mappingConfig.isMandatory()) {
			throw new CoreBusinessException("02018",
										new String[] {
											mappingConfig.getMapKey() });
		}
		//if length > defined in metadata return error
		if(exprValue != null && (mappingConfig.getDataType() != MappingConfig.DataType.DATE) && (exprValue.length() > mappingConfig.getMaxLength())) {
			throw new CoreBusinessException("02019",
										new String[] {
											mappingConfig.getMapKey(),
											exprValue,
											String.valueOf(mappingConfig.getMaxLength()) });
		}
		
	}

	private Object toType(MappingConfig mappingConfig, String exprValue) 
			throws CoreBusinessException {
		MappingConfig.DataType dataType = mappingConfig.getDataType();
		try {
			if (exprValue == null) {
				return exprValue;
			}

			// Each type parses with its standard library call. Boolean never fails, and DATE uses
			// the mapping entry's own pattern rather than a shared one.
			switch (dataType) {
			case BIGDECIMAL:
				return new BigDecimal(exprValue);
			case BOOLEAN:
				return Boolean.parseBoolean(exprValue);
			case DATE:
				return convertToDateObject(mappingConfig.getDataFormat(), exprValue); 
			case NUMERIC:
				return Double.parseDouble(exprValue);
			case NUMERIC_INT:
				return Integer.parseInt(exprValue);
			default:
				return exprValue;
			}
		} catch (NumberFormatException ex) {
			throw CoreBusinessExceptionHandler.handleException("02010", ex,
					new String[] { dataType.name(), exprValue });
		}
	}

	private Date convertToDateObject(String pattern, String exprValue) throws CoreBusinessException {
		// The per-thread formatter takes the pattern before each parse, since patterns differ
		// between mapping entries.
		SimpleDateFormat sdf = dateFormatTL.get();
		sdf.applyPattern(pattern);
		try {
			return sdf.parse(exprValue);
		}catch (ParseException e) {
			throw CoreBusinessExceptionHandler.handleException("02029", e,
					new String[] { pattern, exprValue });
		}
	}
	
	public void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	}
	
	public void setParams(String args) {
		// The first call creates the context through the factory; later calls pass the new
		// arguments to the existing context.
		if (ctx == null) {
			ctx = ctxFactory.create(args);
		} else {
			ctx.setParams(args);
		}
	}

	public void setHeaderOutcomeKey(String headerOutcomeKey) {
		this.headerOutcomeKey = headerOutcomeKey;
	}

	public void setMappingMetadataLoader(MappingMetadataLoader mappingMetadataLoader) {
		this.mappingMetadataLoader = mappingMetadataLoader;
	}
}

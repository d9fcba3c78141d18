/*
 * Writes a byte payload carried in a Message to a file and puts the resulting path, or the error
 * details, back on the same message. A settings string given through setParams fills an attribute
 * context built by the injected factory. processMessage then resolves the naming, folder, encoding
 * and flag settings and the data, result and error key names from that context and the message. It
 * hands them to a fresh FileCreator, and on failure logs the message and context, stores the
 * exception on the message and rethrows it.
 */
package com.zalmeto.eda.enterprise.createfile;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFileCreator {

	public static final String PARAM_PREFIX = "prefix";
	public static final String PARAM_SUFFIX = "suffix";
	public static final String PARAM_FOLDER = "folder";
	public static final String PARAM_FILENAME_KEY = "filename_key";
	public static final String PARAM_DELETE_ON_EXIT = "deleteOnExit";
	public static final String PARAM_DATA = "data";
	public static final String PARAM_ENCODING = "encoding";
	public static final String PARAM_RESULT = "result";
	public static final String PARAM_ERROR_CODE = "errorCode";
	public static final String PARAM_ERROR_PARAM = "errorParam";
	public static final String PARAM_DELIMITER = "_";
	
	public static final String PARAM_KEY = "key";
	
	private static final String PARAM_APPEND_IF_FILE_EXISTS = "appendIfFileExists";
	
	private final transient Logger logger = LoggerFactory.getLogger(AbstractFileCreator.class);
	
	private AttributeContextFactory ctxFactory;
	
	/**
	 * Built by the first setParams call and shared by every later processMessage call, so
	 * processMessage needs setParams to have run first.
	 */
	private AttributeContext ctx;

	public void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	}

	/**
	 * setCtxFactory must run before the first call, which builds the context from the factory;
	 * later calls pass the new string to the same context.
	 */
	public void setParams(String params) {
		logger.debug(LoggerUtilities.getSLF4JMessage("set param. [params={}]", new Object[]{params}));
		if (ctx == null) {
			ctx = ctxFactory.create(null);
		}
		ctx.setParams(params);
	}
	
	
	protected void processMessage(Message message) throws Exception {
		Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());
		
		String prefix = ParameterUtils.getParameterValue(ctx, message, converted, PARAM_PREFIX, "");
		String suffix = ParameterUtils.getParameterValue(ctx, message, converted, PARAM_SUFFIX, "");
		String folder = ParameterUtils.getParameterValue(ctx, message, converted, PARAM_FOLDER, null);
		// Two-step lookup: this reads which key names the file, and the next line reads the file
		// name under that key, with the literal filename passed as the fallback in both.
		String filenameKey = ParameterUtils.getParameterValue(ctx, message, converted, PARAM_FILENAME_KEY, "filename");
		String filename = ParameterUtils.getParameterValue(ctx, message, converted, filenameKey, "filename");
		String deleteOnExit = ParameterUtils.getParameterValue(ctx, message, converted, PARAM_DELETE_ON_EXIT, "false");
		String encoding = ParameterUtils.getParameterValue(ctx, message, converted, PARAM_ENCODING, "ASCII");
		String append = ParameterUtils.getParameterValue(ctx, message, converted, PARAM_APPEND_IF_FILE_EXISTS, "false");
		
		// The data, error and result keys are read as names from context attributes such as
		// data_key, and the payload is then read from the message under the data name.
		String dataKey = ctx.getAttributeValue(getKeyName(PARAM_DATA));
		Object input = message.get(dataKey);
		
		String errorCodeKey = ctx.getAttributeValue(getKeyName(PARAM_ERROR_CODE));
		String errorParamKey = ctx.getAttributeValue(getKeyName(PARAM_ERROR_PARAM));
		
		String resultKey = ctx.getAttributeValue(getKeyName(PARAM_RESULT));

		logger.debug(LoggerUtilities.getSLF4JMessage("[prefix={}, suffix={}, folder={}, filename={}, deleteOnExit={}, input={}, encoding={}, errorCodeKey={},errorParamKey={},resultKey={},append={},]",
				new Object[]{prefix, suffix, folder, filename, deleteOnExit, input, encoding, errorCodeKey, errorParamKey, resultKey, append}));
	    
	    // Missing data becomes an empty array, so FileCreator writes an empty file rather than
	    // only creating one, and truncates an existing file when append is false.
	    if (input == null) {
	    	logger.debug("input == null");
	    	input = new byte[0];
	    } 
	   
		try{
			FileCreator createFile = new FileCreator();
			
			createFile.setDeleteOnExit(deleteOnExit);
			createFile.setFilename(filename);
			createFile.setFolder(folder);
			createFile.setPrefix(prefix);
			createFile.setSuffix(suffix);
			// A payload that is not a byte array fails this cast with ClassCastException, which
			// the generic handler below catches.
			createFile.setInput((byte[]) input);
			createFile.setEncoding(encoding);
			createFile.setAppendIfFileExist(Boolean.parseBoolean(append));
			
			String filePath = createFile.createFile();
			
			logger.debug(LoggerUtilities.getSLF4JMessage("created file path: {}. " , new Object[]{filePath}));
			message.put(resultKey, filePath);
			
		} catch (CoreBusinessException cbe) {
				// Business errors put their own code and parameters on the message under the
				// configured keys and are then rethrown unchanged.
				String uuid = cbe.getUUID().toString();
				logger.error(LoggerUtilities.getSLF4JMessage("Exception {} occured in File Creator execution", new Object[]{uuid}), cbe);
				logger.error(LoggerUtilities.getSLF4JMessage("Exception={} [Message={}]", new Object[]{uuid, message.toString()}));
				logger.error(LoggerUtilities.getSLF4JMessage("Exception={} [Attribute Context={}]", new Object[]{uuid, ctx.toString()}));
				message.setException(cbe);
						
				// put error code and params on the message
				message.put(errorCodeKey, cbe.getErrorCode().getCode());
				message.put(errorParamKey, cbe.getErrorParams());
				
				throw cbe;
		} catch (Exception ex) {
			// any other exception other than above defined, such as NPE or runtime unexpected exception
			logger.error("Exception occured in HTTP Client execution" , ex);
			logger.error(LoggerUtilities.getSLF4JMessage("[Message={}]", new Object[]{message.toString()}));
			logger.error(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]", new Object[]{ctx.toString()}));
			message.setException(ex);
			
			// put default error code 00028
			message.put(errorCodeKey, "00028");
			// Unlike the business case, no error parameters are put on the message here.
			throw ex;
		}
		

	}
	
	/**
	 * Builds the attribute name that holds a message key; for example, result gives result_key.
	 */
	private String getKeyName(String attribute) {
		return attribute + PARAM_DELIMITER + PARAM_KEY;
	}
	
	

}

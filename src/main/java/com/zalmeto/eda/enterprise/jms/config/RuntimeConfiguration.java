/*
 * Resolves named parameters for one message, reading first from the message and then from the
 * AttributeContext, and writes results and errors back into the message. Typed lookups go through
 * resolveValue and a TypeConverter, and converter failures are rewrapped under code 31802.
 * setValue and handle use the same key redirection as lookups, so a parameter redirected by a
 * "<name>_key" attribute is written where resolveValue's second step reads it.
 */
package com.zalmeto.eda.enterprise.jms.config;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.ParameterUtils;
import com.zalmeto.eda.enterprise.core.utils.ResourceBundleManagerImpl;
import com.zalmeto.eda.enterprise.jms.ErrorCodeConstant;
import com.zalmeto.eda.enterprise.jms.config.converter.TypeConverter;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.util.Map;

public class RuntimeConfiguration {

    public static final String PARAM_ERROR_CODE = "errorCode";
    public static final String PARAM_ERROR_PARAM = "errorParam";

    private Message message;
    private AttributeContext ctx;
    private Map<String, String> runData;

    protected RuntimeConfiguration(Message message, AttributeContext ctx, Map<String, String> runData) {
        this.message = message;
        this.ctx = ctx;
        this.runData = runData;
    }

    /**
     * Delegates to ParameterUtils with a null default; a null result raises error 00033 with the
     * parameter name.
     */
    public String getValue(String paramName) throws InterfaceBrokerSystemException {
        String resolvedValue = ParameterUtils.getParameterValue(ctx, message, runData, paramName, null);
        if (resolvedValue != null)
            return resolvedValue;

        throw new InterfaceBrokerSystemException("00033", new String[] { paramName });
    }

	/**
	 * Unlike the three-argument form, a null result here is an error: it raises 00033 with the
	 * parameter name instead of returning a default.
	 */
	public <T> T getValue(TypeConverter<T> typeConverter, String paramName) throws InterfaceBrokerSystemException {
		T resolvedValue = getValue(typeConverter, paramName, null);
		if (resolvedValue == null) {
			throw new InterfaceBrokerSystemException("00033", new String[] { paramName });
		}
		
		return resolvedValue;
	}

    /**
     * Returns defaultValue only when no source has the parameter. A found value is converted, and
     * a converter error becomes 31802 whose second parameter is that error's message text looked
     * up in the resource bundle; for example "abc" with TO_INTEGER yields the inner 31801 message.
     */
    public <T> T getValue(TypeConverter<T> typeConverter, String paramName, T defaultValue)
            throws InterfaceBrokerSystemException {
        Object resolvedValue = resolveValue(paramName);
        if (resolvedValue == null) {
            return defaultValue;
        }
        
        try {
        	return typeConverter.convert(resolvedValue);
        } catch (InterfaceBrokerSystemException ex) {
        	String causeMessage = ResourceBundleManagerImpl.getInstance().getString(ex.getErrorCodeAsString(), ex.getErrorParams());
        	throw new InterfaceBrokerSystemException(ErrorCodeConstant.FAIL_RESOLVE_PARAM_VALUE, ex, new String[] { paramName, causeMessage });
        }
    }
    
    /**
     * Checks three sources in order and returns the first non-null one: the entry named by the
     * message's "<paramName>_key" entry, the message entry under getKey(paramName), then the
     * context attribute. For example, with message {timeout_key: "t", t: "30"}, timeout resolves
     * to "30".
     */
    private Object resolveValue(String paramName) throws InterfaceBrokerSystemException{
		// a message entry "<paramName>_key" may name the message entry that holds the value
		String key = (String) message.get(paramName + "_key");
		Object resolvedValue = message.get(key);
		if (resolvedValue != null) {
			return resolvedValue;
		}
		
		resolvedValue = message.get(getKey(paramName));
		if (resolvedValue != null) {
			return resolvedValue;
		}

		// Falls back to the attribute under the plain name, not the redirected key.
		return ctx.getAttributeValue(paramName);
    }
    
    /**
     * Writes under the context-redirected key, so with attribute errorCode_key=err the value lands
     * in message entry "err".
     */
    public void setValue(String paramName, Object value){
    	String key = getKey(paramName);
    	message.put(key, value);
    }
    
    // returns the configured attribute "<paramName>_key" if present, otherwise paramName itself
    private String getKey(String paramName) {
    	String key = ctx.getAttributeValue(paramName + "_key");
    	return (key != null) ? key : paramName;
    }

    /**
     * Stores the error code and the parameter array under errorCode and errorParam, or their
     * redirected keys, and attaches the exception itself to the message.
     */
    public void handle(InterfaceBrokerException ex) {
        setValue(PARAM_ERROR_CODE, ex.getErrorCodeAsString());
        setValue(PARAM_ERROR_PARAM, ex.getErrorParams());
        message.setException(ex);
    }

    /**
     * runData is built once here from the message's entries and reused for every getValue(String)
     * lookup, while typed lookups read the message directly.
     */
    public static RuntimeConfiguration from(Message message, AttributeContext ctx) {
        Map<String, String> runData = AttributeUtils.filterMap(message.returnAll());
        return new RuntimeConfiguration(message, ctx, runData);
    }
}

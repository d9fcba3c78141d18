/*
 * Turns a '|'-separated string into Attributes, each token written as key=value or
 * action#key=value. Values pass through a preprocessing function, which is the identity by
 * default. An action found in the parser's own action map with type ENCODE is applied at once, and
 * the attribute is left without an action. Other action names stay on the attribute so that the
 * context can run them later.
 */
package com.zalmeto.eda.enterprise.utils.attributes;

import com.zalmeto.eda.enterprise.utils.action.Action;
import com.zalmeto.eda.enterprise.utils.action.ActionType;
import com.google.common.base.Function;
import com.google.common.base.Functions;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseParser implements Parser {
	
	private static final String DELIMITER = "|";
	private static final char ACTION_TOKEN = '#';
	private static final char OPERATION_TOKEN = '=';
	
	private static final Attribute[] EMPTY_ARRAY = new Attribute[0];
	
	private static final transient Logger LOGGER = LoggerFactory.getLogger(BaseParser.class);
	
	private Function<String,String> preProcessor = Functions.identity();
	private Map<String,Action> actionMap = new HashMap<String,Action>();
	
	public BaseParser () { }

	public Attribute[] parse(String unprocessedArgs) {
		if (unprocessedArgs == null) return EMPTY_ARRAY;
		// StringTokenizer skips empty tokens, so 'a=1||b=2' yields two attributes and the array
		// size matches exactly.
		StringTokenizer st = new StringTokenizer(unprocessedArgs, DELIMITER, false);
		int tokenCount = st.countTokens();
		int idx = 0; 
		Attribute[] tokens = new Attribute[tokenCount]; 
		LOGGER.debug("Number of tokens = " + tokenCount);
		while (st.hasMoreTokens()) {
			tokens[idx] = processTokenString(st.nextToken());
			idx++;
		}

		return tokens;
	}
	
	public void setActionMap(Map<String, Action> actionMap) {
		this.actionMap = actionMap;
	}
	
	public void setPreProcessor(Function<String, String> preProcessor) {
		this.preProcessor = preProcessor;
	}
	
	
	Attribute processTokenString(String token) {
		int actionTokenPos = token.indexOf(ACTION_TOKEN);
		int operatorTokenPos = token.indexOf(OPERATION_TOKEN);
		
		String actionName = null;
		String value = null;
		String key;
		
		// The value is everything after the first '=', trimmed: 'url=a=b' gives key url and value
		// a=b. An '=' at position 0 counts as missing.
		if (operatorTokenPos > 0) {
			value = token.substring(operatorTokenPos + 1, token.length()).trim();
		}

		// A '#' counts only when it comes before the '=': 'k=a#b' has no action and the value a#b,
		// while 'ENC#pw=x' gives action ENC, key pw and value x.
		if (actionTokenPos > 0 && actionTokenPos < operatorTokenPos) {
			actionName = token.substring(0, actionTokenPos).trim();
			LOGGER.debug("Action: " + actionName);
			key = token.substring(actionTokenPos+1, operatorTokenPos).trim();
		} else if (operatorTokenPos > 0) {
			key = token.substring(0, operatorTokenPos).trim();
		} else {
			LOGGER.warn("Operator '=' is not found for string: " + token);
			
			// Without an '=', the whole untrimmed token becomes the key and the value stays null.
			key = token;
		}
		
		return createAttribute(actionName, key, value);

	}
	
	private Attribute createAttribute(String actionName,String key, String value) {
		String processValue = value;
		// A null or empty value skips both preprocessing and action lookup, but the action name is
		// kept.
		if (StringUtils.isNotEmpty(value)) {
			processValue = preProcessor.apply(value);
			if (actionName != null)  {
				Action action = actionMap.get(actionName);			
				if (action != null) {
					if (action.getActionType() == ActionType.ENCODE) {
						processValue = action.execute(processValue);
						return new BaseAttribute(null, key, processValue);
					}					
				} else {
					// An unrecognized name is still kept on the attribute.
					LOGGER.warn("unrecognized action: " + actionName);
				}
			}
		}
		
		return new BaseAttribute(actionName, key, processValue);		
	}
	
	
	
}

package com.zalmeto.eda.scl;

import com.zalmeto.eda.security.util.xml.XXERestrictionUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Output value set. It contains all primitive values with their names based on restriction definition file.
 * For a name-value pair structure, use {@link com.zalmeto.eda.scl.Model} and for replicated values, use {@link com.zalmeto.eda.scl.Values}.
 * 
 *
 */
public final class Out extends Model {
	private static final Logger LOGGER = LoggerFactory.getLogger(Out.class);
	public static final String DEFAULT_RESPONSE = "default";
	
	private String plainTextResult;
	private int statusCode;
	private boolean defaultResponse = false;
	private final Map<String, Value> headers = new HashMap<>();
	private final Map<String, Primitive> allPrimitives = new HashMap<>(); 
	
	Out() {}
	
	/**
	 * Null or empty JSON is ignored, unlike XML, which rejects it. Parse failures surface as
	 * IllegalArgumentException.
	 */
	void populateFromJSON(String jsonString) {
		if (jsonString == null || jsonString.isEmpty()) {
			return;
		}

		JsonElement rootElement;
		try {
			rootElement = new JsonParser().parse(jsonString);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		
		LOGGER.debug(jsonString);
		
		try {
			// Results accumulate across calls, and a repeated path overwrites the earlier value.
			allPrimitives.putAll(accept(rootElement));
		} catch (InvalidValueException e) {
			// Adds the model name to the error path when there is one; otherwise the original
			// exception is rethrown.
			throw new InvalidValueException(e, getModelName().orElseThrow(() -> e));
		}
	}
	
	void populateFromXML(String xmlString) {
		if (xmlString == null || xmlString.isEmpty()) {
			throw new IllegalArgumentException("xml input is empty");
		}

		Document doc;
		try {
			// The parser comes from XXERestrictionUtil, and the string is fed to it as UTF-8
			// bytes.
			DocumentBuilder builder = XXERestrictionUtil.createDocumentBuilderFactory().newDocumentBuilder();
			doc = builder.parse(new InputSource(new ByteArrayInputStream(xmlString.getBytes("utf-8"))));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}

		LOGGER.debug(xmlString);

		// This fills the model but not allPrimitives, so getPrimitive finds nothing after XML
		// input.
		accept(doc.getDocumentElement());
	}

	public boolean hasPlainResult() {
		return plainTextResult != null;
	}

	/**
	 * Get plain text result for text based non-JSON/non-XML output response. Use {@link #hasPlainResult()} to check whether one is present.
	 * 
	 * @return plain result of a non-JSON/non-XML output response
	 */
	public String getPlainTextResult() {
		return plainTextResult;
	}
	
	void setPlainTextResult(String plainText) {
		this.plainTextResult = plainText;
	}

	void setStatusCode(final int code) {
		statusCode = code;
	}

	/**
	 * 0 until set.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Check if this an default Out response.
	 * 
	 * @return true if this a default Out response
	 */
	public boolean isDefaultResponse() {
		return defaultResponse;
	}

	void setDefaultResponse(boolean defaultResponse) {
		this.defaultResponse = defaultResponse;
	}

	/**
	 * Returns the live map, so callers can change it.
	 */
	public Map<String, Value> getHeaders() {
		return headers;
	}

	public Value getHeader(final String key) {
		return headers.get(key);
	}

	/**
	 * Keys are the dotted paths from JSON parsing, and an empty key means the anonymous root
	 * primitive. A null key throws.
	 */
	public Value getPrimitive(final String key) {
		String searchKey = key;
		if (searchKey.isEmpty()) {
			searchKey = "_ANONYMOUSMODEL_";
		}
		return allPrimitives.get(searchKey);
	}
}

/*
 * Parses the endpoint's queue name and a map of string parameters into the settings an MQ consumer
 * or producer needs, and builds a table of connection properties for the MQ client. The public
 * constructor runs one private parser per setting. Each parser removes its key from the caller's
 * map, checks it through Preconditions, and stores the result either in a field or in the
 * properties table, so keys that no parser knows stay in that map. After construction the object
 * is read through its public accessors only, and makeCopy duplicates it without parsing again.
 */
package com.zalmeto.eda.enterprise.mq.component;

import static com.zalmeto.eda.enterprise.mq.component.util.Defaults.to;
import static com.zalmeto.eda.enterprise.mq.component.util.Preconditions.checkArgument;
import static com.zalmeto.eda.enterprise.mq.component.util.Preconditions.checkNotNull;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.mq.component.util.Preconditions;
import com.ibm.mq.constants.MQConstants;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;

public final class WmqConfiguration {
	
	/**
	 * Default passed to to() for optional string parameters, such as the reply-to names, the
	 * cipher suite and the report options.
	 */
	private static final String EMPTY_STRING = "";
	/**
	 * Keys read from the constructor's parameter map; each one is removed from that map when its
	 * parser consumes it.
	 */
	public static final String CHANNEL = "channel";
	public static final String HOSTNAME = "hostname";
	public static final String QUEUE_NAME = "queueName";
	public static final String QUEUE_MANAGER_NAME = "queueManagerName";
	public static final String PORT = "port";
	public static final String CIPHER_SUITE = "cipherSuite";
	public static final String CONCURRENT_CONSUMER = "concurrentConsumer";
	public static final String MESSAGE_ID="messageId";
	public static final String CORRELATION_ID="correlationId";
	public static final String REPLY_TO_QUEUE_NAME="replyToQueueName";
	public static final String REPLY_TO_QUEUE_MANAGER_NAME="replyToQueueManagerName";
	public static final String EXPIRY_PARAM = "expiry";
	public static final String CHARACTER_SET="characterSet";
	public static final String ENCODING_PARAM="encoding";
	public static final String REQUEST_TIMEOUT="requestTimeout";
	public static final String RECEIVE_TIMEOUT="receiveTimeout";
	public static final String REPORT_OPTIONS="reportOptions";
	public static final String USER_ID="userID";
	public static final String PASSWORD = "password";
	/**
	 * Connection settings for the MQ client: a fixed "transport" entry plus whatever
	 * connectionProperties(Map) adds. Callers only ever receive a clone of this table through
	 * connectionProperties().
	 */
	private Hashtable<String, Object> properties = new Hashtable<String, Object>();
	
	private String queueName;
	private String queueManagerName;
	private int concurrentConsumer;
	private int expiryDuration;
	private String replyToQueue;
	private String replyToQueueManagerName;
	private int characterSet;
	private int characterEncoding;
	private int requestTimeout;
	private int receiveTimeout;
	private int reportOptions;
	
	/**
	 * Used when the request timeout key is absent or blank; -1 also passes the range check.
	 */
	public static final int DEFAULT_REQUEST_TIMEOUT = 20000;
	
	// Constructor must only be used for creating new instance. Copy will be
	// created using #makeCopy
	public WmqConfiguration(String queueName, Map<String, Object> parameters) throws InterfaceBrokerSystemException {
		// The parsers change the map they are given, so the caller's map loses every recognized
		// key. Only queueManagerName and channel are required; every other setting has a default.
		// No parser reads another parser's result.
		properties.put("transport", "MQSeries Client");
		queueName(queueName);
		queueManagerName(parameters);
		connectionProperties(parameters);
		concurrentConsumer(parameters);
		expiry(parameters);
		replyTo(parameters);
		characterSet(parameters);
		encoding(parameters);
		requestTimeout(parameters);
		reportOptions(parameters);
		receiveTimeout(parameters);
	}

	// Private constructor used only by #makeCopy()
	private WmqConfiguration(WmqConfiguration instance) {
		this.queueName = instance.queueName;
		this.queueManagerName=instance.queueManagerName;
		this.concurrentConsumer=instance.concurrentConsumer;
		this.expiryDuration=instance.expiryDuration;
		this.replyToQueue=instance.replyToQueue;
		this.replyToQueueManagerName=instance.replyToQueueManagerName;
		this.characterSet=instance.characterSet;
		this.characterEncoding=instance.characterEncoding;
		this.requestTimeout=instance.requestTimeout;
		this.receiveTimeout=instance.receiveTimeout;
		this.reportOptions=instance.reportOptions;
		// A fresh table is built so that later put calls on the copy never reach the original; the
		// stored values themselves are the same objects.
		this.properties = new Hashtable<String, Object>();
		for(Map.Entry<String, Object> entry:instance.properties.entrySet()){
			properties.put(entry.getKey(), entry.getValue());
		}
	}
	
	private void requestTimeout(Map<String, Object> parameters) throws InterfaceBrokerSystemException {
		// An absent key gets "20000" as its default, and blank input trims to "" and takes the
		// else branch with the same value. "-1" and "0" pass the range check, "-2" fails it, and
		// "abc" reaches checkArgument(false, ...) through NumberFormatException.
		String param = to(removeParameter(parameters, REQUEST_TIMEOUT), String.valueOf(DEFAULT_REQUEST_TIMEOUT)).trim(); 
		if (!param.isEmpty()) {
			try {
				this.requestTimeout = Integer.parseInt(param);
				checkArgument(requestTimeout >= -1, REQUEST_TIMEOUT, param);
			} catch (NumberFormatException ex) {
				checkArgument(false, REQUEST_TIMEOUT, param);
			}
		} else {
			this.requestTimeout = DEFAULT_REQUEST_TIMEOUT; 
		}
	}
	
	private void receiveTimeout(Map<String, Object> parameters) throws InterfaceBrokerSystemException {
		// Same scheme as requestTimeout but with 0 as the default and no range check, so a
		// negative value such as -5 is kept as given.
		String param = to(removeParameter(parameters, RECEIVE_TIMEOUT), String.valueOf(0)).trim();
		if(!param.isEmpty()) {
			try {
				this.receiveTimeout = Integer.parseInt(param);
			} catch(NumberFormatException ex) {
				checkArgument(false, RECEIVE_TIMEOUT, param);
			}
		} else {
			this.receiveTimeout = 0;
		}
		removeParameter(parameters,RECEIVE_TIMEOUT);
	}
	
	
	public int requestTimeout() {
		return requestTimeout;
	}
	
	
	public int receiveTimeout() {
		return receiveTimeout;
	}
	


	private void encoding(Map<String, Object> parameters) throws InterfaceBrokerSystemException {
		// isDigits rejects signs, decimals and "", so "-1" or a blank value fails here, unlike
		// requestTimeout where blank means the default. MQENC_NATIVE is the value supplied when
		// the key is absent.
		String param = to(removeParameter(parameters, ENCODING_PARAM), String.valueOf(MQConstants.MQENC_NATIVE)).trim();
		checkArgument(NumberUtils.isDigits(param), ENCODING_PARAM, param);
		this.characterEncoding = Integer.parseInt(param);
	}
	
	public int encoding() {
		return this.characterEncoding;
	}
	

	private void characterSet(Map<String, Object> parameters) throws InterfaceBrokerSystemException {
		// Same digits-only check as encoding, with 0 supplied when the key is absent.
		String param = to(removeParameter(parameters, CHARACTER_SET), String.valueOf(0)).trim();
		checkArgument(NumberUtils.isDigits(param), CHARACTER_SET, param);
		this.characterSet= Integer.parseInt(param);
	}
	
	public int characterSet() {
		return this.characterSet;
	}

	private void expiry(Map<String, Object> parameters) throws InterfaceBrokerSystemException {
		// Parsed like requestTimeout: blank input falls back to MQEI_UNLIMITED, and values below
		// -1 or non-numeric text are reported through checkArgument.
		String param = to(removeParameter(parameters, EXPIRY_PARAM), String.valueOf(MQConstants.MQEI_UNLIMITED)).trim(); 
		if (!param.isEmpty()) {
			try {
				this.expiryDuration = Integer.parseInt(param);
				checkArgument(expiryDuration >= -1, EXPIRY_PARAM, param);
			} catch (NumberFormatException ex) {
				checkArgument(false, EXPIRY_PARAM, param);
			}
		} else {
			this.expiryDuration = MQConstants.MQEI_UNLIMITED; 
		}
	}
	
	/**
	 * Both reply-to names are optional; each gets "" as its to() default and is then trimmed.
	 */
	private void replyTo(Map<String, Object> parameters) {
		replyToQueue(parameters);
		replyToQueueManager(parameters);
	}
	
	private void replyToQueueManager(Map<String, Object> parameters) {
		this.replyToQueueManagerName = to(removeParameter(parameters, REPLY_TO_QUEUE_MANAGER_NAME),EMPTY_STRING).trim();
	}
	
	public String replyToQueueManager() {
		return this.replyToQueueManagerName;
	}

	private void replyToQueue(Map<String, Object> parameters) {
		this.replyToQueue = to(removeParameter(parameters, REPLY_TO_QUEUE_NAME),EMPTY_STRING).trim();
	}

	public String replyToQueue() {
		return this.replyToQueue;
	}

	public int expiry() {
		return this.expiryDuration;
	}
	
	private void hostname(Map<String, Object> parameters) {
		// Hostname is optional; without the key, the properties table gets no "hostname" entry at
		// all.
		String v = removeParameter(parameters, HOSTNAME);
		if(v != null)
			properties.put("hostname", v);
	}
	
	private void channel(Map<String, Object> parameters) throws InterfaceBrokerSystemException {
		// Channel is the only connection setting passed to checkNotNull, and it is stored
		// untrimmed.
		String channel = removeParameter(parameters, CHANNEL);
		checkNotNull(channel, CHANNEL);
		properties.put("channel",channel);
	}
	
	private void port(Map<String, Object> parameters) throws InterfaceBrokerSystemException {
		// Defaults to "1414". This value is not trimmed, so " 1414" fails the digits check. The
		// port is stored as an Integer rather than as text.
		String port = to(removeParameter(parameters, PORT), "1414");
		checkNotNull(port, "port");
		checkArgument(NumberUtils.isDigits(port), PORT, port);
		properties.put("port",Integer.valueOf(port));
	}
	
	public Hashtable<String, Object> connectionProperties() {
		// Hashtable.clone is shallow: callers can add or remove entries without touching this
		// configuration, but the values are the same objects.
		return (Hashtable<String, Object>) properties.clone();
	}
	
	public String queueName() {
		return queueName;
	}
	
	private void queueName(String queueName) throws InterfaceBrokerSystemException {
		String v = Preconditions.checkNotNullOrEmpty(queueName, QUEUE_NAME);
		int indexOfColon = v.indexOf("//");
		if(indexOfColon != -1) {
			v = v.substring(indexOfColon + 2);
		}
		this.queueName =  v;
	}

	private void queueManagerName(Map<String, Object> parameters) throws InterfaceBrokerSystemException {
		// Required, and stored without trimming.
		this.queueManagerName = Preconditions.checkNotNull(removeParameter(parameters, QUEUE_MANAGER_NAME), QUEUE_MANAGER_NAME);
	}
	
	public String queueManagerName(){
		return this.queueManagerName;
	}
	
	/**
	 * Fills the properties table. Channel and port are checked, while hostname, userID and
	 * password are copied only when present.
	 */
	private void connectionProperties(Map<String, Object> parameters)
			throws InterfaceBrokerSystemException {
		hostname(parameters);
		channel(parameters);
		port(parameters);
		cipherSuite(parameters);
		userID(parameters);
		password(parameters);
	}

	/**
	 * Removing rather than reading is what lets each parser consume its key. The cast means a
	 * non-String value fails with ClassCastException.
	 */
	private String removeParameter(Map<String, Object> parameters, String key) {
		return (String) parameters.remove(key);
	}
	
	private void concurrentConsumer(Map<String, Object> parameters) throws InterfaceBrokerSystemException {
		// Defaults to "1". "0" passes the digits check, and the consumer uses this count as the
		// number of receiving loops and as the thread pool size.
		String param = to(removeParameter(parameters, CONCURRENT_CONSUMER), "1").trim();
		checkArgument(NumberUtils.isDigits(param), CONCURRENT_CONSUMER, param);
		this.concurrentConsumer = Integer.parseInt(param);
	}

	public int concurrentConsumer() {
		return this.concurrentConsumer;
	}
	
	private void cipherSuite(Map<String, Object> parameters) {
		// A cipher suite made only of whitespace trims to "" and adds no "SSL Cipher Suite" entry.
		String cipherSuite = to(removeParameter(parameters, CIPHER_SUITE), EMPTY_STRING).trim();
		if(!cipherSuite.isEmpty())
			properties.put("SSL Cipher Suite", cipherSuite);
	}
	
	
	private void userID(Map<String, Object> parameters) {
		String v = removeParameter(parameters, USER_ID);
		if(v != null)
			this.properties.put("userID", v);
	}

	private void password(Map<String, Object> parameters) {
		String v = removeParameter(parameters, PASSWORD);
		if(v != null)
			this.properties.put("password", v);
	}
	
	private void reportOptions(Map<String, Object> parameters) {
		try {
			String temp = to(removeParameter(parameters, REPORT_OPTIONS), EMPTY_STRING).trim();
			if(temp.isEmpty()){
				return;
			}
			// The value is split on commas and each piece trimmed, so "MQRO_COA , MQRO_COD" yields
			// two names. A name listed twice is added twice.
			String[] split = temp.split(",");
			int n = split.length;
			for(int i = 0; i < n; i++){
				split[i] = split[i].trim();
			}
			// each option is the name of an MQConstants field; their values are summed
			for(String option : split) {
				Field field = MQConstants.class.getField(option);
				reportOptions += field.getInt(null);
			}
		} catch (NoSuchFieldException e) {
			// One unknown name resets the total to 0, which drops any options already summed.
			reportOptions = 0;
		} catch (IllegalAccessException e) {
			reportOptions = 0;
		}
	}
	
	public int reportOptions() {
		return this.reportOptions;
	}

	/**
	 * The copy gets every field and a properties table of its own.
	 */
	public WmqConfiguration makeCopy() {
		return new WmqConfiguration(this);
	}
	
}

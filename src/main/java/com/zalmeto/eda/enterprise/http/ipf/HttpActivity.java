package com.zalmeto.eda.enterprise.http.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerCommunicationException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.http.HttpErrorCodeConstants;
import com.zalmeto.eda.enterprise.http.HttpProcessor;
import com.zalmeto.eda.enterprise.http.HttpRequest;
import com.zalmeto.eda.enterprise.http.HttpResponse;
import com.zalmeto.eda.enterprise.http.ProxyConfiguration;
import com.zalmeto.eda.enterprise.http.ThreadSafeHttpProcessor;
import com.zalmeto.eda.enterprise.metrics.MetricsService;
import com.zalmeto.eda.enterprise.metrics.MetricsServiceDelegator;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Optional;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Http Client implementation of the JBPM4 ActivityBehaviour interface
 *
 */
public class HttpActivity implements ActivityBehaviour, Processor, InitializingBean {
	private static final long serialVersionUID = 6855006929125982647L;

	private enum ExecutionOutcome {
		SUCCESS, ERROR;
	}

	protected static final transient Logger LOGGER = LoggerFactory.getLogger(HttpActivity.class);

	protected String host;
	protected String path;
	protected String parameterKey;
	protected String headerKey;
	protected String returnCodeKey;
	protected String responseKey;

	protected String responseStatusKey = "responseStatus";

	protected String httpMethod;

	protected Integer port;

	protected String errorCodeKey;
	protected String errorParamKey;

	private String entityCharsetKey;
	private String entityDataKey;

	private String ignoreInternalServerErrorKey = "ignoreInternalServerError";

	protected transient HttpProcessor processor;

	private transient AttributeContextFactory ctxFactory;
	protected transient AttributeContext ctx;

	
	protected String headerOutcomeKey = "http.client.header";
	
	private String ignoreCookieStore = "false";

	private transient MetricsService metricsService;

	private static final String SERVICE_NAME = "HTTPClient";

	private String componentName;

	protected transient ProxyConfiguration proxyConfiguration;

	public HttpActivity() {
		super();
	}

	/**
	 * Property Setter
	 * 
	 * @param metricsService
	 *            the metricsService to set
	 */
	public void setMetricsService(MetricsService metricsService) {
		this.metricsService = metricsService;
	}

	/**
	 * Property Setter
	 * 
	 * @param componentName
	 *            the component Name
	 */
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	/**
	 * Property Setter
	 * 
	 * @param processor
	 *            the processor to use
	 */
	public void setHttpProcessor(HttpProcessor processor) {
		this.processor = processor;
	}

	/**
	 * Property Setter
	 * 
	 * @param errorCodeKey
	 *            the errorCodeKey to use
	 */
	public void setErrorCodeKey(String errorCodeKey) {
		this.errorCodeKey = errorCodeKey;
	}

	/**
	 * Property Setter
	 * 
	 * @param errorParamKey
	 *            the errorParamKey to use
	 */
	public void setErrorParamKey(String errorParamKey) {
		this.errorParamKey = errorParamKey;
	}

	/**
	 * @param port
	 *            the port to set
	 */
	public void setPort(Integer port) {
		this.port = port;
	}

	/**
	 * Property setter
	 * 
	 * @param headerKey
	 *            The key(name) of the attribute where the map of header fields
	 *            are located within the message object
	 */
	public void setHeaderKey(String headerKey) {
		this.headerKey = headerKey;
	}

	/**
	 * Property setter
	 * 
	 * @param parameterKey
	 *            The key(name) of the attribute where the map of parameters is
	 *            located within the message object
	 */
	public void setParameterKey(String parameterKey) {
		this.parameterKey = parameterKey;
	}

	/**
	 * Property setter
	 * 
	 * @param responseKey
	 *            The key(name) of the attribute where the response body should
	 *            be located within the message object
	 */
	public void setResponseKey(String responseKey) {
		this.responseKey = responseKey;
	}

	/**
	 * Property setter
	 * 
	 * @param host
	 *            The host to make calls to
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Property setter
	 * 
	 * @param path
	 *            the path to use within the service call
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Property setter
	 * 
	 * @param returnCodeKey
	 *            The key(name) of the attribute where the return code of the
	 *            request should be located within the message object
	 */
	public void setReturnCodeKey(String returnCodeKey) {
		this.returnCodeKey = returnCodeKey;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public void setEntityDataKey(String entityDataKey) {
		this.entityDataKey = entityDataKey;
	}

	public void setEntityCharsetKey(String entityCharsetKey) {
		this.entityCharsetKey = entityCharsetKey;
	}

	public void setIgnoreInternalServerErrorKey(String ignoreInternalServerErrorKey) {
		this.ignoreInternalServerErrorKey = ignoreInternalServerErrorKey;
	}

	public void setResponseStatusKey(String responseStatusKey) {
		this.responseStatusKey = responseStatusKey;
	}

	/**
	 * Property Setter
	 * 
	 * @param ctxFactory
	 *            the attribute context to use
	 */
	public void setCtxFactory(AttributeContextFactory ctxFactory) {
		this.ctxFactory = ctxFactory;
	}

	public void setHeaderOutcomeKey(String headerOutcomeKey) {
		this.headerOutcomeKey = headerOutcomeKey;
	}
		

	/**
	 * Property Setter
	 * 
	 * @param args
	 *            the parameters to use
	 * @throws InterfaceBrokerSystemException
	 *             If any parameters are invalid
	 */
	public void setParams(String args) throws InterfaceBrokerSystemException {
		// ctxFactory must be set before the first call. Later calls reuse the same context and
		// only replace its parameters.
		if (ctx == null) {
			ctx = ctxFactory.create(args);
		} else {
			ctx.setParams(args);
		}

		// These two keys are always overwritten, even with null. The optional attributes below
		// keep their earlier value when absent.
		setErrorCodeKey(ctx.getAttributeValue("errorCode_key"));
		setErrorParamKey(ctx.getAttributeValue("errorParam_key"));
		// A non-numeric port fails here with NumberFormatException.
		getOptionalAttribute("port").ifPresent(att -> setPort(Integer.valueOf(att)));		
		getOptionalAttribute("headerKey").ifPresent(this::setHeaderKey);
		getOptionalAttribute("parameterKey").ifPresent(this::setParameterKey);
		getOptionalAttribute("responseKey").ifPresent(this::setResponseKey);
		getOptionalAttribute("host").ifPresent(this::setHost);
		getOptionalAttribute("path").ifPresent(this::setPath);
		getOptionalAttribute("returnCodeKey").ifPresent(this::setReturnCodeKey);
		getOptionalAttribute("httpMethod").ifPresent(this::setHttpMethod);
		getOptionalAttribute("entityCharsetKey").ifPresent(this::setEntityCharsetKey);
		getOptionalAttribute("entityDataKey").ifPresent(this::setEntityDataKey);
		getOptionalAttribute("ignoreInternalServerErrorKey").ifPresent(this::setIgnoreInternalServerErrorKey);
		getOptionalAttribute("responseStatusKey").ifPresent(this::setResponseStatusKey);
		getOptionalAttribute("componentName").ifPresent(this::setComponentName);
		getOptionalAttribute("ignoreCookieStore").ifPresent(this::setIgnoreCookieStore);
		// Runs last. When useProxy is not true, proxyConfiguration keeps whatever an earlier call
		// set, or stays null.
		configureProxyParameters();
	}

	private Optional<String> getOptionalAttribute(String attributeName) {
		return Optional.ofNullable(ctx.getAttributeValue(attributeName));
	}

	private void configureProxyParameters() throws InterfaceBrokerSystemException {
		// Only a case-insensitive "true" enables the proxy. A missing value parses as false.
		Boolean useProxy = Boolean.parseBoolean(ctx.getAttributeValue("useProxy"));
		if (useProxy) {
			createProxyConfigurationFromAttributeContext();
		}
	}

	/**
	 * Creates the HttpRequest for sending.
	 * 
	 * @param message
	 *            the Message object
	 * @param converted
	 *            the translated attribute map
	 * @throws CoreBusinessException
	 *             If the host, path or method was not defined in any way
	 *             throws an exception
	 */
	protected HttpRequest createHttpRequest(Message message, Map<String, String> converted)
			throws CoreBusinessException {
		// Configure the HttpRequest object
		HttpRequest request = new HttpRequest(checkMessageKey(converted, host), checkMessageKey(converted, path),
				checkMessageKey(converted, httpMethod),
				Integer.valueOf(checkMessageKey(converted, String.valueOf(port))));

		// Retrieve content from the message
		request.setNumberOfRetries(numberOfRetries());
		// Retry, timeout and pool values come from the attribute context, not the message. Missing
		// or non-numeric values become 0.
		request.setRetryInterval(retryInterval());
		request.setConnectionTimeout(connectionTimeout());
		request.setDataTimeout(dataTimeout());
		request.setDefaultMaxConnPerRoute(defaultMaxConnPerRoute());
		request.setMaxTotalConnection(maxTotalConnection());
		// The header and parameter maps are read from the message under the resolved key.
		request.addHeaders((Map) message.get(checkMessageKey(converted, headerKey)));
		request.addParameters((Map) message.get(checkMessageKey(converted, parameterKey)));
		String charset = AttributeUtils.getString(ctx, converted, entityCharsetKey,
				Charset.defaultCharset().name());
		request.setEntityCharset(charset);
		// entityDataKey is used as a literal message key, without the translation the other keys
		// go through.
		request.setEntityData((String) message.get(entityDataKey));

		String ignoreInternalServerErrorAsString = AttributeUtils.getString(ctx, converted,
				ignoreInternalServerErrorKey, "false");
		// Only "true", in any case, turns the flag on. Any other value or a missing one gives
		// false.
		request.setIgnoreInternalServerError(Boolean.parseBoolean(ignoreInternalServerErrorAsString));
		request.setIgnoreCookieStore(Boolean.parseBoolean(ignoreCookieStore));

		// This is null unless a proxy was configured through setParams.
		request.setProxyConfiguration(proxyConfiguration);
		return request;
	}

	protected void createProxyConfigurationFromAttributeContext() throws InterfaceBrokerSystemException {
		proxyConfiguration = new ProxyConfiguration();
		proxyConfiguration.setHost(ctx.getAttributeValue("proxyHost"));
		proxyConfiguration.setPort(ctx.getAttributeValue("proxyPort"));
		proxyConfiguration.setUsername(ctx.getAttributeValue("proxyUsername"));
		proxyConfiguration.setPassword(ctx.getAttributeValue("proxyPassword"));
		// Throws if the proxy attributes fail validation, which aborts setParams.
		proxyConfiguration.validate();
	}

	/**
	 * jBPM specific call, retrieves the message from the ActivityExecution and
	 * executes, storing the message back into the ActivityExecution.
	 */
	public void execute(ActivityExecution execution) throws Exception {
		Message message = (Message) execution.getVariable("message");

		LOGGER.debug("Entering HTTP Client");

		Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());
		try {
			// Initialize Request Object
			HttpRequest request = createHttpRequest(message, converted);

			// Initialize State Object if null.
			if (processor == null) {
				// The processor is built once, from the first request, and reused for every later
				// call.
				setHttpProcessor(createHttpProcessor(request));
			}

			ExecutionOutcome execOutcome = doOperation(message, request, converted);
			// doOperation records failures on the message instead of throwing. The error is only
			// logged here, and the "error" transition is still taken.
			if (message.getException() != null) {
				Exception ex = message.getException();
				if (ex instanceof CoreBusinessException) {
					CoreBusinessException cbe = (CoreBusinessException) ex;
					String uuid = cbe.getUUID().toString();
					LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception {} occured in HTTP Client execution",
							new Object[] { uuid }), cbe);
					LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={} [Message={}]",
							new Object[] { uuid, message.toString() }));
					LOGGER.error(LoggerUtilities.getSLF4JMessage("Exception={} [Attribute Context={}]",
							new Object[] { uuid, ctx.toString() }));
				} else {
					LOGGER.error("Exception occured in HTTP Client execution", ex);
					LOGGER.error(LoggerUtilities.getSLF4JMessage("[Message={}]", new Object[] { message.toString() }));
					LOGGER.error(LoggerUtilities.getSLF4JMessage("[Attribute Context={}]",
							new Object[] { ctx.toString() }));
				}
			}

			String outcome = "error";
			if (execOutcome.equals(ExecutionOutcome.SUCCESS)) {
				outcome = "success";
			}

			LOGGER.debug(LoggerUtilities.getSLF4JMessage("Execution outcome: {}", new Object[] { outcome }));

			// The transition name must be "success" or "error" to match the process definition's
			// outgoing transitions.
			execution.take(outcome);
		} finally {
			// The message is stored back even when request creation or the transition throws.
			execution.setVariable("message", message);
			LOGGER.info("Exiting HTTP Client");
		}
	}

	public void process(Exchange exchange) throws Exception {
		Message message = (Message) exchange.getIn().getBody();
		LOGGER.debug("Entering HTTP Client");

		InterfaceBrokerException ibe = null;
		// The inner try turns every failure into an InterfaceBrokerException. The outer catch
		// rethrows it unchanged through sneakyThrow.
		try {
			try {
				Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());
				LOGGER.debug(LoggerUtilities.getSLF4JMessage("message: {}", new Object[] { message }));

				HttpRequest request = createHttpRequest(message, converted);

				if (processor == null) {
					setHttpProcessor(createHttpProcessor(request));
				}

				ExecutionOutcome execOutcome = doOperation(message, request, converted);
				String outcome = "error";
				if (execOutcome.equals(ExecutionOutcome.SUCCESS)) {
					outcome = "success";
				}
				exchange.getOut().setHeader(headerOutcomeKey, outcome);
				LOGGER.debug(LoggerUtilities.getSLF4JMessage("Set camel message header[key={}] to {}",
						new Object[] { headerOutcomeKey, outcome }));
				if (message.getException() != null) {
					// A failure recorded by doOperation is rethrown here so the catch blocks below
					// classify it. The outcome header is already set by then.
					throw message.getException();
				}
			} catch (CoreBusinessException cbe) {
				String errorCode = cbe.getErrorCodeAsString();
				// Codes in the communication list become an InterfaceBrokerCommunicationException,
				// and all others a system exception. The original cause and parameters are kept.
				if (HttpErrorCodeConstants.COMMUNICATION_ERROR_CODE_LIST.contains(errorCode)) {
					ibe = new InterfaceBrokerCommunicationException(errorCode, cbe.getCause(), cbe.getErrorParams());
				} else {
					ibe = new InterfaceBrokerSystemException(errorCode, cbe.getCause(), cbe.getErrorParams());
				}
				// Java does not route an exception thrown from a catch block to its sibling catch,
				// so this ibe is not rewrapped as "07011".
				throw ibe;
			} catch (Exception cause) {
				// Any other exception gets code "07011", with its own message as the only
				// parameter.
				ibe = new InterfaceBrokerSystemException("07011", cause, new String[] { cause.getMessage() });
				throw ibe;
			} finally {
				if (ibe != null) {
					// Logged once here, whichever catch produced ibe.
					LOGGER.error(LoggerUtilities.getMessage("{0}", new Object[] { ibe.getMessage() }), ibe);
				}
				// The body is set even on failure, so the caller still gets the message with its
				// error keys.
				exchange.getOut().setBody(message);
				LOGGER.info("Exiting HTTP Client");
			}
		} catch (Throwable error) {
			// Rethrows the same object without wrapping, including Errors.
			throw sneakyThrow(error);
		}
	}

	/**
	 * Handles the creation and handling of the HTTP request made. All
	 * interaction with the processor and corresponding returned response is
	 * handled here.
	 * 
	 * @param message
	 *            the Message object
	 * @param request
	 *            the HttpRequest object
	 * @param converted
	 *            the translated attribute map
	 * @return an ExecutionOutcome enum value
	 */
	private ExecutionOutcome doOperation(Message message, HttpRequest request, Map<String, String> converted) {
		MetricsServiceDelegator metricsServiceDelegator = new MetricsServiceDelegator(metricsService, SERVICE_NAME,
				componentName);

		try {
			metricsServiceDelegator.markTransaction();
			metricsServiceDelegator.startTimer();
			HttpResponse response = processor.send(request);
			int responseCode = response.getResponseCode();
			Object responseBody = response.getResponseBody();

			LOGGER.debug(LoggerUtilities.getSLF4JMessage("Return Code: {}, Contents: {}, Response reasonPhrase: {}",
					new Object[] { Integer.valueOf(responseCode), responseBody, response.getResponseReasonPhrase() }));
			// The response key names may themselves be translated through checkMessageKey. The
			// return code is stored as a string.
			message.put(checkMessageKey(converted, responseKey), responseBody);
			message.put(checkMessageKey(converted, returnCodeKey), String.valueOf(responseCode));
			message.put(checkMessageKey(converted, responseStatusKey), response.getResponseReasonPhrase());

			ExecutionOutcome outcome = handleResponseCode(responseCode, request.isIgnoreInternalServerError(), message);
			metricsServiceDelegator.stopTimer();
			return outcome;
		} catch (CoreBusinessException cbe) {
			// errorCodeKey and errorParamKey are used as literal message keys, not translated.
			message.put(errorCodeKey, cbe.getErrorCode().getCode());
			message.put(errorParamKey, cbe.getErrorParams());
			message.setException(cbe);
			metricsServiceDelegator.logError(cbe.getErrorCode().getCode());
			return ExecutionOutcome.ERROR;
		} catch (Exception ex) {
			// "00028" is the code for any non-business exception, such as a failure inside
			// processor.send.
			message.put(errorCodeKey, "00028");
			message.setException(ex);
			metricsServiceDelegator.logError("00028");
			return ExecutionOutcome.ERROR;
		}
	}

	private void handleHttpCallFailed(String errorCode, Message message, int responseCode) {
		LOGGER.info("HTTP call failed.");
		// The response code is the only error parameter, e.g. { "404" } for a 404.
		CoreBusinessException cbe = new CoreBusinessException(errorCode, new String[] { String.valueOf(responseCode) });
		message.put(errorCodeKey, cbe.getErrorCode().getCode());
		message.put(errorParamKey, cbe.getErrorParams());
		message.setException(cbe);
	}

	/**
	 * Key used to get a value from the message or the attribute context (the
	 * values are in this case already translated).
	 * 
	 * Decides whether or not the keys require translation to message keys.
	 * Translates the key if necessary.
	 * 
	 * If it is already a message key or if its not a message key, but no
	 * replacement exists, treats it as if it were the value intended. If it is
	 * not a message key, takes the replaced value and assigns and returns that
	 * as the message key to actually be retrieved from the Message object.
	 * 
	 */
	protected String checkMessageKey(Map<String, String> converted, String key) {
		// The key also serves as the default, so a key with no mapping is returned as itself.
		return AttributeUtils.getString(ctx, converted, key, key);
	}

	/**
	 * Returns the configured number of retries, or 0 if the value is missing
	 * or not numeric.
	 * 
	 * @return the configured number of retries
	 */
	private int numberOfRetries() {
		return getInt("numberOfRetries");
	}

	/**
	 * Returns the configured retry interval, or 0 if the value is missing or
	 * not numeric.
	 * 
	 * @return the configured retry length
	 */
	private int retryInterval() {
		return getInt("retryInterval");
	}

	/**
	 * Returns the configured connection timeout, or 0 if the value is missing
	 * or not numeric.
	 * 
	 * @return the configured connection timeout
	 */
	private int connectionTimeout() {
		return getInt("connectionTimeout");
	}

	/**
	 * Returns the configured data timeout, or 0 if the value is missing or not
	 * numeric.
	 * 
	 * @return the configured data timeout
	 */
	private int dataTimeout() {
		return getInt("dataTimeout");
	}

	/**
	 * Returns the configured default max value for connections per route
	 * object used to create the HttpProcessor.
	 * 
	 * @return defaultMaxConnPerRoute value
	 */
	public int defaultMaxConnPerRoute() {
		return getInt("defaultMaxConnPerRoute");
	}

	/**
	 * Returns the configured max total connection object used to create the
	 * HttpProcessor.
	 * 
	 * @return maxTotalConnection value
	 */
	public int maxTotalConnection() {
		return getInt("maxTotalConnection");
	}

	/**
	 * Creates a new http processor.
	 * 
	 * @param config
	 * @throws Exception
	 */
	protected HttpProcessor createHttpProcessor(HttpRequest config) throws Exception {
		return new ThreadSafeHttpProcessor(config);
	}

	/**
	 * handles the response and sets error to the Message Object.
	 * 
	 * @param responseCode
	 * @param message
	 * @return ExecutionOutcome
	 */
	private ExecutionOutcome handleResponseCode(int responseCode, boolean isIgnoreInternalServerError,
			Message message) {
		// The order matters. 2xx is success. Exactly 500 is success when ignoring is enabled.
		// Other 4xx give "07014", 5xx and above give "07013", and anything else gives "07010". For
		// example, 302 gives "07010", and 503 with ignoring on still gives "07013".
		ExecutionOutcome outcome = ExecutionOutcome.ERROR;
		if (responseCode >= 200 && responseCode < 300) {
			LOGGER.info("HTTP call successful.");
			outcome = ExecutionOutcome.SUCCESS;
		} else if (isIgnoreInternalServerError && responseCode == 500) {
			LOGGER.info("HTTP call returned 500 code and ignore internal server error is true.");
			outcome = ExecutionOutcome.SUCCESS;
		} else if (responseCode >= 400 && responseCode < 500) {
			handleHttpCallFailed("07014", message, responseCode);
		} else if (responseCode >= 500) {
			handleHttpCallFailed("07013", message, responseCode);
		} else {
			handleHttpCallFailed("07010", message, responseCode);
		}
		return outcome;
	}

	private int getInt(String key) {
		String value = ctx.getAttributeValue(key);
		// isNumeric accepts digits only, so "-1", "1.5" or " 5" give 0. A digit string beyond int
		// range, such as "99999999999", throws NumberFormatException.
		if (StringUtils.isNotBlank(value) && StringUtils.isNumeric(value)) {
			return Integer.parseInt(value);
		}
		return 0;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// metricsService is mandatory because doOperation builds a MetricsServiceDelegator from it
		// on every call.
		validateMetricServiceMandatory(metricsService, "metricService");
	}

	private static void validateMetricServiceMandatory(final Object property, final String propertyName) {
		final String errorMsg = String.format("property '%s' is not defined", propertyName);
		Validate.notNull(property, errorMsg);
	}

	public void setIgnoreCookieStore(String ignoreCookieStore) {
		this.ignoreCookieStore = ignoreCookieStore;
	}
	
	@SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T { throw (T) thrown; }
}

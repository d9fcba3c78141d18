/*
 * Turns a Swagger document (JSON or YAML) into Service objects and runs them as HTTP calls through
 * a new Jersey client per call. build first rejects any $ref that does not start with "#", then
 * parses, and the constructor creates one Service per GET, POST, PUT or DELETE operation.
 * configure must succeed before call, because call throws ClientNotConfiguredException while conf
 * is null. A call resolves the URI from the configured root plus the path with checked, encoded
 * parameters, adds query parameters, authentication and an optional CSRF header, then sends the
 * request on a single-thread executor bounded by the configured timeout and maps the response onto
 * the Service's Out. Call outcomes, OAuth2 token fetches and CSRF token fetches go to the audit
 * logger, and each audit message carries the shared auditDetails map.
 */
package com.zalmeto.eda.scl;

import com.zalmeto.eda.crypto.cfgfacade.props.FacadeCryptoProperties;
import com.zalmeto.eda.scl.audit.OutboundRestCallAuditMessageDesigner;
import com.zalmeto.eda.security.csrf.client.api.CsrfConfiguration;
import com.zalmeto.eda.security.csrf.client.api.CsrfTokenProviderFactory;
import com.zalmeto.eda.security.csrf.client.api.InvalidConfigurationException;
import com.zalmeto.eda.security.csrf.client.impl.DefaultCsrfTokenProviderFactory;
import com.zalmeto.eda.security.oauth2.client.api.OAuth2Configuration;
import com.zalmeto.eda.security.oauth2.client.impl.OAuth2TokenProvider;
import com.zalmeto.eda.security.oauth2.client.impl.exception.AuthenticationException;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.models.Info;
import io.swagger.models.Operation;
import io.swagger.models.Path;
import io.swagger.models.Swagger;
import io.swagger.parser.SwaggerParser;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Stream;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.lang.StringUtils;
import org.glassfish.jersey.client.JerseyClientBuilder;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPartFeature;
import org.owasp.encoder.Encode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * The client object for the SCL.  This class parses the swagger, generate services and apply 
 * configuration.  All services exposed in the specified Swagger 
 * are built as individual {@link Service} objects (see {@link #buildServices()}.
 */
public class APIClient {
	private static final Logger LOGGER = LoggerFactory.getLogger(APIClient.class);

	/**
	 * Public so that callers can configure the audit logger by this name.
	 */
	public static final String OUTBOUND_REST_AUDIT_LOGGER_CONTEXT = "outbound-rest-audit";
	private static final Logger AUDIT_LOGGER = LoggerFactory.getLogger(OUTBOUND_REST_AUDIT_LOGGER_CONTEXT);
	private static final String AUDIT_FAILURE_STATUS = "FAILURE";
	private static final String AUDIT_SUCCESS_STATUS = "SUCCESS";

	/**
	 * Built from the JAX-RS constants as JSON first, then any type at quality 0.1, so servers
	 * prefer JSON but may answer in another type.
	 */
	private static final String HTTP_ACCEPT_JSON_OR_ANY = String.format("%s,%s;q=0.1", MediaType.APPLICATION_JSON_TYPE.toString(), MediaType.WILDCARD_TYPE.toString());
	private static final String SWAGGER_EXTENAL_REF_ERROR = "Only internal references are supported";

	/**
	 * Null until configure loads a matching entry; call checks it, but the overwrite and
	 * credential accessors below dereference it directly and need configure first.
	 */
	private Config conf;
	private Swagger sgr;

	private String clientKey;
	/**
	 * Filled once by buildServices in the constructor and not changed afterwards.
	 */
	private List<Service> services;
	private CsrfTokenProviderFactory csrfTokenProviderFactory;

	/**
	 * Shared by every call on this client: keys added here show up in all later audit messages;
	 * ConcurrentHashMap rejects null keys and values.
	 */
	private Map<String, String> auditDetails = new ConcurrentHashMap<>();

	/**
	 * buildServices runs first, so an InvalidSwaggerException from any operation stops
	 * construction before a client exists.
	 */
	private APIClient(Swagger swagger) throws InvalidSwaggerException {
		this.sgr = swagger;
		buildServices();
		csrfTokenProviderFactory = new DefaultCsrfTokenProviderFactory();
	}

	/**
	 * Configures the client with the specified configuration key.  The
	 * configuration is read from the <code>scl.cfg</code> file (the path can be
	 * overridden by the <code>scl.cfg</code> system property).  If the file is
	 * not found or cannot be loaded, the client is not configured.
	 * @param clientKey the configuration key to use
	 * @return if configuration was successful.
	 * @throws IllegalArgumentException if clientKey is null or empty
	 */
	public boolean configure(String clientKey) {
		// Blank keys such as "   " are rejected as well as null.
		if (clientKey == null || "".equals(clientKey.trim()))
			throw new IllegalArgumentException("client key must not be null");

		this.clientKey = clientKey;
		// Without the system property, the file name is resolved against the working directory.
		String cfgProp = System.getProperty("scl.cfg");
		cfgProp = cfgProp == null ? "scl.cfg" : cfgProp;

		FacadeCryptoProperties facade =  new FacadeCryptoProperties();
		try {
			File cfgFile = new File(cfgProp);

			// conf is only assigned on a successful load, so a missing or failed file leaves any
			// earlier configuration in place and the method still returns true in that case.
			if(cfgFile.exists()){
				if(facade.load(cfgFile)){
					conf = Config.getConfig(clientKey, facade.getProperties());
					facade.store();
				}
			}
		} catch(Exception e) {
			LOGGER.warn(LoggerUtilities.getMessage("Error configuring SCL client with configuration key:{0}", clientKey), e);
		}
		return conf != null;
	}

	/**
	 * Builds the API Client with the specified Swagger as a string.
	 * The method will parse 
	 * the Swagger to generate all service operation objects that will be used
	 * by the API Client.
	 * @param swaggerAsString swagger string representation
	 * @return APIClient built with the specified Swagger
	 * @throws InvalidSwaggerException error parsing Swagger
	 */
	public static APIClient build(String swaggerAsString) throws InvalidSwaggerException {
		// Runs on the raw text before the parser sees it, so external references are rejected
		// before any parsing.
		validateNoExternalRef(swaggerAsString);
		Swagger swagger = new SwaggerParser().parse(swaggerAsString);
		// A null parse result is reported as InvalidSwaggerException rather than returned.
		if (swagger == null) throw new InvalidSwaggerException();

		return new APIClient(swagger);
	}

	/**
	 * Checks that the Swagger contains only internal references
	 * (<code>$ref</code> values starting with <code>#</code>).
	 * @param swaggerAsString swagger spec in JSON or YAML as a String
	 * @throws InvalidSwaggerException if not internal reference in Swagger
	 */
	@SuppressWarnings("unchecked")
	private static void validateNoExternalRef(String swaggerAsString) throws InvalidSwaggerException {
		Map<Object, Object> swaggerTree = null;
		// Only a leading "{" selects JSON; text with whitespace before the brace takes the YAML
		// branch.
		if (swaggerAsString.startsWith("{")) {
			// JSON
			try {
				// Jackson read failures are wrapped so that callers see only
				// InvalidSwaggerException.
				swaggerTree = new ObjectMapper().readValue(swaggerAsString, HashMap.class);
			} catch (IOException e) {
				throw new InvalidSwaggerException(e);
			}
		} else {
			// Try YAML
			Object parsedYaml = new Yaml(new SafeConstructor()).load(swaggerAsString);
			// A YAML root that is a scalar or a list leaves swaggerTree null, and the reference
			// check is skipped.
			if (parsedYaml instanceof Map) swaggerTree = (Map<Object, Object>) parsedYaml;
		}

		if (swaggerTree != null) {
			Stream<Map.Entry> items = flattenSwaggerTree(swaggerTree);
			// For example {"$ref": "#/definitions/Pet"} passes, while {"$ref": "pet.yaml#/Pet"}
			// throws, at any nesting depth.
			if (items.anyMatch(e -> e.getKey().equals("$ref") && !e.getValue().toString().startsWith("#"))) {
				throw new InvalidSwaggerException(SWAGGER_EXTENAL_REF_ERROR);
			}
		}
	}

	/**
	 * A map-valued entry is not yielded itself, only its contents, so each "$ref" key reaches the
	 * check as a leaf entry.
	 */
	@SuppressWarnings("unchecked")
	private static Stream<Map.Entry> flattenSwaggerTree(Map<Object, Object> map) {
		// Nested maps are descended. A list value is yielded as a single entry, and the maps
		// inside its elements are descended as well.
		return map.entrySet().stream().flatMap(e -> e.getValue() instanceof Map ? flattenSwaggerTree((Map<Object, Object>) e.getValue()) : e.getValue() instanceof List ? Stream.concat(Stream.<Map.Entry>of(e), flattenSwaggerList((List<Object>) e.getValue())) : Stream.of(e));
	}

	/**
	 * Scalar list elements yield nothing; in ["a", {"$ref": "x"}] only the $ref entry inside the
	 * map comes out.
	 */
	@SuppressWarnings("unchecked")
	private static Stream<Map.Entry> flattenSwaggerList(List<Object> list) {
		return list.stream().flatMap(o -> o instanceof Map ? flattenSwaggerTree((Map<Object, Object>) o) : o instanceof List ? flattenSwaggerList((List<Object>) o) : Stream.<Map.Entry>empty());
	}

	/**
	 * Sets the current CSRF Token Provider Factory that will be used by the SCL
	 * during REST invocation.
	 * 
	 * @param csrfTokenProviderFactory the csrfTokenProviderFactory to set
	 */
	public void setCsrfTokenProviderFactory(CsrfTokenProviderFactory csrfTokenProviderFactory) {
		// Takes effect on the next CSRF token fetch, because getCSRFToken reads the factory on
		// every request.
		this.csrfTokenProviderFactory = csrfTokenProviderFactory;
	}

	/**
	 * Returns the current CSRF Token Provider Factory.
	 * 
	 * @return the csrfTokenProviderFactory
	 */
	public CsrfTokenProviderFactory getCsrfTokenProviderFactory() {
		return csrfTokenProviderFactory;
	}

	/**
	 * Returns the Swagger Info
	 * @return API Info
	 */
	public APIInfo getInfo() {
		// Returns null when the Swagger has no info block.
		Info info = sgr.getInfo();
		APIInfo ai = null;
		if (info != null) {
			ai = new APIInfo();
			ai.setTitle(info.getTitle());
			ai.setVersion(info.getVersion());
			ai.setDescription(info.getDescription());
		}
		return ai;
	}

	/**
	 * Calls the specified Service implementation.
	 * @param service the service to call
	 * @return the out object
	 * @throws ClientNotConfiguredException error if service call is not configurable
	 * @throws UnsuccessfulException error if service call is unsuccessful
	 * @throws ConnectException error if the call fails or times out
	 * @throws InputValueException thrown when unexpected input is supplied.
	 */
	public Out call(Service service) throws ClientNotConfiguredException, UnsuccessfulException, ConnectException, InputValueException {
		// The null service is checked before configuration, so it fails even on an unconfigured
		// client.
		if (service == null) throw new IllegalArgumentException("In service cannot be null");
		if (conf == null)
			throw new ClientNotConfiguredException(LoggerUtilities.getMessage("Service configuration not found or invalid for client key : {0}", clientKey));

		// Multipart is chosen only when the operation's consumes list contains
		// multipart/form-data; the client then registers the multipart feature.
		boolean multiPart = service.getConsumes().contains(MediaType.MULTIPART_FORM_DATA_TYPE);

		// A new client is created for each call and closed in the finally block, so no connection
		// state carries over between calls.
		Client client = JerseyClientBuilder.createClient();	
		if (multiPart) {
			client = client.register(MultiPartFeature.class);
		}
		try {
			// Query parameters go onto the target before the builder is created, because
			// setupAuthentication builds its request from that target.
			URI uri = getServiceURI(service);
			WebTarget wt = client.target(uri);
			wt = setQueryParams(wt, service.getQueryIn());
			if(LOGGER.isDebugEnabled()) LOGGER.debug(LoggerUtilities.getMessage("Target : {0}({1})", uri, service.getOp()));
			Invocation.Builder builder = setupAuthentication(wt, service.getAuth());
			return doCall(service, builder, multiPart, uri);
		} finally {
			client.close();
		}
	}

	private URI getServiceURI(Service service) throws InputValueException {
		URI uri = conf.getRootClientURI();
		return uri.resolve(uri.getPath() + derivePath(service.getPath(), service.getPathIn()));
	}

	private String derivePath(String definedPath, In pathIn) throws InputValueException {
		// Without path inputs the template is returned as is, placeholders included.
		if(pathIn == null) return definedPath;

		String actual = definedPath;
		for(Entry<String, Value> param: pathIn.getMembers().entrySet()){
			String paramName = param.getKey();
			// getAsString may give null; checkPathParamValue rejects that before encoding.
			String paramValue = param.getValue().getAsString();

			checkPathParamValue(paramName, paramValue);
			// Only the first "{name}" is replaced, and the value is URI-component encoded, so
			// "a/b" becomes a%2Fb and stays within one path segment.
			actual = actual.replaceFirst("\\{" + paramName + "\\}", Encode.forUriComponent(paramValue));
		}
		return actual;
	}

	private void checkPathParamValue(String paramName, String paramValue) throws InputValueException {
		// A null value is rejected with InputValueException rather than replacing the placeholder.
		if(paramValue == null) throw new InputValueException(paramName, paramValue);

		String trimmed = paramValue.trim();
		// Dots are unchanged by URI-component encoding, so "." or ".." would become a dot segment
		// that resolve normalises away.
		if(trimmed.equals("..") || trimmed.equals(".")) throw new InputValueException(paramName, paramValue);

		// The whole trimmed value must match the configured pattern, although the untrimmed value
		// is the one encoded into the path.
		if(!conf.getPathParamRegex().matcher(trimmed).matches()) throw new InputValueException(paramName, paramValue);
	}
	private Out doCall(Service service, Invocation.Builder builder, boolean multipart, URI url) throws UnsuccessfulException, ConnectException {
		// Every request carries this Accept header, whatever the operation declares it produces.
		builder.header("Accept", HTTP_ACCEPT_JSON_OR_ANY);

		// set provided header if any to override default
		if(service.getHeaderIn() != null) {
			for(Entry<String, Value> header: service.getHeaderIn().getMembers().entrySet()){
				// Header inputs still at their default value are skipped, so only values the
				// caller set are sent.
				if(header.getValue().isDefault()) continue; // don't set default header
				builder.header(header.getKey(), header.getValue().getAsString());
			}
		}

		// run the call on a separate thread so that the configured timeout can be applied
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// The builder is complete before submission; the executor thread only performs the HTTP
		// method call.
		Future<Response> future = executor.submit(new ServiceCaller(service, builder, multipart));

		try {
			// Blocks for at most the configured number of milliseconds for the response.
			Response jxRes = future.get(getConfig().getTimeout(), TimeUnit.MILLISECONDS);

			// A successful call is audited with its numeric status, for example "200"; an
			// UnsuccessfulException from buildOut is caught below and audited as FAILURE.
			Out out = buildOut(jxRes, service);
			logAudit(service, url, String.valueOf(out.getStatusCode()), OutboundRestCallAuditMessageDesigner.RequestType.OUTBOUND);
			return out;
		} catch(TimeoutException e){
			logAudit(service, url, AUDIT_FAILURE_STATUS, OutboundRestCallAuditMessageDesigner.RequestType.OUTBOUND);
			throw new ConnectException("Timeout happens", e, true);
		} catch (UnsuccessfulException e) {
			logAudit(service, url, AUDIT_FAILURE_STATUS, OutboundRestCallAuditMessageDesigner.RequestType.OUTBOUND);
			throw e;
		} catch(Exception e){
			logAudit(service, url, AUDIT_FAILURE_STATUS, OutboundRestCallAuditMessageDesigner.RequestType.OUTBOUND);
			throw new ConnectException(e.getMessage(), e);
		}finally{
			// shutdown lets a task still running after a timeout finish; it does not interrupt it.
			executor.shutdown();
		}
	}

	private static Out buildOut(Response jxRes, Service service) throws UnsuccessfulException {
		// A null response becomes IllegalStateException, which doCall reports as ConnectException.
		if (jxRes == null) {
			throw new IllegalStateException();
		}
		int status = jxRes.getStatus();
		LOGGER.debug(LoggerUtilities.getMessage("Return status code {0}", status));
		// The Out template is selected by status code; an undeclared code gets an empty Out and a
		// warning.
		Out out = service.getOut(status);

		if (out == null) {
			LOGGER.warn(LoggerUtilities.getMessage("Return status code {0} is not define in the Swagger.", status));
			out = new Out();
		}
		// Only headers declared on the Out are filled, each read from the response by name.
		out.getHeaders().forEach((k, v) -> setHeaderValue(jxRes, k, v));

		out.setStatusCode(jxRes.getStatus());
		// The body is read once as a string and reused for parsing and for the exception below.
		String res = jxRes.readEntity(String.class);
		if(LOGGER.isDebugEnabled()) LOGGER.debug(LoggerUtilities.getMessage("Result string: {0}", res));

		MediaType mt = jxRes.getMediaType();
		// Example: a 200 with a text/html body throws UnsupportedOperationException, while a 404
		// with the same body falls through to UnsuccessfulException carrying the raw text.
		if (sameContentType(MediaType.APPLICATION_JSON_TYPE, mt)) {
			out.populateFromJSON(res);
		} else if (sameContentType(MediaType.TEXT_PLAIN_TYPE, mt)) {
			out.setPlainTextResult(res);
		} else if (res != null && !res.isEmpty() && Response.Status.Family.SUCCESSFUL.equals(Response.Status.Family.familyOf(status))) {
			throw new UnsupportedOperationException(LoggerUtilities.getSLF4JMessage("Unexpected response content type : [{}]", mt));
		}

		// Non-2xx results throw even after the Out has been populated, and the Out travels inside
		// the exception.
		if (!Response.Status.Family.SUCCESSFUL.equals(Response.Status.Family.familyOf(status))) {
			throw new UnsuccessfulException(Response.Status.fromStatusCode(status), res, out);
		}
		return out;
	}

	private static void setHeaderValue(Response jxRes, String headerKey, Value headerValue) {
		// Primitives take the header string directly; arrays parse it through Values, and a value
		// that cannot be parsed only produces a warning.
		if (headerValue.isPrimitive()) { ((Primitive) headerValue).setValueFromString(jxRes.getHeaderString(headerKey)); }
		else if (headerValue.isArray()) {
			try {
				((Values) headerValue).setValueFromString(jxRes.getHeaderString(headerKey));
			} catch(UnsupportedOperationException e){
				LOGGER.warn(LoggerUtilities.getMessage("Header [{}] is not a Primitive or a (nested) array of primitives", headerKey), e);
			}
		}
		else LOGGER.warn("Header [{}] is not a Primitive or a (nested) array of primitives", headerKey);
	}

	private static boolean sameContentType(MediaType from, MediaType to) {
		// Parameters are ignored, so application/json;charset=UTF-8 counts as JSON; a missing
		// content type never matches.
		if	((from == null) || (to == null)) return false;
		return (from.getType().equals(to.getType()) && from.getSubtype().equals(to.getSubtype()));
	}

	private static WebTarget setQueryParams(WebTarget wt, In queryIn) {
		if (queryIn == null) return wt;

		for (Entry<String, Value> param : queryIn.getMembers().entrySet()) {
			// Arrays in MULTI format repeat the parameter, so ids [1,2] gives ids=1&ids=2; every
			// other value is sent once through getAsString.
			if (!param.getValue().isArray() || ((Values) param.getValue()).getCollectionFormat() != Values.CollectionFormat.MULTI) {
				wt = wt.queryParam(param.getKey(), param.getValue().getAsString());
			} else {
				wt = wt.queryParam(
						param.getKey(), 
						((Values) param.getValue()).getElements()
						.stream()
						.map(Value::getAsString)
						.toArray());
			}
		}
		return wt;
	}

	private Invocation.Builder setupAuthentication(WebTarget wt, 
			List<Auth> authList) {

		// Without an applicable scheme, this plain builder is returned with no auth or CSRF
		// headers.
		Invocation.Builder builder = wt.request();

		// Check for global configuration override
		if(authList.isEmpty() && !conf.isOverwriteSwaggerAuthn()) return builder;

		// Global authentication configuration exist or defined authentication exist
		Auth auth = getAuth(authList);
		// Also reached when the overwrite flag is set but the configuration defines no Auth.
		if(auth == null) return builder;
		// A query API key belongs on the target, so the builder is recreated from a target that
		// carries it.
		builder = addQueryApiKey(wt, auth).request();

		// A CSRF header is added only for requests that have an authentication scheme.
		configureCSRFProtection(builder);

		if(Auth.TYPE.BASIC.equals(auth.getType())) {
			return builder.header("Authorization", extractBasicToken());
		} else if(Auth.TYPE.OAUTH2.equals(auth.getType())) {
			return builder.header("Authorization", extractOAuth2Token());
		} else {
			// The key value is looked up in the configuration by the scheme's key; types other
			// than the three handled return the builder unchanged.
			String authHeader = conf.getAuthHeader(auth.getKey());

			// api key header
			if (!Auth.TYPE.APIKEY.equals(auth.getType())) return builder;

			// An API key named "Authorization" is sent with a "Bearer " prefix. Any other name
			// carries the raw configured value. A key outside the header is already on the target
			// (addQueryApiKey).
			if ("Authorization".equals(auth.getName())) {
				// For example, a configured value abc is sent as "Authorization: Bearer abc".
				String token = "Bearer " + authHeader;
				if(Auth.IN.HEADER.equals(auth.getIn())) {
					return builder.header("Authorization", token);
				}
			} else {
				if(Auth.IN.HEADER.equals(auth.getIn())) {
					return builder.header(auth.getName(), authHeader);
				}
			}
		}
		return builder;
	}

	/**
	 * Header keys and non-APIKEY schemes leave the target unchanged; setupAuthentication handles
	 * those.
	 */
	private WebTarget addQueryApiKey(WebTarget wt, Auth auth) {
		if (!Auth.TYPE.APIKEY.equals(auth.getType()) || Auth.IN.HEADER.equals(auth.getIn())) return wt;
		String authHeader = conf.getAuthHeader(auth.getKey());
		// A key named Authorization in any non-header location becomes a query parameter with the
		// Bearer prefix.
		if ("Authorization".equals(auth.getName())) return wt.queryParam("Authorization", "Bearer " + authHeader);
		// Other names are added only for query keys; any other location adds nothing.
		if (Auth.IN.QUERY.equals(auth.getIn())) return wt.queryParam(auth.getName(), authHeader);
		return wt;
	}

	private String extractBasicToken() {
		// The header is "Basic " plus Base64 of "user:password", with bytes taken in the platform
		// default charset.
		String up = conf.getUsername() + ":" + conf.getPassword();
		// The username stays in auditDetails, so it appears in every later audit message from this
		// client.
		addAuditDetail("username", conf.getUsername());
		return "Basic " + Base64.getEncoder().encodeToString(up.getBytes());
	}

	private String extractOAuth2Token() {
		OAuth2Configuration oAuth2Configuration = conf.getOAuth2Configuration();
		// Recorded before the token request, so the client id is audited even when the fetch
		// fails.
		addAuditDetail("clientId", oAuth2Configuration.getClientId());

		String token = "";
		String auditResponseStatus;
		// On AuthenticationException the token stays empty, so the request is still sent with an
		// empty Authorization header and a FAILURE audit entry.
		try {
			OAuth2TokenProvider tokenProvider = OAuth2TokenProvider.getInstance();
			token = "Bearer " + tokenProvider.getAccessTokenValue(conf.getOAuth2Configuration());
			auditResponseStatus = AUDIT_SUCCESS_STATUS;
		} catch (AuthenticationException e) {
			auditResponseStatus = AUDIT_FAILURE_STATUS;
			LOGGER.error(e.getMessage(), e);
		}
		OutboundRestCallAuditMessageDesigner auditMessage = new OutboundRestCallAuditMessageDesigner();
		auditMessage.setAuthenticationType(Auth.TYPE.OAUTH2.name());
		auditMessage.setStatus(auditResponseStatus);
		auditMessage.setRequestType(OutboundRestCallAuditMessageDesigner.RequestType.AUTHN);
		// Placeholders are filled by the audit designer from the type, request type and status set
		// above.
		String messageTemplate = "{}: [{}] Status:{}";
		AUDIT_LOGGER.info(auditMessage.getAuditLogMessage(messageTemplate));
		return token;
	}

	private void configureCSRFProtection(Invocation.Builder builder) {
		String csrfRequestFieldType = conf.getCsrfRequestFieldType();
		String csrfHeaderName = conf.getCsrfHeaderName();
		// Missing field type or header name disables CSRF entirely, including its audit entry.
		if (StringUtils.isBlank(csrfRequestFieldType) || StringUtils.isBlank(csrfHeaderName)) {
			LOGGER.debug("CSRF protection is not configured.");
			return;
		}
		String csrfToken = null;
		OutboundRestCallAuditMessageDesigner auditMessageBuilder = new OutboundRestCallAuditMessageDesigner();
		auditMessageBuilder.setHttpMethod(conf.getCsrfHttpMethod());
		auditMessageBuilder.setRequestUrl(conf.getCsrfTokenUrl());
		auditMessageBuilder.setRequestType(OutboundRestCallAuditMessageDesigner.RequestType.CSRF);
		// The component name comes only from a value a caller stored through addAuditDetail.
		auditMessageBuilder.addOtherRequestDetail("componentName", auditDetails.get("componentName"));
		auditMessageBuilder.addOtherRequestDetail("CSRF token source", conf.getCsrfTokenSource());
		try {
			csrfToken = getCSRFToken();
			// Only the HTTPHEADER field type attaches the token; for other types it is fetched but
			// no status is set.
			if(csrfRequestFieldType.equals("HTTPHEADER")) {
				if(StringUtils.isNotEmpty(csrfToken)) {
					builder.header(csrfHeaderName, csrfToken);
					auditMessageBuilder.setStatus(AUDIT_SUCCESS_STATUS);
				} else {
					LOGGER.warn("Empty CSRF token is retrieved. CSRF token will not be send.");
					auditMessageBuilder.setStatus(AUDIT_FAILURE_STATUS);
				}
			}
		} catch (InvalidConfigurationException e) {
			LOGGER.warn("CSRF token cannot be retrieved due to invalid configuration. No CSRF token will be set.", e);
			auditMessageBuilder.setStatus(AUDIT_FAILURE_STATUS);
		}
		// CONSTANT token sources are not audited; every other source logs one entry per request.
		if(new CsrfConfig(conf).getTokenSource() != CsrfConfiguration.CsrftTokenSource.CONSTANT) {
			AUDIT_LOGGER.info(auditMessageBuilder.getAuditLogMessage());
		}
	}

	private String getCSRFToken() throws InvalidConfigurationException {
		CsrfConfiguration configuration = new CsrfConfig(conf);
		// A new provider is created from the current factory on every call, so the token is
		// fetched per request.
		return getCsrfTokenProviderFactory().createCsrfTokenProvider(configuration).getCsrfToken();
	}

	/**
	 * Overwrites the authentication header value for the specified key for the
	 * given service specific overwrite.
	 * @param key key of the authentication token
	 * @param authHeader the authentication header value
	 * @return <code>true</code> if the overwrite is successful
	 */
	public boolean overwriteAuthHeader(String key, String authHeader) {
		// Changes the shared configuration, so every later call from this client uses the new
		// value.
		return conf.setAuthHeader(key, authHeader);
	}

	/**
	 * Overwrites the global authentication header value for non-specific
	 * service specific authentication token.
	 * @param authHeader the new authentication token (header) value.
	 * @return <code>true</code> if the overwrite is successful
	 */
	public boolean overwriteAuthHeader(String authHeader) {
		return conf.setAuthHeader(authHeader);
	}

	/**
	 * Package-private; doCall reads the timeout through it.
	 */
	Config getConfig() {
		return conf;
	}

	/**
	 * Gets the password that the API client has configured.
	 * @return configured password
	 */
	public String getConfiguredPassword() {
		// Requires configure first, since conf is read without a null check.
		return conf.getPassword();
	}

	public List<Service> getAllServices() {
		// The list is copied, but the Service objects in it are the client's own instances.
		return new ArrayList<>(services);
	}

	/**
	 * Generates service object for each service exposed via the Swagger spec.
	 * @throws InvalidSwaggerException if service cannot be built.
	 */
	private void buildServices() throws InvalidSwaggerException {
		services = new ArrayList<>();
		// For each path, services are added in GET, POST, PUT, DELETE order; other HTTP methods
		// produce no Service.
		Map<String, Path> serviceMap = sgr.getPaths();
		for (Entry<String, Path> entry : serviceMap.entrySet()) {
			addService(entry.getKey(), entry.getValue().getGet(), Service.Method.GET);
			addService(entry.getKey(), entry.getValue().getPost(), Service.Method.POST);
			addService(entry.getKey(), entry.getValue().getPut(), Service.Method.PUT);
			addService(entry.getKey(), entry.getValue().getDelete(), Service.Method.DELETE);
		}
	}

	private void addService(String path, Operation op, Service.Method method) throws InvalidSwaggerException {
		// The operation is only tested for presence; Service.build reads its details from the
		// Swagger again by path and method.
		if (op != null) services.add(Service.build(sgr, path, method));
	}

	/**
	 * Matching uses the exact path template, such as "/pets/{id}", and returns meta() of the first
	 * match.
	 */
	public Service getService(String path, Service.Method op) throws ServiceNotFoundException {
		if (path == null || op == null) throw new ServiceNotFoundException();

		for (Service service : services) {
			if (service.getPath().equals(path) && service.getOp().equals(op)) {
				return service.meta();
			}
		}
		throw new ServiceNotFoundException();
	}

	public String getConfiguredUsername() {
		return conf.getUsername();
	}

	private Auth getAuth(List<Auth> authList){
		Auth auth = null;
		// The configuration flag wins over the Swagger, and from the Swagger only the first listed
		// scheme is used.
		if(conf.isOverwriteSwaggerAuthn()) {
			auth = conf.getAuth();
		} else if(!authList.isEmpty()) {
			auth = authList.get(0);
		}
		return auth;
	}

	/**
	 * A repeated key replaces the earlier value for all later audit messages.
	 */
	public void addAuditDetail(String key, String value) {
		auditDetails.put(key, value);
	}

	private void logAudit(String method, String authnType, String url, String responseStatus, OutboundRestCallAuditMessageDesigner.RequestType requestType) {
		// The live shared map is handed to the designer together with the call details.
		OutboundRestCallAuditMessageDesigner auditMessageBuilder = new OutboundRestCallAuditMessageDesigner(method, authnType, url, responseStatus, auditDetails, requestType);
		AUDIT_LOGGER.info(auditMessageBuilder.getAuditLogMessage());
	}

	private void logAudit(Service service, URI url, String responseStatus, OutboundRestCallAuditMessageDesigner.RequestType requestType) {
		Auth auth = getAuth(service.getAuth());
		// An empty string is audited when no scheme applies.
		String authType = (auth != null && auth.getType() != null) ? auth.getType().name() : "";
		String httpMethod = "";
		if(service.getOp() != null) {
			httpMethod = service.getOp().name();
		}
		logAudit(httpMethod, authType, url.toString(), responseStatus, requestType);
	}

	/**
	 * Runs the prepared request on the executor thread so that doCall can time it out.
	 */
	private static class ServiceCaller implements Callable<Response>{
		private boolean multipart;
		private Service service;
		private Invocation.Builder builder;

		ServiceCaller(Service service, Invocation.Builder builder, boolean multipart){
			this.multipart = multipart;
			this.service = service;
			this.builder = builder;
		}

		@Override
		public Response call() throws Exception{

			try{
				// GET and DELETE send no body; POST and PUT send the In as a string or as
				// multipart.
				if(Service.Method.GET.equals(service.getOp())){
					return builder.get();
				} else if(Service.Method.POST.equals(service.getOp()) || Service.Method.PUT.equals(service.getOp())) {
					In in = service.getIn();
					if(!multipart){
						return sendRequestInString();
					} else {
						return performMultiPart(in);
					}
				} else if(Service.Method.DELETE.equals(service.getOp())) {
					return builder.delete();
				} else {
					throw new UnsupportedOperationException();
				}
			} catch(Exception e){
				// Every failure is wrapped in ConnectException, which future.get then wraps in
				// ExecutionException.
				throw new ConnectException(e.getMessage(), e);
			}

		}

		private Response performMultiPart(In in) throws IOException{
			// The multipart object is closed after send returns.
			try(FormDataMultiPart fdmp = new FormDataMultiPart()){
				for(Entry<String, Value> entry : in.getFirstLevelValues().entrySet()){
					FormDataContentDisposition fdcd = FormDataContentDisposition
							.name(entry.getKey())
							.fileName(entry.getValue().getAttribute("filename")).build();

					// FILE values become byte parts typed text/plain with the value's filename
					// attribute; all others become plain form fields.
					if(entry.getValue().getType().equals(Value.Type.FILE)){
						Primitive value = (Primitive) entry.getValue();
						fdmp.bodyPart(new FormDataBodyPart(fdcd, value.getByteArray(),  MediaType.TEXT_PLAIN_TYPE));
					} else {
						fdmp.field(entry.getKey(), entry.getValue().getAsString());
					}
				}
				return send(fdmp, fdmp.getMediaType());
			}
		}

		private Response send(Object entity, MediaType mediaType) {
			// Only POST and PUT reach here, so anything that is not POST is sent as PUT.
			if(service.getOp().equals(Service.Method.POST)){
				return builder.post(Entity.entity(entity, mediaType));
			} else {
				return builder.put(Entity.entity(entity, mediaType));
			}
		}

		private Response sendRequestInString(){
			MediaType mt = getSupportedMediaType(service.getConsumes());
			if (mt != null) {
				// The body is the In as JSON text even when text/plain was chosen as the media
				// type.
				String json = service.getIn().toJSON();
				LOGGER.debug(json);
				return send(json, mt);
			} else {
				throw new UnsupportedOperationException("Unsupported media Type" + service.getConsumes().toString()) ;
			}
		}

		private MediaType getSupportedMediaType(List<MediaType> types) {
			// Null or empty consumes default to JSON, JSON wins over plain text, and any other
			// list yields null, which ends in UnsupportedOperationException.
			if (types == null || types.isEmpty() || types.contains(MediaType.APPLICATION_JSON_TYPE)) return MediaType.APPLICATION_JSON_TYPE;
			if (types.contains(MediaType.TEXT_PLAIN_TYPE)) return MediaType.TEXT_PLAIN_TYPE;
			return null;
		}
	}
}

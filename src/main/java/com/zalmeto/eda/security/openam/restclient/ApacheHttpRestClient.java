/*
 * Sends an HTTPRequest through the shared Apache HTTP client and returns the status code and body
 * as this package's HttpResponse. prepareRequest copies the method, URI, query parameters, headers
 * and body onto a RequestBuilder. parseResponse then reads the status and the full body text once
 * the call returns.
 */
package com.zalmeto.eda.security.openam.restclient;

import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApacheHttpRestClient implements IRestClient {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ApacheHttpRestClient.class);
	
	private static final String DEFAULT_CHARSET = "UTF-8";

	
	/* (non-Javadoc)
	 * @see com.zalmeto.eda.security.openam.restclient.IRestClient#executeRequest(com.zalmeto.eda.security.openam.restclient.HTTPRequest)
	 */
	@Override
	public HttpResponse executeRequest(HTTPRequest request) throws IOException {
		HttpClient httpClient = HttpClientSingleton.getHttpClientInstance();
		HttpUriRequest httpRequest = prepareRequest(request);
		org.apache.http.HttpResponse httpResponse = httpClient.execute(httpRequest);
		return parseResponse(httpResponse);
	}
	
	protected HttpUriRequest prepareRequest(HTTPRequest request) {
		RequestBuilder requestBuilder = RequestBuilder.create(request.getMethod());

		// uri
		requestBuilder.setUri(request.getUri());

		// query parameters
		for (Map.Entry<String, String> queryParam : request.getQueryParameters().entrySet()) {
			// Because an entity is always set, RequestBuilder appends these parameters to the URI
			// query string instead of encoding them as a form body.
			requestBuilder.addParameter(queryParam.getKey(), queryParam.getValue());
		}

		// headers
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			// Headers come from a map, so each name carries one value.
			requestBuilder.addHeader(header.getKey(), header.getValue());
		}
		// body
		String body = request.getBody();
		// A null body becomes an empty string, so an entity is always attached, typed with the
		// request's media type and UTF-8.
		if (body == null) {
			body = "";
		}
		StringEntity requestEntity = new StringEntity(body,
				ContentType.create(request.getMediaType(), DEFAULT_CHARSET));
		requestBuilder.setEntity(requestEntity);

		return requestBuilder.build();
	}
	
	protected HttpResponse parseResponse(org.apache.http.HttpResponse response) throws IOException {
		HttpResponse responseWrapper = new HttpResponse();
		int status = response.getStatusLine().getStatusCode();
		LOGGER.debug(LoggerUtilities.getMessage("HTTP response status {}", new Object[] { status }));
		responseWrapper.setStatusCode(status);
		// A missing entity gives an empty body; otherwise the whole entity is read into a string,
		// which consumes it.
		String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity());
		responseWrapper.setBody(body);
		
		return responseWrapper;
	}

}

/*
 * Sends an HTTP request described by an HTTPRequest through a JAX-RS client and returns its status
 * code and body as an HttpResponse. executeRequest delegates to a private routine that builds a
 * client (plain or SSL, as the request asks), adds query parameters and headers, sends the body
 * with the request's method, and converts the reply. Each call creates and closes its own client,
 * so calls share no state.
 */
package com.zalmeto.eda.security.openam.restclient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.SslConfigurator;

public class RestJerseyClient implements IRestClient
{
  public HttpResponse executeRequest(HTTPRequest request) throws IOException
  {
    return sendRequestToClientAndReturnResponse(request);
  }

  private HttpResponse sendRequestToClientAndReturnResponse(HTTPRequest request) throws MalformedURLException
  {
    // The client serves only this request; the finally block closes it even when building or
    // invoking fails.
    Client client = createHTTPClient(request.isSecuredConnection());
    try {

    WebTarget target = client.target(request.getUri());

    for (Map.Entry<String, String> queryParam : request.getQueryParameters().entrySet()) {
      // WebTarget is immutable, so each queryParam result must be reassigned or the parameter is
      // lost.
      target = target.queryParam(queryParam.getKey(), new Object[] { queryParam.getValue() });
    }

    // The one media type is both the accepted response type here and the body's content type
    // below.
    Invocation.Builder requestBuilder = target.request(new String[] { request.getMediaType() });

    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
      requestBuilder = requestBuilder.header(header.getKey(), header.getValue());
    }

    Entity requestBody = Entity.entity(request.getBody(), request.getMediaType());

    Response response = requestBuilder.build(request.getMethod(), requestBody).invoke();

    return convertToHttpResponse(response);
    } finally {
      client.close();
    }
  }

  private Client createHTTPClient(boolean isSecured) throws MalformedURLException
  {
    if (!(isSecured)) {
      return ClientBuilder.newClient();
    }

    // SSL context built from the javax.net.ssl system properties
    SSLContext sslContext = SslConfigurator.getDefaultContext(true);
    return ClientBuilder.newBuilder().sslContext(sslContext).build();
  }

  private HttpResponse convertToHttpResponse(Response response)
  {
    HttpResponse httpResponse = new HttpResponse();

    httpResponse.setStatusCode(response.getStatus());
    // The body is read as a String before the client is closed in the finally block.
    httpResponse.setBody(response.readEntity(String.class));

    return httpResponse;
  }
}

/*
 * Sends one HTTPRequest and returns its status and body, or fails with IOException.
 */
package com.zalmeto.eda.security.openam.restclient;

import java.io.IOException;

public interface IRestClient {

	HttpResponse executeRequest(HTTPRequest request) throws IOException;

}

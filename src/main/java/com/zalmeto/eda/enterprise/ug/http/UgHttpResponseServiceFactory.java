/*
 * Supplies UG response services that read a reply's headers, body and content type from a message
 * under the keys headers, data and contentType.
 */
package com.zalmeto.eda.enterprise.ug.http;

import com.zalmeto.eda.enterprise.core.api.HttpResponseServiceFactory;

public class UgHttpResponseServiceFactory extends HttpResponseServiceFactory {

  private static final String HEADER_KEY = "headers";
  private static final String CONTENT_KEY = "data";
  private static final String CONTENT_TYPE_KEY = "contentType";

  /**
   * Create the factory with the default UG header, content and content type keys.
   */
  public UgHttpResponseServiceFactory() {
    this.headerKey = HEADER_KEY;
    this.contentKey = CONTENT_KEY;
    this.contentTypeKey = CONTENT_TYPE_KEY;
  }


  @Override
  public UgHttpResponseServiceImpl getInstance() {
    // Each call returns a new, separate instance, because each instance holds its own message.
    return new UgHttpResponseServiceImpl(headerKey, contentKey, contentTypeKey);
  }


}//UgHttpResponseServiceFactory

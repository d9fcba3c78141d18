package com.zalmeto.eda.enterprise.ug.http;

import com.zalmeto.eda.enterprise.core.api.HttpResponseService;
import com.zalmeto.eda.enterprise.core.api.Message;

import java.util.Map;

/**
 * Custom implementation of the response service in order handle servlet requests.
 * 
 */
public class UgHttpResponseServiceImpl implements HttpResponseService {
  /**
   * Stays null until setMessage is called, and every getter reads from it.
   */
  private Message message;
  String headerKey;
  String contentKey;
  String contentTypeKey;


  /**
   * Create an instance of a UgHttpResponseServiceImpl object.
   * 
   * @param headerKey
   *          The name of the header .
   * @param contentKey
   *          The name of the contentKey .
   * @param contentTypeKey
   *          The name of the contentTypeKey .
   */
  public UgHttpResponseServiceImpl(String headerKey, String contentKey, String contentTypeKey) {
    this.headerKey = headerKey;
    this.contentKey = contentKey;
    this.contentTypeKey = contentTypeKey;
  }


  @Override
  public void setMessage(Message msg) {
    this.message = msg;
  }


  @Override
  public Object getContent() {
    return message.get(contentKey);

  }


  @Override
  public int getContentLength() {
    // A String counts chars, not encoded bytes, so "é" gives 1. Any type other than null, String
    // or byte[] throws.
    Object content = message.get(contentKey);
    if (content == null)
      return 0;
    if (content instanceof String)
      return ((String) content).length();
    if (content instanceof byte[])
      return ((byte[]) content).length;

    throw new UnsupportedOperationException("Content of type [" + content.getClass().getName()
        + "] is not supported in this operation");
  }


  @Override
  public String getContentType() {
    // An explicit content type is used only when it is a String. Otherwise it is inferred from the
    // content: null or String gives text/html, and byte[] gives octet-stream.
    Object contentType = message.get(contentTypeKey);
    if (contentType instanceof String)
      return (String) contentType;

    Object content = message.get(contentKey);
    if (content == null || content instanceof String)
      return "text/html";
    if (content instanceof byte[])
      return "application/octet-stream";

    throw new UnsupportedOperationException("Content of type [" + content.getClass().getName()
        + "] is not supported in this operation");
  }


  @Override
  public Map getHeaderMap() {
    // The value stored under the header key must be a Map, or the cast throws.
    return (Map) message.get(headerKey);
  }
}

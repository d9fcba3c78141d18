package com.zalmeto.eda.enterprise.ug.http;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.HttpRequestServiceImpl;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * A customized HttpRequestService for the UG channel.
 * 
 */
public final class UgHttpRequestServiceImpl extends HttpRequestServiceImpl {

  public UgHttpRequestServiceImpl(String processFlowParameter, String headerKey, String paramKeyPrefix,
      String entityKey, int characterBufferSize)  {
    super(processFlowParameter, headerKey, paramKeyPrefix, entityKey, characterBufferSize);
  }
  /**
   * Prepare servlet request by storing HTTP headers in the Message object.
   * 
   * @param req
   *          Servlet request
   * @param msg
   *          Message object that contains data about the Request
   */
  @Override
  protected void storeServletRequestHeadersInMessage(HttpServletRequest req, Message msg) {
    // The base class copies headers first. The loop then writes each header under its own name,
    // except the process flow parameter.
    super.storeServletRequestHeadersInMessage(req, msg);
    @SuppressWarnings("unchecked")
    Enumeration<String> e = req.getHeaderNames();
    while (e.hasMoreElements()) {
      String headerParameter = e.nextElement();
      // The name match is case-sensitive, and getHeader returns only the first value of a repeated
      // header.
      if (!headerParameter.equals(this.processFlowParameter)) {
        msg.put(headerParameter, req.getHeader(headerParameter));
      }
    }
  }//end of storeServletRequestHeadersInMessage
}

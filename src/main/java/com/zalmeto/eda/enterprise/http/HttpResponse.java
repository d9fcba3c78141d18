package com.zalmeto.eda.enterprise.http;

/**
 * What came back from one HTTP call: status code, reason phrase and the body read as text
 * (null when the response had no entity).
 */
public class HttpResponse {

    private int responseCode;
    private String responseBody;
    private String responseReasonPhrase;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public String getResponseReasonPhrase() {
        return responseReasonPhrase;
    }

    public void setResponseReasonPhrase(String responseReasonPhrase) {
        this.responseReasonPhrase = responseReasonPhrase;
    }
}

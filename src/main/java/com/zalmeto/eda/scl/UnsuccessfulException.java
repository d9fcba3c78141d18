package com.zalmeto.eda.scl;

import javax.ws.rs.core.Response;

/**
 * reports not successful status while invoking a service.
 * 
 */
public class UnsuccessfulException extends Exception  {
    private static final long serialVersionUID = 201804019921530L;

    private final int statusCode;

    /**
     * Not serialized. The field is null after this exception is deserialized.
     */
    private final transient Out errorOut;

    UnsuccessfulException(Response.Status status, String message, Out err){
        super(message);
        // The check can only follow super(message). Only the numeric status code is kept.
        if (status == null) {
            throw new IllegalArgumentException("can not accept null status");
        }
        statusCode = status.getStatusCode();//NOPMD this constructor is called by package internal classes
        errorOut = err;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Out getErrorOut() {
        return errorOut;
    }

}

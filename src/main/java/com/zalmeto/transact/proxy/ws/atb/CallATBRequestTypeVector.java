/*
 * Wraps the CallATBRequestType entries and a transaction id into the single argument of callATB;
 * CallATBResponseType carries a transaction_id field back.
 */
package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type CallATBRequestTypeVector of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class CallATBRequestTypeVector implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private CallATBRequestType[] requests;
    private String transaction_id;

    public CallATBRequestTypeVector() {
    }

    /**
     * Keeps the requests array as given, without copying it.
     */
    public CallATBRequestTypeVector(CallATBRequestType[] requests, String transaction_id) {
        this.requests = requests;
        this.transaction_id = transaction_id;
    }

    public CallATBRequestType[] getRequests() {
        return requests;
    }

    public void setRequests(CallATBRequestType[] requests) {
        this.requests = requests;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }
}

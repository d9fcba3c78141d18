/*
 * Holds what callATB returns: one ATBResponseType per entry in the response array and a
 * transaction id. The stub casts the decoded reply to this class, or converts it when the cast
 * fails.
 */
package com.zalmeto.transact.proxy.ws.atb;

/**
 * Type CallATBResponseType of the ATB web service (Axis 1 bean: no-argument constructor, one property
 * per schema element).
 */
public class CallATBResponseType implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; Axis fills it through setResponse when it decodes a reply.
     */
    private ATBResponseType[] response;
    private String transaction_id;

    public CallATBResponseType() {
    }

    public CallATBResponseType(ATBResponseType[] response, String transaction_id) {
        this.response = response;
        this.transaction_id = transaction_id;
    }

    public ATBResponseType[] getResponse() {
        return response;
    }

    public void setResponse(ATBResponseType[] response) {
        this.response = response;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }
}

package com.zalmeto.eda.enterprise.atb;

import com.zalmeto.transact.proxy.ws.atb.CallATBRequestTypeVector;

/**
 * This is a factory to generate the ATBCall objects
 */
public final class ATBCallFactory {
    /**
     * A null request becomes a one-element array holding null, which the constructor accepts.
     */
    public ATBCall makeCallATBObject(CallATBRequestTypeVector callATBRequest) {
        return new ATBCall(ATBCall.ATBCallType.CALL_ATB, callATBRequest);
    }
}

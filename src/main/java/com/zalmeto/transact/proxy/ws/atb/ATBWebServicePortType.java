package com.zalmeto.transact.proxy.ws.atb;

/**
 * Port type of the ATB web service.
 */
public interface ATBWebServicePortType extends java.rmi.Remote {

    CallATBResponseType callATB(CallATBRequestTypeVector request) throws java.rmi.RemoteException;
}

package com.zalmeto.eda.enterprise.transact.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Port type interface based on the transacthook_service.wsdl
 */
@WebService(targetNamespace = "http://ws.transact.enterprise.eda.zalmeto.com/", name = "TransactHookService")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface TransactHookService {

    /**
     * Calls the transact hook with the given data
     * @param request base message
     * @return resulting message
     */
    @WebMethod
    @WebResult(name = "transactHookResponse", targetNamespace = "http://ws.transact.enterprise.eda.zalmeto.com/", partName = "response")
    public TransactData call(
        @WebParam(partName = "request", name = "transactHookRequest", targetNamespace = "http://ws.transact.enterprise.eda.zalmeto.com/")
        TransactData request
    );
}

/*
 * Declares the single SOAP operation of the OUG web service, which takes an OugWS request holding
 * a workflow name and data rows and returns an OugWSResponse. With BARE parameter style, each
 * message body is that single element itself.
 */
package com.brametia.osgi.oug.components.ougwebcomponent;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * JAX-WS service endpoint interface of the OUG web service.
 * 
 */
@WebService(targetNamespace = "http://ougwebcomponent.components.oug.osgi.brametia.com/", name = "OUGWService")
@XmlSeeAlso({
    // Registers the array package's factory so JAXB knows the StringArray rows used in both
    // messages.
    net.java.dev.jaxb.array.ObjectFactory.class,
    ObjectFactory.class
})
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
public interface OUGWService {


    /**
     * 
     * @param ougWS
     * @return
     *     returns com.brametia.osgi.oug.components.ougwebcomponent.OugWSResponse
     */
    @WebMethod
    @WebResult(name = "ougWSResponse", targetNamespace = "http://ougwebcomponent.components.oug.osgi.brametia.com/", partName = "parameters")
    public OugWSResponse ougWService(
        @WebParam(name = "ougWS", targetNamespace = "http://ougwebcomponent.components.oug.osgi.brametia.com/", partName = "parameters")
        OugWS ougWS);

}

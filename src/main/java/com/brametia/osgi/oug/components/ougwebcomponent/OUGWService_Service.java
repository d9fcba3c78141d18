/*
 * Client entry point for the OUG service: a JAX-WS Service bound to the OUGWService name that
 * hands out proxies implementing OUGWService for the OUGWSImplPort port. The no-argument and
 * features-only constructors use a fixed file URL for the WSDL, resolved once when the class
 * loads; the others take the caller's WSDL URL, and some also take a different service name. To
 * get a proxy, create the Service and then call getOUGWSImplPort.
 */
package com.brametia.osgi.oug.components.ougwebcomponent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * JAX-WS client service for the OUG web service.
 * 
 */
@WebServiceClient(name = "OUGWService", wsdlLocation = "file:/apps/jenkins/workspace/_powercurve_support_release-1911/connectivity/connectivity-features/enterprise-ug-service/src/main/resources/wsdl/workflow_soap.wsdl", targetNamespace = "http://ougwebcomponent.components.oug.osgi.brametia.com/")
public class OUGWService_Service
    extends Service
{

    /**
     * Set once in the static block below; it is null if that URL could not be built.
     */
    public final static URL WSDL_LOCATION;
    public final static QName SERVICE = new QName("http://ougwebcomponent.components.oug.osgi.brametia.com/", "OUGWService");
    public final static QName OUGWSImplPort = new QName("http://ougwebcomponent.components.oug.osgi.brametia.com/", "OUGWSImplPort");

    static {
        URL url = null;
        try {
            url = new URL("file:/apps/jenkins/workspace/_powercurve_support_release-1911/connectivity/connectivity-features/enterprise-ug-service/src/main/resources/wsdl/workflow_soap.wsdl");
        } catch (MalformedURLException e) {
            // A failure here is only logged, so the class still loads, and constructors that use
            // the default location get a null WSDL URL.
            Logger.getLogger(OUGWService_Service.class.getName()).log(Level.INFO, "Can not initialize the default wsdl from {0}", "file:/apps/jenkins/workspace/_powercurve_support_release-1911/connectivity/connectivity-features/enterprise-ug-service/src/main/resources/wsdl/workflow_soap.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public OUGWService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public OUGWService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public OUGWService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    public OUGWService_Service(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    public OUGWService_Service(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    /**
     * serviceName replaces SERVICE, so it has to name a service present in the given WSDL.
     */
    public OUGWService_Service(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * 
     * @return
     *     returns OUGWService
     */
    @WebEndpoint(name = "OUGWSImplPort")
    public OUGWService getOUGWSImplPort() {
        // The port name and interface have to match the WSDL; each ougWService call on the
        // returned proxy goes out as a SOAP request.
        return super.getPort(OUGWSImplPort, OUGWService.class);
    }

    /**
     * 
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns OUGWService
     */
    @WebEndpoint(name = "OUGWSImplPort")
    public OUGWService getOUGWSImplPort(WebServiceFeature... features) {
        return super.getPort(OUGWSImplPort, OUGWService.class, features);
    }

}

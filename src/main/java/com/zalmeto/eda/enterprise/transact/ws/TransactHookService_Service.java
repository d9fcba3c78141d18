/*
 * Builds JAX-WS client proxies for the transact hook SOAP port. A static block resolves a fixed
 * default WSDL URL once, at class load. The constructors pass that default or a caller's WSDL URL,
 * a service QName and optional features to javax.xml.ws.Service. Callers then get a
 * TransactHookService proxy from getTransactHookServicePort, whose call method sends and returns
 * TransactData.
 */
package com.zalmeto.eda.enterprise.transact.ws;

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
 * Service definition based on the transacthook_service.wsdl
 */
@WebServiceClient(name = "TransactHookService",
                  wsdlLocation = "file:/apps/jenkins/workspace/_powercurve_support_release-1911/connectivity/connectivity-features/enterprise-transacthook-service/src/main/resources/wsdl/transacthook_service.wsdl",
                  targetNamespace = "http://ws.transact.enterprise.eda.zalmeto.com/")
public class TransactHookService_Service extends Service {

    /**
     * Assigned exactly once, by the static block; it is null if the built-in URL string could not
     * be parsed.
     */
    public final static URL WSDL_LOCATION;

    /**
     * Service name used by every constructor that takes no QName argument.
     */
    public final static QName SERVICE = new QName("http://ws.transact.enterprise.eda.zalmeto.com/", "TransactHookService");
    /**
     * Port name passed to getPort by both port getters, so they resolve the same endpoint.
     */
    public final static QName TransactHookServicePort = new QName("http://ws.transact.enterprise.eda.zalmeto.com/", "TransactHookServicePort");
    static {
        // A local is used so the final static field is assigned on one path after the try.
        URL url = null;
        try {
            url = new URL("file:/apps/jenkins/workspace/_powercurve_support_release-1911/connectivity/connectivity-features/enterprise-transacthook-service/src/main/resources/wsdl/transacthook_service.wsdl");
        } catch (MalformedURLException e) {
            // A parse failure is only logged at INFO level, so class loading still succeeds and
            // WSDL_LOCATION is null.
            Logger.getLogger(TransactHookService_Service.class.getName())
                .log(Level.INFO,
                     "Can not initialize the default wsdl from {0}", "file:/apps/jenkins/workspace/_powercurve_support_release-1911/connectivity/connectivity-features/enterprise-transacthook-service/src/main/resources/wsdl/transacthook_service.wsdl");
        }
        WSDL_LOCATION = url;
    }

    public TransactHookService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    public TransactHookService_Service(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public TransactHookService_Service() {
        super(WSDL_LOCATION, SERVICE);
    }

    public TransactHookService_Service(WebServiceFeature ... features) {
        super(WSDL_LOCATION, SERVICE, features);
    }

    /**
     * Replaces only the WSDL location; the service name stays SERVICE.
     */
    public TransactHookService_Service(URL wsdlLocation, WebServiceFeature ... features) {
        super(wsdlLocation, SERVICE, features);
    }

    public TransactHookService_Service(URL wsdlLocation, QName serviceName, WebServiceFeature ... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     *
     * @return
     *     returns TransactHookService
     */
    @WebEndpoint(name = "TransactHookServicePort")
    public TransactHookService getTransactHookServicePort() {
        // The proxy is typed as TransactHookService and bound to the TransactHookServicePort port.
        return super.getPort(TransactHookServicePort, TransactHookService.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy. Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns TransactHookService
     */
    @WebEndpoint(name = "TransactHookServicePort")
    public TransactHookService getTransactHookServicePort(WebServiceFeature... features) {
        // Same port lookup, with the given features applied to the returned proxy.
        return super.getPort(TransactHookServicePort, TransactHookService.class, features);
    }

}

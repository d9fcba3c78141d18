package com.brametia.osgi.oug.components.ougwebcomponent;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.brametia.osgi.oug.components.ougwebcomponent package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These local names must match the element names in the schema namespace used by the service.
     */
    private final static QName _OugWS_QNAME = new QName("http://ougwebcomponent.components.oug.osgi.brametia.com/", "ougWS");
    private final static QName _OugWSResponse_QNAME = new QName("http://ougwebcomponent.components.oug.osgi.brametia.com/", "ougWSResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.brametia.osgi.oug.components.ougwebcomponent
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link OugWS }
     * 
     */
    public OugWS createOugWS() {
        return new OugWS();
    }

    /**
     * Create an instance of {@link OugWSResponse }
     * 
     */
    public OugWSResponse createOugWSResponse() {
        return new OugWSResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link OugWS }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ougwebcomponent.components.oug.osgi.brametia.com/", name = "ougWS")
    public JAXBElement<OugWS> createOugWS(OugWS value) {
        // OugWS has no root element annotation, so it must be wrapped with the ougWS name before
        // it is marshalled as a top-level element. The null scope marks it as a global element.
        return new JAXBElement<OugWS>(_OugWS_QNAME, OugWS.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link OugWSResponse }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://ougwebcomponent.components.oug.osgi.brametia.com/", name = "ougWSResponse")
    public JAXBElement<OugWSResponse> createOugWSResponse(OugWSResponse value) {
        // Wraps the response the same way under the ougWSResponse name.
        return new JAXBElement<OugWSResponse>(_OugWSResponse_QNAME, OugWSResponse.class, null, value);
    }

}

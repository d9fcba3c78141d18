package com.zalmeto.eda.enterprise.transact.ws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Namespace must match the package-level XmlSchema and the service interface, or elements will
     * not bind on unmarshalling.
     */
    private final static QName _TransactHookRequest_QNAME = new QName("http://ws.transact.enterprise.eda.zalmeto.com/", "transactHookRequest");
    private final static QName _TransactHookResponse_QNAME = new QName("http://ws.transact.enterprise.eda.zalmeto.com/", "transactHookResponse");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TransactData}
     *
     * @return TransactData instance
     */
    public TransactData createTransactData() {
        return new TransactData();
    }

    /**
     * Create an instance of {@link Characteristic}
     *
     * @return Characteristic instance
     */
    public Characteristic createCharacteristic() {
        return new Characteristic();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TransactData }{@code >}
     *
     * @param value the value
     * @return TransactData item
     */
    @XmlElementDecl(namespace = "http://ws.transact.enterprise.eda.zalmeto.com/", name = "transactHookRequest")
    public JAXBElement<TransactData> createTransactHookRequest(TransactData value) {
        // A null scope makes this a global element declaration. Request and response wrap the same
        // TransactData type and differ only by QName.
        return new JAXBElement<TransactData>(_TransactHookRequest_QNAME, TransactData.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link TransactData }{@code >}
     *
     * @param value the value
     * @return TransactData item
     */
    @XmlElementDecl(namespace = "http://ws.transact.enterprise.eda.zalmeto.com/", name = "transactHookResponse")
    public JAXBElement<TransactData> createTransactHookResponse(TransactData value) {
        // Same payload type as the request, so only this element name tells the response apart.
        return new JAXBElement<TransactData>(_TransactHookResponse_QNAME, TransactData.class, null, value);
    }

}

/*
 * Sends one callATB request to the ATB service over SOAP 1.1 rpc/encoded and returns the decoded
 * CallATBResponseType. The static block describes the operation once. Each callATB builds a fresh
 * Call through createCall, which copies the endpoint, timeout and properties cached on the stub
 * and registers every bean type with its array form, then sets the operation and invokes it. The
 * endpoint must be set on the stub before callATB is called.
 */
package com.zalmeto.transact.proxy.ws.atb;

import javax.xml.namespace.QName;

/**
 * Axis 1 client stub of the ATB web service (SOAP 1.1, rpc/encoded). The endpoint address is set
 * by the caller through _setProperty("javax.xml.rpc.service.endpoint.address", url).
 */
public class ATBWebService_BindingStub extends org.apache.axis.client.Stub implements ATBWebServicePortType {

    /** Namespace of the service and its types. */
    public static final String NAMESPACE = "urn:atb.ws.proxy.transact";

    /**
     * Each class here is mapped under its simple name in NAMESPACE, so a class used in a message
     * must be listed, and renaming one changes its XML type name.
     */
    private static final Class<?>[] BEAN_TYPES = {
        CallATBRequestTypeVector.class, CallATBRequestType.class, DatasourceSegmentsInputType.class,
        SegmentInputType.class, ApplicantType.class, DatasourceType.class, DataSourceInputType.class,
        CallATBResponseType.class, ATBResponseType.class, DatasourceSegmentsResponseType.class,
        SegmentResponseType.class, FieldType.class, PulledDataType.class, DataType.class };

    private static final org.apache.axis.description.OperationDesc CALL_ATB;

    static {
        org.apache.axis.description.OperationDesc oper = new org.apache.axis.description.OperationDesc();
        oper.setName("callATB");
        // The one IN parameter, element "request" in no namespace, matches the single-element
        // argument array that callATB passes to invoke.
        oper.addParameter(new org.apache.axis.description.ParameterDesc(new QName("", "request"),
                org.apache.axis.description.ParameterDesc.IN, new QName(NAMESPACE, "CallATBRequestTypeVector"),
                CallATBRequestTypeVector.class, false, false));
        oper.setReturnType(new QName(NAMESPACE, "CallATBResponseType"));
        oper.setReturnClass(CallATBResponseType.class);
        oper.setReturnQName(new QName("", "callATBReturn"));
        oper.setStyle(org.apache.axis.constants.Style.RPC);
        oper.setUse(org.apache.axis.constants.Use.ENCODED);
        CALL_ATB = oper;
    }

    public ATBWebService_BindingStub() throws org.apache.axis.AxisFault {
        this(null);
    }

    /**
     * A non-null service must be an Axis client Service, since it is cast so that the type mapping
     * version can be set.
     */
    public ATBWebService_BindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service) super.service).setTypeMappingVersion("1.2");
    }

    /**
     * Registers the bean types and their arrays on a call, as the generated stubs of Axis do.
     */
    public static void registerTypes(org.apache.axis.client.Call call) {
        for (Class<?> type : BEAN_TYPES) {
            QName qName = new QName(NAMESPACE, type.getSimpleName());
            call.registerTypeMapping(type, qName,
                    new org.apache.axis.encoding.ser.BeanSerializerFactory(type, qName),
                    new org.apache.axis.encoding.ser.BeanDeserializerFactory(type, qName));
            // For FieldType, for example, this adds FieldType[] as ArrayOfFieldType, handled by
            // the Axis array serializer and deserializer factories.
            Class<?> arrayType = java.lang.reflect.Array.newInstance(type, 0).getClass();
            QName arrayQName = new QName(NAMESPACE, "ArrayOf" + type.getSimpleName());
            call.registerTypeMapping(arrayType, arrayQName,
                    new org.apache.axis.encoding.ser.ArraySerializerFactory(),
                    new org.apache.axis.encoding.ser.ArrayDeserializerFactory());
        }
    }

    protected org.apache.axis.client.Call createCall() throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call call = super._createCall();
            if (super.cachedEndpoint != null) {
                call.setTargetEndpointAddress(super.cachedEndpoint);
            }
            if (super.cachedTimeout != null) {
                call.setTimeout(super.cachedTimeout);
            }
            // Properties set on the stub are copied onto each new Call, so they apply to every
            // request.
            java.util.Enumeration<?> keys = super.cachedProperties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                call.setProperty(key, super.cachedProperties.get(key));
            }
            call.setEncodingStyle(org.apache.axis.Constants.URI_SOAP11_ENC);
            registerTypes(call);
            return call;
        } catch (Throwable t) {
            // Any failure while building the Call, type registration included, reaches the caller
            // as an AxisFault, which is a RemoteException.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", t);
        }
    }

    @Override
    public CallATBResponseType callATB(CallATBRequestTypeVector request) throws java.rmi.RemoteException {
        // Checked before createCall, so a missing endpoint fails without building a Call.
        if (super.cachedEndpoint == null) {
            throw new org.apache.axis.NoEndPointException();
        }
        org.apache.axis.client.Call call = createCall();
        call.setOperation(CALL_ATB);
        call.setUseSOAPAction(true);
        // A SOAPAction header is sent, with an empty URI.
        call.setSOAPActionURI("");
        call.setSOAPVersion(org.apache.axis.soap.SOAPConstants.SOAP11_CONSTANTS);
        call.setOperationName(new QName(NAMESPACE, "callATB"));
        setRequestHeaders(call);
        setAttachments(call);
        Object resp = call.invoke(new Object[] {request});
        // invoke can hand back a RemoteException as its result; it is thrown here rather than
        // returned.
        if (resp instanceof java.rmi.RemoteException) {
            throw (java.rmi.RemoteException) resp;
        }
        // Attachments of the reply are read from the Call only after invoke has returned a result
        // that is not an exception.
        extractAttachments(call);
        try {
            return (CallATBResponseType) resp;
        } catch (ClassCastException e) {
            // When the decoded object is not already a CallATBResponseType, JavaUtils.convert
            // tries to turn it into one.
            return (CallATBResponseType) org.apache.axis.utils.JavaUtils.convert(resp, CallATBResponseType.class);
        }
    }
}

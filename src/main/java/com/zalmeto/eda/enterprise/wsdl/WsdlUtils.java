package com.zalmeto.eda.enterprise.wsdl;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaType;
import org.reficio.ws.builder.SoapBuilder;
import org.reficio.ws.builder.SoapOperation;
import org.reficio.ws.builder.core.Wsdl;
import org.reficio.ws.legacy.SchemaDefinitionWrapper;
import org.reficio.ws.legacy.StringSchemaLoader;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Utility class for WSDL to WSDL Definition conversion which generally manages WSDL parsing
 *
 */
@SuppressWarnings("unchecked")
public final class WsdlUtils {

    private WsdlUtils() {
    }

    /**
     * Derive a wsdl definition from a wsdl string
     *
     * @param wsdl
     * @return
     * @throws javax.wsdl.WSDLException
     * @throws java.io.UnsupportedEncodingException
     */

    public static Definition convertToWsdlDefinition(String wsdl) throws WSDLException, UnsupportedEncodingException {
        String wsdlString = wsdl == null ? "" : wsdl;
        InputSource in = new InputSource(new ByteArrayInputStream(wsdlString.getBytes(WsdUtilsConstant.CHARSET_UTF8)));
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        reader.setFeature("javax.wsdl.importDocuments", false);
        return reader.readWSDL(null, in);
    }

    public static Definition convertToWsdlDefinition(URL wsdl) throws WSDLException {
        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
        reader.setFeature("javax.wsdl.verbose", false);
        reader.setFeature("javax.wsdl.importDocuments", true);
        return reader.readWSDL(wsdl.toString());
    }

    public static boolean hasIncludeOrImport(Definition wsdl) {
        if (!wsdl.getImports().isEmpty()) {
            return true;
        }
        Types types = wsdl.getTypes();
        if (types != null) {
            List<Object> extensibilityElements = types.getExtensibilityElements();
            Object extensibilityElement = null;
            for (Iterator<Object> iter = extensibilityElements.iterator(); iter.hasNext(); ) {
                extensibilityElement = iter.next();
                if (extensibilityElement instanceof Schema) {
                    if (!((Schema) extensibilityElement).getIncludes().isEmpty()
                            || !((Schema) extensibilityElement).getImports().isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * This method convert the wsdl definition service object into a normal java list
     *
     * @param wsdlDefinition
     * @return
     */
    public static List<Service> retrieveServicesFromWsdl(Definition wsdlDefinition) {
        Collection<Service> services = castCollection(wsdlDefinition.getServices().values());
        List<Service> serviceList;
        if (services instanceof List<?>) {
            serviceList = (List<Service>) services;
        } else {
            serviceList = new ArrayList<>(services);
        }
        return serviceList;
    }

    /**
     * This method returns list of services name
     *
     * @param wsdlDefinition
     * @return
     */
    public static List<String> retrieveServicesNameFromWsdl(Definition wsdlDefinition) {
        List<Service> serviceList = retrieveServicesFromWsdl(wsdlDefinition);
        List<String> serviceNameList = new ArrayList<>();
        for (Service service : serviceList) {
            serviceNameList.add(service.getQName().getLocalPart());
        }
        return serviceNameList;
    }

    /**
     * This method retrieves ports only with valid soap binding
     *
     * @param wsdlService
     * @return
     */
    public static List<Port> retrievePortsFromWsdlService(Service wsdlService) {
        List<Port> portList = new ArrayList<>();
        Collection<Port> ports = castCollection(wsdlService.getPorts().values());
        for (Port port : ports) {
            if (isSoapBinding(port.getBinding())) {
                portList.add(port);
            }
        }
        return portList;
    }

    /**
     * This method returns list of port's name which has valid soap binding
     *
     * @param wsdlDefinition
     * @param serviceName
     * @return
     */
    public static List<String> retrievePortsNameFromWsdlService(Definition wsdlDefinition, String serviceName) {
        Service wsdlService = findServiceFromDefinition(wsdlDefinition, serviceName);
        List<Port> portList = retrievePortsFromWsdlService(wsdlService);
        List<String> portNameList = new ArrayList<>();
        for (Port port : portList) {
            portNameList.add(port.getName());
        }
        return portNameList;
    }

    /**
     * This methods returns the names of services which have no ports or have a port without soap binding
     *
     * @param wsdlDefinition
     * @return
     */
    public static List<String> retrieveListOfServiceNamesWithoutValidSoapPort(Definition wsdlDefinition) {
        List<Service> serviceList = retrieveServicesFromWsdl(wsdlDefinition);
        Set<String> problemSet = new HashSet<>();
        for (Service service : serviceList) {
            Collection<Port> ports = castCollection(service.getPorts().values());
            if (ports == null || ports.isEmpty()) {
                problemSet.add(service.getQName().getLocalPart());
            } else {
                for (Port port : ports) {
                    if (!isSoapBinding(port.getBinding())) {
                        problemSet.add(service.getQName().getLocalPart());
                    }
                }
            }
        }
        return new ArrayList<>(problemSet);
    }

    /**
     * This method returns xsd schema from wsdl
     *
     * @param wsdlDefinition
     * @return
     */
    public static Element retrieveXsdSchemaFromWsdl(Definition wsdlDefinition) {
        Types type = wsdlDefinition.getTypes();
        if (null == type) {
            return null;
        }
        Collection<Schema> schemas = castCollection(type.getExtensibilityElements());
        if (schemas.isEmpty()) {
            return null;
        }
        Element schemaElement = schemas.iterator().next().getElement();
        Map<String, String> nameSpace = wsdlDefinition.getNamespaces();
        addWsdlNamespaceToSchema(schemaElement, nameSpace);
        schemaElement.setAttribute("targetNamespace", wsdlDefinition.getTargetNamespace());
        return schemaElement;
    }

    /**
     * This methods returns the binding operations of the given port in the given service
     *
     * @param wsdlDefinition
     * @param serviceName
     * @param portName
     * @return
     */
    public static List<BindingOperation> retrieveOperationBasedOnServiceName(Definition wsdlDefinition,
                                                                             String serviceName, String portName) {
        List<BindingOperation> bindingOperations = new ArrayList<>();
        Collection<Service> services = castCollection(wsdlDefinition.getServices().values());
        for (Service service : services) {
            if (service.getQName().getLocalPart().equals(serviceName)) {
                Port operationPort = service.getPort(portName);
                if (operationPort != null) {
                    bindingOperations = operationPort.getBinding().getBindingOperations();
                } else {
                    throw new IllegalArgumentException("PortName [" + portName + "] does not exists in service [" + serviceName + "]");
                }
            }
        }
        return bindingOperations;
    }

    /**
     * This method returns list of operation present in given service
     *
     * @param wsdlDefinition
     * @param serviceName
     * @param portName
     * @return
     */
    public static List<String> retrieveOperationNameBasedOnServiceName(Definition wsdlDefinition, String serviceName,
                                                                       String portName) {
        List<String> operationNameList = new ArrayList<>();
        List<BindingOperation> bindingOperations = retrieveOperationBasedOnServiceName(wsdlDefinition, serviceName,
                portName);
        for (BindingOperation bOperation : bindingOperations) {
            List extensions = bOperation.getExtensibilityElements();
            int sizeBefore = operationNameList.size();
            if (!extensions.isEmpty()) {
                retrieveOperation(operationNameList, extensions);
            }
            if (operationNameList.size() == sizeBefore) {
                operationNameList.add(bOperation.getName());
            }
        }
        return operationNameList;
    }

    private static void retrieveOperation(List<String> operationNameList, List extensions) {
        for (Object extension : extensions) {
            if (extension instanceof SOAPOperation) {
                SOAPOperation soapOp = (SOAPOperation) extension;
                if (StringUtils.isNotEmpty(soapOp.getSoapActionURI())) {
                    operationNameList.add(soapOp.getSoapActionURI());
                }
            }
        }
    }

    /**
     * Find operation based on provide wsdl string.
     *
     * @param wsdlString    Raw wsdl string
     * @param serviceName   Service name
     * @param portName      Port name
     * @param operationName Operation or soap action name
     * @return Schema type of input parts
     * @throws Exception Might have WSDLException, UnsupportedEncodingException, IllegalArgumentException
     */
    public static List<SchemaType> findInputSchemaTypeByWsdlString(String wsdlString, String serviceName,
                                                                   String portName, String operationName) throws Exception {
        WsdlUtilsArtifactsProvider artifactsProvider = new WsdlUtilsArtifactsProvider(wsdlString);
        return findInputSchemaTypeByArtifactsProvider(artifactsProvider, serviceName, portName, operationName);
    }

    /**
     * Find operation based on provide wsdl artifactsProvider
     *
     * @param artifactsProvider Wsdl artifactsProvider loaded content
     * @param serviceName       Service name
     * @param portName          Port name
     * @param operationName     Operation or soap action name
     * @return Schema type of input parts
     * @throws Exception Might have WSDLException, UnsupportedEncodingException, IllegalArgumentException
     */
    public static List<SchemaType> findInputSchemaTypeByArtifactsProvider(WsdlUtilsArtifactsProvider artifactsProvider,
                                                                          String serviceName, String portName, String operationName)
            throws Exception {
        Definition definition = artifactsProvider.getDefinition();
        Service service = findServiceFromDefinition(definition, serviceName);
        Port port = findPortFromService(service, portName);
        BindingOperation bindingOperation = findBindingOperationFromBinding(port.getBinding(), operationName);
        Part[] parts = org.reficio.ws.legacy.WsdlUtils.getInputParts(bindingOperation);
        return extractSchemaType(artifactsProvider.getSchemaDefinitionWrapper(), parts);
    }

    /**
     * Find operation based on provide wsdl string.
     *
     * @param wsdlString    Raw wsdl string
     * @param serviceName   Service name
     * @param portName      Port name
     * @param operationName Operation or soap action name
     * @return Schema type of output parts
     * @throws Exception Might have WSDLException, UnsupportedEncodingException, IllegalArgumentException
     */
    public static List<SchemaType> findOutputSchemaTypeByWsdlString(String wsdlString, String serviceName,
                                                                    String portName, String operationName) throws Exception {
        WsdlUtilsArtifactsProvider wsdlArtifactsProvider = new WsdlUtilsArtifactsProvider(wsdlString);
        return findOutputSchemaTypeByArtifactsProvider(wsdlArtifactsProvider, serviceName, portName, operationName);
    }

    /**
     * Find operation based on provide wsdl artifactsProvider.
     *
     * @param artifactsProvider Wsdl artifactsProvider loaded content
     * @param serviceName       Service name
     * @param portName          Port name
     * @param operationName     Operation or soap action name
     * @return Schema type of output parts
     * @throws Exception Might have WSDLException, UnsupportedEncodingException, IllegalArgumentException
     */
    public static List<SchemaType> findOutputSchemaTypeByArtifactsProvider(WsdlUtilsArtifactsProvider artifactsProvider,
                                                                           String serviceName,
                                                                           String portName,
                                                                           String operationName) throws Exception {
        Definition definition = artifactsProvider.getDefinition();
        Service service = findServiceFromDefinition(definition, serviceName);
        Port port = findPortFromService(service, portName);
        BindingOperation bindingOperation = findBindingOperationFromBinding(port.getBinding(), operationName);
        Part[] parts = org.reficio.ws.legacy.WsdlUtils.getOutputParts(bindingOperation);
        return extractSchemaType(artifactsProvider.getSchemaDefinitionWrapper(), parts);
    }

    private static List<SchemaType> extractSchemaType(SchemaDefinitionWrapper definitionWrapper,
                                                      Part[] parts) throws Exception {
        List<SchemaType> schemaList = new ArrayList<>();
        for (Part part : parts) {
            if (part.getElementName() != null || part.getTypeName() != null) {
                schemaList.add(findSchemaTypeForPart(part, definitionWrapper));
            }
        }
        return schemaList;
    }

    /**
     * Generates definition wrapper for provide definition and raw wsdl string.
     *
     * @param definition Wsdl definition
     * @param wsdlString Raw wsdl string
     * @return SchemaDefinitionWrapper
     */
    public static SchemaDefinitionWrapper generateSchemaDefinitionWrapper(Definition definition, String wsdlString) {
        StringSchemaLoader schemaLoader = new StringSchemaLoader(definition.getDocumentBaseURI(), wsdlString);
        return new SchemaDefinitionWrapper(definition, schemaLoader);
    }

    /**
     * This methods find service from definition
     *
     * @param definition
     * @param serviceName
     * @return
     */
    public static Service findServiceFromDefinition(Definition definition, String serviceName) {
        Collection<Service> services = castCollection(definition.getServices().values());
        for (Service service : services) {
            if (serviceName.equals(service.getQName().getLocalPart())) {
                return service;
            }
        }
        throw new IllegalArgumentException("Could not find service [" + serviceName + "] from definition");
    }

    /**
     * This method finds port from service
     *
     * @param service
     * @param portName
     * @return
     */
    public static Port findPortFromService(Service service, String portName) {
        Port port = service.getPort(portName);
        if (port == null) {
            throw new IllegalArgumentException("Could not find port [" + portName + "] from service");
        }
        return port;
    }

    /**
     * This method finds operation from binding
     *
     * @param binding
     * @param operationname
     * @return
     */
    public static BindingOperation findBindingOperationFromBinding(Binding binding, String operationname) {
        List<BindingOperation> bindingOperations = binding.getBindingOperations();
        for (BindingOperation bindingOperation : bindingOperations) {
            String bindingOperationName = bindingOperation.getName();
            List elements = bindingOperation.getExtensibilityElements();
            String soapAction = null;
            for (Object element : elements) {
                if (element instanceof SOAPOperation) {
                    SOAPOperation soapOp = ((SOAPOperation) element);
                    soapAction = soapOp.getSoapActionURI();
                }
            }
            if ((StringUtils.isEmpty(soapAction) && operationname.equals(bindingOperationName)) || operationname.equals(soapAction)) {
                return bindingOperation;
            }
        }
        throw new IllegalArgumentException("Could not find binding operation for given operation name / soap action[" +
                operationname + "] from binding");
    }

    private static SchemaType findSchemaTypeForPart(Part part, SchemaDefinitionWrapper definitionWrapper) {
        SchemaType schemaType;
        QName elementName = part.getElementName();
        QName typeName = part.getTypeName();
        if (definitionWrapper.hasSchemaTypes()) {
            if (elementName != null) {
                SchemaGlobalElement elm = definitionWrapper.getSchemaTypeLoader().findElement(elementName);
                if (elm != null) {
                    schemaType = elm.getType();
                    return schemaType;
                }

            } else if (typeName != null) {
                schemaType = definitionWrapper.getSchemaTypeLoader().findType(typeName);
                return schemaType;
            }
        }
        return null;
    }

    /**
     * This method finds BindingOperation from Binding using SoapOperation
     *
     * @param binding
     * @param soapOperation
     * @return
     */
    public static BindingOperation getBindingOperation(Binding binding, SoapOperation soapOperation) {
        return binding.getBindingOperation(soapOperation.getOperationName(),
                soapOperation.getOperationInputName(),
                soapOperation.getOperationOutputName());
    }

    /**
     * This method retrieves all the operation available for Port
     *
     * @param port
     * @param wsdlString
     * @return
     */
    public static Set<SoapOperation> retrieveAllOperationsInPort(Port port, String wsdlString) {
        return retrieveAllOperationsInPort(port, Wsdl.fromString(wsdlString));
    }

    /**
     * This method retrieves all the operation available for Port
     *
     * @param port
     * @param wsdl
     * @return
     */
    public static Set<SoapOperation> retrieveAllOperationsInPort(Port port, Wsdl wsdl) {
        Set<SoapOperation> operations = new HashSet<>();
        Binding binding = port.getBinding();
        SoapBuilder builder = wsdl.getBuilder(binding.getQName());
        if (WsdlUtils.isSoapBinding(binding)) {
            operations.addAll(builder.getOperations());
        }
        return operations;
    }

    /**
     * This method check if Binding is weather SoapBinding or not
     *
     * @param binding
     * @return
     */
    public static boolean isSoapBinding(Binding binding) {
        return isSoap11Binding(binding) || isSoap12Binding(binding);
    }

    private static boolean isSoap11Binding(Binding binding) {
        List list = binding.getExtensibilityElements();
        SOAPBinding soapBinding = org.reficio.ws.legacy.WsdlUtils.getExtensiblityElement(list, SOAPBinding.class);
        return soapBinding != null;
    }

    private static boolean isSoap12Binding(Binding binding) {
        List list = binding.getExtensibilityElements();
        SOAP12Binding soap12Binding = org.reficio.ws.legacy.WsdlUtils.getExtensiblityElement(list, SOAP12Binding.class);
        return soap12Binding != null;
    }

    private static String concatenateStringsWithColon(String... value) {
        return StringUtils.join(value, ':');
    }

    private static void addWsdlNamespaceToSchema(Element schemaElement, Map<String, String> namespacesMap) {
        if (schemaElement != null && namespacesMap != null) {
            for (Map.Entry<String, String> namespace : namespacesMap.entrySet()) {
                String namespacePreFix = namespace.getKey();
                String namespaceUrl = namespace.getValue();
                if (StringUtils.isNotEmpty(namespacePreFix)) {
                    schemaElement.setAttributeNS("http://www.w3.org/2000/xmlns/",
                            concatenateStringsWithColon("xmlns", namespacePreFix), namespaceUrl);
                }
            }
        }
    }

    private static <CastType> Collection<CastType> castCollection(Collection<?> toCastCollection) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        Collection<CastType> castedCollection = (Collection<CastType>) toCastCollection;
        return castedCollection;
    }

    public static boolean isNcNameEncoded(Definition definition) {
        List<ExtensibilityElement> extensibleElementList = definition.getExtensibilityElements();
        boolean isNcNameEncoded = false;

        for (ExtensibilityElement element : extensibleElementList) {
            String elementName = element.getElementType().getLocalPart();
            if (elementName.equals(WsdUtilsConstant.NC_NAME_ENCODED)) {
                isNcNameEncoded = true;
                break;
            }
        }
        return isNcNameEncoded;
    }

}

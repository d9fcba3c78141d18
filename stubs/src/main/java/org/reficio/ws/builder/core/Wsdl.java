package org.reficio.ws.builder.core;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.wsdl.extensions.soap12.SOAP12Operation;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.reficio.ws.builder.SoapBuilder;
import org.reficio.ws.builder.SoapOperation;
import org.xml.sax.InputSource;

/**
 * Stand-in for the soap-builder library (not served by a registry): a WSDL read with wsdl4j, giving a builder
 * per binding that lists the binding's operations.
 */
public final class Wsdl {

    private final Definition definition;

    private Wsdl(Definition definition) {
        this.definition = definition;
    }

    public static Wsdl fromString(String wsdlString) {
        try {
            WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
            reader.setFeature("javax.wsdl.verbose", false);
            reader.setFeature("javax.wsdl.importDocuments", false);
            return new Wsdl(reader.readWSDL(null, new InputSource(new StringReader(wsdlString))));
        } catch (WSDLException e) {
            throw new IllegalArgumentException("WSDL cannot be read: " + e.getMessage(), e);
        }
    }

    public SoapBuilder getBuilder(QName bindingName) {
        final Binding binding = definition.getBinding(bindingName);
        if (binding == null) {
            throw new IllegalArgumentException("No binding [" + bindingName + "] in the WSDL");
        }
        return new SoapBuilder() {
            @Override
            public List<SoapOperation> getOperations() {
                List<SoapOperation> operations = new ArrayList<>();
                for (Object o : binding.getBindingOperations()) {
                    BindingOperation op = (BindingOperation) o;
                    String action = null;
                    for (Object e : op.getExtensibilityElements()) {
                        if (e instanceof SOAPOperation) {
                            action = ((SOAPOperation) e).getSoapActionURI();
                        } else if (e instanceof SOAP12Operation) {
                            action = ((SOAP12Operation) e).getSoapActionURI();
                        }
                    }
                    operations.add(new SoapOperation(op.getName(),
                            op.getBindingInput() != null ? op.getBindingInput().getName() : null,
                            op.getBindingOutput() != null ? op.getBindingOutput().getName() : null, action));
                }
                return operations;
            }
        };
    }
}

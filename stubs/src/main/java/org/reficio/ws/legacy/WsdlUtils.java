package org.reficio.ws.legacy;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap12.SOAP12Body;

/**
 * Stand-in for the soap-builder library (not served by a registry): the message parts of a binding operation
 * and extensibility-element lookup.
 */
public final class WsdlUtils {

    private WsdlUtils() {
    }

    public static <T> T getExtensiblityElement(List<?> list, Class<T> clazz) {
        if (list != null) {
            for (Object o : list) {
                if (clazz.isInstance(o)) {
                    return clazz.cast(o);
                }
            }
        }
        return null;
    }

    public static Part[] getInputParts(BindingOperation operation) {
        BindingInput input = operation.getBindingInput();
        Message message = operation.getOperation().getInput() == null ? null : operation.getOperation().getInput().getMessage();
        return parts(message, input == null ? null : input.getExtensibilityElements());
    }

    public static Part[] getOutputParts(BindingOperation operation) {
        BindingOutput output = operation.getBindingOutput();
        Message message = operation.getOperation().getOutput() == null ? null : operation.getOperation().getOutput().getMessage();
        return parts(message, output == null ? null : output.getExtensibilityElements());
    }

    /** The message's parts in order, limited to those a soap:body names when it names any. */
    private static Part[] parts(Message message, List<?> bindingElements) {
        if (message == null) {
            return new Part[0];
        }
        List<?> named = null;
        SOAPBody body = getExtensiblityElement(bindingElements, SOAPBody.class);
        if (body != null) {
            named = body.getParts();
        } else {
            SOAP12Body body12 = getExtensiblityElement(bindingElements, SOAP12Body.class);
            if (body12 != null) {
                named = body12.getParts();
            }
        }
        List<Part> result = new ArrayList<>();
        for (Object o : message.getOrderedParts(null)) {
            Part part = (Part) o;
            if (named == null || named.isEmpty() || named.contains(part.getName())) {
                result.add(part);
            }
        }
        return result.toArray(new Part[0]);
    }
}

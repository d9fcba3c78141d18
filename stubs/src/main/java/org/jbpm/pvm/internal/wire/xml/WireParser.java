/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire.xml;

import org.jbpm.pvm.internal.util.XmlUtil;
import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.binding.ObjectBinding;
import org.jbpm.pvm.internal.wire.descriptor.LongDescriptor;
import org.jbpm.pvm.internal.wire.descriptor.ReferenceDescriptor;
import org.jbpm.pvm.internal.wire.descriptor.StringDescriptor;
import org.jbpm.pvm.internal.xml.Parse;
import org.jbpm.pvm.internal.xml.Parser;
import org.w3c.dom.Element;

/**
 * Parses value elements: {@code <string value>}, {@code <ref object>}, {@code <long value>},
 * {@code <int value>}, {@code <true/>}, {@code <false/>}, {@code <null/>}, {@code <object class|expr>};
 * other tags go to the registered bindings.
 */
public class WireParser extends Parser {

    public WireParser() {
        addBinding(new ObjectBinding());
    }

    @Override
    public Object parseElement(Element element, Parse parse) {
        String tag = XmlUtil.getTagLocalName(element);
        String value = XmlUtil.attribute(element, "value");
        try {
            if ("string".equals(tag)) {
                return new StringDescriptor(value != null ? value : element.getTextContent());
            } else if ("ref".equals(tag)) {
                return new ReferenceDescriptor(XmlUtil.attribute(element, "object"));
            } else if ("long".equals(tag)) {
                return new LongDescriptor(Long.valueOf(value.trim()));
            } else if ("int".equals(tag) || "integer".equals(tag)) {
                final Integer intValue = Integer.valueOf(value.trim());
                return (Descriptor) wireContext -> intValue;
            } else if ("true".equals(tag) || "false".equals(tag)) {
                final Boolean booleanValue = Boolean.valueOf(tag);
                return (Descriptor) wireContext -> booleanValue;
            } else if ("null".equals(tag)) {
                return (Descriptor) wireContext -> null;
            }
        } catch (RuntimeException e) {
            parse.addProblem("bad value '" + value + "'", e, element);
            return null;
        }
        return super.parseElement(element, parse);
    }
}

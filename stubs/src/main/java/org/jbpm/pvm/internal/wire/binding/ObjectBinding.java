/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire.binding;

import org.jbpm.pvm.internal.util.XmlUtil;
import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import org.jbpm.pvm.internal.xml.Parse;
import org.jbpm.pvm.internal.xml.Parser;
import org.w3c.dom.Element;

/**
 * Reads an object element: attribute class or expr, and {@code <property name>} / {@code <field name>}
 * children whose one child element is a value ({@code <string value>}, {@code <ref object>}, ...).
 * Other children (transitions and the like) are left to the caller.
 */
public class ObjectBinding extends WireDescriptorBinding {

    public ObjectBinding() {
        super("object");
    }

    public Object parse(Element element, Parse parse, Parser parser) {
        ObjectDescriptor descriptor = new ObjectDescriptor();
        String className = XmlUtil.attribute(element, "class");
        String expr = XmlUtil.attribute(element, "expr");
        if (className != null) {
            descriptor.setClassName(className);
        } else if (expr != null) {
            descriptor.setExpr(expr);
        } else {
            parse.addProblem("element needs a class or an expr attribute", null, element);
        }
        for (Element child : XmlUtil.elements(element)) {
            String tag = XmlUtil.getTagLocalName(child);
            if (!"property".equals(tag) && !"field".equals(tag)) {
                continue;
            }
            String name = XmlUtil.attribute(child, "name");
            Element valueElement = XmlUtil.elements(child).isEmpty() ? null : XmlUtil.elements(child).get(0);
            if (name == null || valueElement == null) {
                parse.addProblem(tag + " needs a name and a value element", null, child);
                continue;
            }
            Object value = parser.parseElement(valueElement, parse);
            if (!(value instanceof Descriptor)) {
                parse.addProblem("no value for " + tag + " '" + name + "'", null, child);
            } else if ("property".equals(tag)) {
                descriptor.addPropertyInjection(name, (Descriptor) value);
            } else {
                descriptor.addInjection(name, (Descriptor) value);
            }
        }
        return descriptor;
    }
}

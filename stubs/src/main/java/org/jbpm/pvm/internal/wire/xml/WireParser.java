/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
 * {@code <int value>}, {@code <true/>}, {@code <false/>}, {@code <null/>}, {@code <object class|expr>},
 * {@code <list>} of values and {@code <map>} of {@code <entry><key>value</key><value>value</value></entry>};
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
            } else if ("list".equals(tag)) {
                final List<Descriptor> values = new ArrayList<Descriptor>();
                for (Element child : XmlUtil.elements(element)) {
                    values.add((Descriptor) parseElement(child, parse));
                }
                return (Descriptor) wireContext -> {
                    List<Object> list = new ArrayList<Object>();
                    for (Descriptor item : values) {
                        list.add(item == null ? null : item.construct(wireContext));
                    }
                    return list;
                };
            } else if ("map".equals(tag)) {
                final Map<Descriptor, Descriptor> entries = new LinkedHashMap<Descriptor, Descriptor>();
                for (Element entry : XmlUtil.elements(element, "entry")) {
                    entries.put(valueOf(XmlUtil.element(entry, "key"), parse), valueOf(XmlUtil.element(entry, "value"), parse));
                }
                return (Descriptor) wireContext -> {
                    Map<Object, Object> map = new LinkedHashMap<Object, Object>();
                    for (Map.Entry<Descriptor, Descriptor> entry : entries.entrySet()) {
                        map.put(entry.getKey().construct(wireContext), entry.getValue().construct(wireContext));
                    }
                    return map;
                };
            }
        } catch (RuntimeException e) {
            parse.addProblem("bad value '" + value + "'", e, element);
            return null;
        }
        return super.parseElement(element, parse);
    }

    /** The value element inside a map's {@code <key>} or {@code <value>}. */
    private Descriptor valueOf(Element holder, Parse parse) {
        if (holder == null || XmlUtil.elements(holder).isEmpty()) {
            throw new IllegalArgumentException("map entry needs a <key> and a <value> with a value element");
        }
        return (Descriptor) parseElement(XmlUtil.elements(holder).get(0), parse);
    }
}

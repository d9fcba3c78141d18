/*
 * Turns a jPDL "component" element into the activity behaviour the engine runs. The custom display
 * and listener properties are read and stripped first. The rest of the element is parsed as a
 * plain object description, and an optional nested loop element wraps that description in a
 * retrying LoopingActivity. The object is instantiated during parsing and, unless it is a listener
 * or has no display name, is wrapped so its start and completion are logged.
 */
package com.zalmeto.eda.enterprise.ipf.activity;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.jpdl.internal.activity.JpdlBinding;
import org.jbpm.pvm.internal.util.XmlUtil;
import org.jbpm.pvm.internal.wire.Descriptor;
import org.jbpm.pvm.internal.wire.WireContext;
import org.jbpm.pvm.internal.wire.binding.ObjectBinding;
import org.jbpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import org.jbpm.pvm.internal.xml.Parse;
import org.jbpm.pvm.internal.xml.Parser;
import org.w3c.dom.Element;

/**
 * JPDL Binding for ComponentActivity
 * <p/>
 */
public class ComponentBinding extends JpdlBinding {

    private static final ObjectBinding objectBinding = new ObjectBinding();

    public ComponentBinding() {
        super("component");
    }

    public Object parse(Element element, Parse parse, Parser parser) {

        // Must run before the object binding: it removes the display-name and listener properties
        // from the element, so they are never injected into the activity.
        Map<String, String> customProperties = CustomPropertyExtractor.extract(element);

        String displayName = customProperties.get(CustomPropertyExtractor.DISPLAY_NAME);
        // A missing flag arrives as null, which parses as false.
        boolean isListener = Boolean.parseBoolean(customProperties.get(CustomPropertyExtractor.IS_LISTENER));

        Descriptor descriptor = (ObjectDescriptor) objectBinding.parse(element, parse, wireParser);

        Element loopElement = XmlUtil.element(element, "loop");

        // The component's own descriptor becomes the delegate that the looping activity
        // re-executes.
        if (loopElement != null) {
            descriptor = createLoopingDescriptor(loopElement, descriptor, parse);
        }

        // Instantiates the described object now, during parsing rather than at execution.
        ActivityBehaviour actualBehaviour = (ActivityBehaviour) WireContext.create(descriptor);

        ActivityBehaviour result;

        if (!isListener && StringUtils.isNotEmpty(displayName)) {

            result = LoggingActivityWrapperFactory.createInstance(displayName, actualBehaviour);

        } else {

            result = actualBehaviour;
        }

        return result;
    }

    private Descriptor createLoopingDescriptor(Element loopElement, Descriptor delegate, Parse parse) {

        LoopingDescriptor loopingDescriptor = new LoopingDescriptor();

        // Without a limit, or with one that will not parse, such as "ten", only a problem is
        // recorded and the looping activity keeps its default limit of 1.
        if (loopElement.hasAttribute("limit")) {

            String stringValue = loopElement.getAttribute("limit");

            try {
                Long loopLimit = Long.valueOf(stringValue);
                loopingDescriptor.setLoopLimit(loopLimit);

            } catch (NumberFormatException ex) {

                parse.addProblem("limit '" + stringValue + "' cannot be parsed to a long", ex, loopElement);

            }

        } else {
            parse.addProblem("loop must have 'limit' attribute");
        }

        if (loopElement.hasAttribute("terminatingCondition")) {

            String scriptRoutingParams = loopElement.getAttribute("terminatingCondition");

            loopingDescriptor.setTerminatingCondition(scriptRoutingParams);
        }

        loopingDescriptor.setDelegate(delegate);

        return loopingDescriptor;
    }
}

/*
 * Turns a jPDL "custom" element into an activity behaviour. The display and listener properties
 * are read and removed, and the remaining element is parsed as an object description and
 * instantiated at once. The result is wrapped for start and completion logging when it has a
 * display name and is not a listener. The steps match the component binding, but no looping is
 * ever added.
 */
package com.zalmeto.eda.enterprise.ipf.activity;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.jpdl.internal.activity.JpdlBinding;
import org.jbpm.pvm.internal.wire.WireContext;
import org.jbpm.pvm.internal.wire.binding.ObjectBinding;
import org.jbpm.pvm.internal.wire.descriptor.ObjectDescriptor;
import org.jbpm.pvm.internal.xml.Parse;
import org.jbpm.pvm.internal.xml.Parser;
import org.w3c.dom.Element;

/**
 * JPDL Binding for the "custom" tag. Like {@link ComponentBinding}, but without loop support.
 */
public class CustomBinding extends JpdlBinding {

    private static final ObjectBinding OBJECT_BINDING = new ObjectBinding();

    public CustomBinding() {
        super("custom");
    }

    public Object parse(Element element, Parse parse, Parser parser) {

        Map<String, String> customProperties = CustomPropertyExtractor.extract(element);

        String displayName = customProperties.get(CustomPropertyExtractor.DISPLAY_NAME);
        // An absent flag is null and parses as false, so the activity is then treated as a
        // non-listener.
        boolean isListener = Boolean.parseBoolean(customProperties.get(CustomPropertyExtractor.IS_LISTENER));

        ObjectDescriptor descriptor = (ObjectDescriptor) OBJECT_BINDING.parse(element, parse, wireParser);

        ActivityBehaviour actualBehaviour = (ActivityBehaviour) WireContext.create(descriptor);

        ActivityBehaviour result;

        // Null or empty display names, and listener activities, are returned unwrapped.
        if (!isListener && StringUtils.isNotEmpty(displayName)) {

            result = LoggingActivityWrapperFactory.createInstance(displayName, actualBehaviour);

        } else {

            result = actualBehaviour;
        }

        return result;
    }

}

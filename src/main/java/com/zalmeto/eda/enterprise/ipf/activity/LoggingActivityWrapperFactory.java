package com.zalmeto.eda.enterprise.ipf.activity;

import org.apache.commons.lang.StringEscapeUtils;
import org.jbpm.api.activity.ActivityBehaviour;

final public class LoggingActivityWrapperFactory {

    private LoggingActivityWrapperFactory() {
    }

    public static ActivityBehaviour createInstance(String displayName,
                                                   ActivityBehaviour actualBehaviour) {

        // Display names arrive XML-escaped; for example "A &amp; B" is logged as "A & B".
        String unescapedDisplayName = StringEscapeUtils.unescapeXml(displayName);

        return new LoggingActivityWrapper(unescapedDisplayName, actualBehaviour);
    }
}

/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.jpdl.internal.activity;

import org.jbpm.pvm.internal.wire.xml.WireParser;
import org.jbpm.pvm.internal.xml.Parser;
import org.jbpm.pvm.internal.xml.TagBinding;

/**
 * A binding of a jPDL activity element: its parse returns the activity's ActivityBehaviour. Bindings of
 * user activities are listed in the class path resource jbpm.user.activities.xml.
 */
public abstract class JpdlBinding extends TagBinding {

    /** Parses the value elements of properties ({@code <string>}, {@code <ref>}, ...). */
    protected static final Parser wireParser = new WireParser();

    protected JpdlBinding(String tagName) {
        super(tagName);
    }
}

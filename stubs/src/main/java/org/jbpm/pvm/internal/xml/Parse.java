/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.xml;

import java.util.ArrayList;
import java.util.List;

import org.jbpm.api.JbpmException;
import org.w3c.dom.Element;

/** One parse of one document: collects the problems that bindings report. */
public class Parse {

    private final String source;
    private final List<String> problems = new ArrayList<String>();
    private Exception firstCause;

    public Parse(String source) {
        this.source = source;
    }

    public void addProblem(String description) {
        problems.add(description);
    }

    public void addProblem(String description, Exception cause, Element element) {
        problems.add(description + (element == null ? "" : " in <" + element.getTagName() + ">")
                + (cause == null ? "" : ": " + cause));
        if (firstCause == null) {
            firstCause = cause;
        }
    }

    /** Throws a JbpmException listing the problems, if there are any. */
    public void checkErrors() {
        if (!problems.isEmpty()) {
            throw new JbpmException("problems parsing " + source + ": " + problems, firstCause);
        }
    }
}

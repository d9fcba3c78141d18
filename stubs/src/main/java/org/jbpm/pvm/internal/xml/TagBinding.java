/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.xml;

import org.w3c.dom.Element;

/** Turns one kind of element (by its tag name) into an object. */
public abstract class TagBinding {

    private final String tagName;

    protected TagBinding(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    public abstract Object parse(Element element, Parse parse, Parser parser);
}

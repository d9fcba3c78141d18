/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.wire.binding;

import org.jbpm.pvm.internal.xml.TagBinding;

/** A binding of the configuration's wiring: its parse returns a Descriptor. */
public abstract class WireDescriptorBinding extends TagBinding {

    protected WireDescriptorBinding(String tagName) {
        super(tagName);
    }
}

/*
 * Stand-in for the jBPM 4 process engine, which no registry serves. Only the types and members that the
 * project's code calls, written from those callers: an in-memory engine without a database.
 */
package org.jbpm.pvm.internal.session;

import java.util.List;
import java.util.Map;

import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;

/** Finds deployed process definitions; a key names all versions, the latest one is found. */
public class RepositorySession {

    private final Map<String, List<ProcessDefinitionImpl>> definitionsByKey;

    public RepositorySession(Map<String, List<ProcessDefinitionImpl>> definitionsByKey) {
        this.definitionsByKey = definitionsByKey;
    }

    public ProcessDefinitionImpl findProcessDefinitionByKey(String key) {
        List<ProcessDefinitionImpl> versions = definitionsByKey.get(key);
        if (versions == null) {
            return null;
        }
        synchronized (versions) {
            return versions.isEmpty() ? null : versions.get(versions.size() - 1);
        }
    }
}

package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch;

import aQute.bnd.annotation.ProviderType;

import java.io.Serializable;

/**
 * Names a document produced for one row of a batch response (see OutputData).
 * Two descriptors of the same document are equal.
 */
@ProviderType
public class DocumentDescriptor implements Serializable {

    private static final long serialVersionUID = 2186413780265531245L;
    private final String documentId;

    public DocumentDescriptor(String documentId) {
        this.documentId = documentId;
    }

    public String getDocumentId() {
        return documentId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DocumentDescriptor
                && (documentId == null ? ((DocumentDescriptor) other).documentId == null
                        : documentId.equals(((DocumentDescriptor) other).documentId));
    }

    @Override
    public int hashCode() {
        return documentId == null ? 0 : documentId.hashCode();
    }
}

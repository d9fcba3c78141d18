/*
 * Describes the outcome of one row in a batch response: an id, a status, an error code and
 * message, and values keyed by qualifier path. Document descriptors are added after construction.
 * The data map is stored as given and can be read either directly or converted to string keys on
 * demand.
 */
package com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.BaseResponse;
import com.zalmeto.eda.id.management.api.NameQualifier;
import com.zalmeto.eda.id.management.api.QualifierPath;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * This class represents output data for multi-row output main responses.
 *
 */
@ProviderType
public class OutputData implements Serializable {

    private static final long serialVersionUID = 8898227359233280178L;
    private long id;
    private OutputDataStatus outputDataStatus;
    private String errorCode;
    private String errorMessage;
    private Map<QualifierPath<NameQualifier>,String> dataMap;
	/**
	 * The LinkedHashSet keeps insertion order and drops any descriptor equal to one already added.
	 * The field is final and is filled only through `addDocumentDescriptor`.
	 */
	private final Collection<DocumentDescriptor> documentDescriptors = new LinkedHashSet<DocumentDescriptor>();

	/**
     * Instantiates output data for multi-row output main responses
     */
    public OutputData(long id,
    		OutputDataStatus outputDataStatus,
            String errorCode,
            String errorMessage,
            Map<QualifierPath<NameQualifier>,String> dataMap) {
        this.id = id;
        this.outputDataStatus = outputDataStatus;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.dataMap = dataMap;
    }

    public long getId() {
        return id;
    }

    public OutputDataStatus getStatus() {
        return outputDataStatus;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Map<QualifierPath<NameQualifier>, String> getQualifierDataMap() {
        return dataMap;
    }

    public Map<String,String> getDataMap() {
        // Builds a new string-keyed map on every call, using each path's `toString` as the key and
        // keeping `dataMap`'s iteration order. Edits to the result do not reach `dataMap`, and a
        // null `dataMap` throws NullPointerException.
        return BaseResponse.convertData(dataMap);
    }

    public Collection<DocumentDescriptor> getDocumentDescriptors() {
		// Returns a read-only view, not a copy, so descriptors added later still show through it.
		return Collections.unmodifiableCollection(documentDescriptors);
	}

	public void addDocumentDescriptor(DocumentDescriptor documentDescriptor) {
		documentDescriptors.add(documentDescriptor);
	}

}

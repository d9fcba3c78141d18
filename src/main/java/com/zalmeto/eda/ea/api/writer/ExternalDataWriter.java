/*
 * Declares how enrichment results are written to an OutputStream as a header, per-record entries
 * and a footer, each tagged with a version string.
 */
package com.zalmeto.eda.ea.api.writer;

import com.zalmeto.eda.ea.api.exception.ExternalDataWriterException;
import com.zalmeto.eda.ea.api.service.EnrichmentResponse;
import com.zalmeto.eda.ea.api.solution.EnrichmentSolution;

import java.io.OutputStream;

/**
 * External Data Writer
 */
public interface ExternalDataWriter {
    void writeHeader(OutputStream outputStream, String version) throws ExternalDataWriterException;
    void writeFooter(OutputStream outputStream, String version) throws ExternalDataWriterException;

    /**
     * The two writeRecord overloads differ only in whether the record is paired with a starter
     * string or with an EnrichmentSolution.
     */
    void writeRecord(OutputStream outputStream, String recordId, String version, String starter, EnrichmentResponse response) throws ExternalDataWriterException;
    void writeRecord(OutputStream outputStream, String recordId, String version, EnrichmentSolution enrichmentSolution, EnrichmentResponse response) throws ExternalDataWriterException;
}

/*
 * Contract for record readers over a file: init opens it, read returns one record per call, and
 * close releases it.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.FileReadingException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public interface FileReader {

    void init(File file) throws FileReadingException, IOException;

    String getFileName();

    String getInputPath();

    void populateHeaderInfo(Map<String, Object> toBePopulated);

    /**
     * DelimitedFileReader returns null once no record remains.
     */
    String read() throws IOException;

    void close() throws IOException;
}

/*
 * Decorator that forwards every FileReader call to a delegate and counts the records passing
 * through read(). BatchFileCmd shares one instance across its worker threads, so the count spans
 * all of them.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.FileReadingException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class CountingFileReader implements FileReader {

    private long recordCount = 0;
    private FileReader delegate;

    public CountingFileReader(FileReader delegate) {
        this.delegate = delegate;
    }

    @Override
    public void init(File file) throws FileReadingException, IOException {
        delegate.init(file);
    }

    @Override
    public String getInputPath() {
        return delegate.getInputPath();
    }

    @Override
    public String getFileName() {
        return delegate.getFileName();
    }

    @Override
    public void populateHeaderInfo(Map<String, Object> toBePopulated) {
        delegate.populateHeaderInfo(toBePopulated);
    }

    /**
     * Only non-null results are counted, so the end-of-input null leaves the count unchanged; for
     * example, three records followed by null give a count of 3.
     */
    @Override
    public String read() throws IOException {
        String record = delegate.read();
        if (record != null) {
            ++recordCount;
        }
        return record;
    }

    public long getRecordCount() {
        return recordCount;
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }
}

/*
 * Configuration for batch file processing: thread count, execution key, record and metadata
 * variable keys, the graceful-shutdown flag and the factory that builds readers. BatchFileCmd
 * takes its thread count, execution key, shutdown flag and a reader from here.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

public class FileReaderProperties {
    private String processDefinitionKey;
    private String executionKey;
    private String recordKeyId;
    private String recordKey;
    /**
     * Defaults: one worker thread, variable keys "inputPath" and "filename", and graceful shutdown
     * on, which makes BatchFileCmd hold a ProcessCountMonitor count while it runs.
     */
    private int threads = 1;
    private AbstractFileReaderFactory abstractFileReaderFactory;
    private String inputPathKey = "inputPath";
    private String filenameKey = "filename";
    private boolean gracefulShutdown = true;

    public String getExecutionKey() {
        return executionKey;
    }

    public void setExecutionKey(String executionKey) {
        this.executionKey = executionKey;
    }

    /**
     * Each call asks the factory for a new reader, so two calls never return the same instance; a
     * factory must be set first.
     */
    public FileReader getFileReader() {
        return abstractFileReaderFactory.getReader();
    }

    /**
     * Always throws; readers are configured through setAbstractFileReaderFactory instead.
     */
    public void setFileReader(AbstractFileReader fileReader) {
        throw new UnsupportedOperationException("Deprecated method. Set Factory instead.");
    }

    public void setAbstractFileReaderFactory(AbstractFileReaderFactory factory) {
        this.abstractFileReaderFactory = factory;
    }

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public void setProcessDefinitionKey(String processDefinitionKey) {
        this.processDefinitionKey = processDefinitionKey;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(String recordKey) {
        this.recordKey = recordKey;
    }

    public String getRecordKeyId() {
        return recordKeyId;
    }

    public void setRecordKeyId(String recordKeyId) {
        this.recordKeyId = recordKeyId;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public String getInputPathKey() {
        return inputPathKey;
    }

    public void setInputPathKey(String inputPathKey) {
        this.inputPathKey = inputPathKey;
    }

    public String getFilenameKey() {
        return filenameKey;
    }

    public void setFilenameKey(String filenameKey) {
        this.filenameKey = filenameKey;
    }

    public boolean isGracefulShutdown() {
        return this.gracefulShutdown;
    }

    public void setGracefulShutdown(boolean gracefulShutdown) {
        this.gracefulShutdown = gracefulShutdown;
    }
}

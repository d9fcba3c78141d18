/*
 * Builds a freshly configured DelimitedFileReader on each getReader call, copying this factory's
 * settings onto it. When the last record or a fixed-length trailer must be skipped, the reader is
 * wrapped in a TailSkippingFileReader that carries those two settings. init() checks the required
 * settings and only sees values set before it runs.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import org.apache.commons.lang.StringUtils;

public class DelimitedFileReaderFactory implements AbstractFileReaderFactory {

    /**
     * The defaults match DelimitedFileReader's own: an 8192-char buffer and UTF-8.
     */
    private int bufferLength = 8192;
    private String delimiter;
    private boolean keepDelimiter;
    private String encoding = "UTF-8";

    private boolean skipLastRecord;

    String firstRecordKey;

    private boolean skipFirstRecord;

    String headerKey;
    private int headerCharacterCount;

    private int trailerCharacterCount;

    @Override
    public FileReader getReader()  {
        DelimitedFileReader reader = newDelimitedFileReader();
        // For example, skipLastRecord false with trailerCharacterCount 10 still wraps the reader;
        // false with 0 returns it unwrapped.
        return skipLastRecord || trailerCharacterCount > 0  ?
                wrapInTailSkippingReader(reader):
                reader;
    }


    private DelimitedFileReader newDelimitedFileReader() {
        DelimitedFileReader reader = new DelimitedFileReader();
        reader.setBufferLength(bufferLength);
        reader.setDelimiter(delimiter);
        reader.setEncoding(encoding);
        reader.setKeepDelimiter(keepDelimiter);
        reader.setSkipFirstRecord(skipFirstRecord);
        reader.setHeaderCharacterCount(headerCharacterCount);
        reader.setFirstRecordKey(firstRecordKey);
        reader.setHeaderKey(headerKey);
        return reader;
    }

    private FileReader wrapInTailSkippingReader(DelimitedFileReader delegate) {
        TailSkippingFileReader tailSkippingReader = new TailSkippingFileReader(delegate);
        tailSkippingReader.setSkipLastRecord(skipLastRecord);
        tailSkippingReader.setTrailerCharacterCount(trailerCharacterCount);
        return tailSkippingReader;
    }

    public void init() {
        validateProperties();
    }

    private void validateProperties() {
        // There is no default delimiter, and DelimitedFileReader.init needs a non-null one to
        // process escapes.
        if (delimiter == null) {
            throw new IllegalArgumentException("Property 'delimiter' is required");
        }
        // A header or first record is stored under its key, so each key is required when its
        // feature is on. StringUtils.isEmpty treats null and "" as missing, and since the setters
        // trim keys, a whitespace-only key becomes "" and is rejected.
        if (headerCharacterCount > 0 && StringUtils.isEmpty(headerKey)) {
            String msg = String.format("Property 'headerKey' is required as 'headerCharacterCount' is '%d'",
                    headerCharacterCount);
            throw new IllegalArgumentException(msg);
        }
        if (skipFirstRecord && StringUtils.isEmpty(firstRecordKey)) {
            throw new IllegalArgumentException("Property 'firstRecordKey' is required as 'skipFirstRecord' is 'true'");
        }
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setKeepDelimiter(boolean keepDelimiter) {
        this.keepDelimiter = keepDelimiter;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setBufferLength(int bufferlength) {
        this.bufferLength = bufferlength;
    }

    public void setFirstRecordKey(String firstRecordKey) {
        this.firstRecordKey = StringUtils.trim(firstRecordKey);
    }

    public void setHeaderKey(String headerKey) {
        this.headerKey = StringUtils.trim(headerKey);
    }

    public void setHeaderCharacterCount(int headerCharacterCount) {
        this.headerCharacterCount = headerCharacterCount;
    }

    public void setTrailerCharacterCount(int trailerCharacterCount) {
        this.trailerCharacterCount = trailerCharacterCount;
    }

    public void setSkipFirstRecord(boolean skipFirstRecord) {
        this.skipFirstRecord = skipFirstRecord;
    }

    public void setSkipLastRecord(boolean skipLastRecord) {
        this.skipLastRecord = skipLastRecord;
    }
}

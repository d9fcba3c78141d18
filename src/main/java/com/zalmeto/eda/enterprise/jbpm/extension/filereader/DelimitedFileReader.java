/*
 * Splits a character stream into records that end at a configurable delimiter. init() decodes the
 * stream and turns escape text in the delimiter into real characters. It can also capture a
 * fixed-length header and the first record into headerKey2HeaderValue, then fills the first block.
 * read() scans the block from startPos, carrying partial records and partial delimiter matches
 * across refills, and populateHeaderInfo copies the captured values out.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.FileReadingException;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.HeaderShorterThanExpectedException;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.NoFirstRecordException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class DelimitedFileReader extends AbstractFileReader {
    private static final int DEFAULT_EXPECTED_LINE_LENGTH = 80;
    private int startPos = 0;
    protected int bLength = -1;
    private char[] separator;
    private int dLength = 0;
    private char[] crecord;
    /**
     * posSep counts how many delimiter chars have matched so far; it survives block refills and
     * calls, so a delimiter split across two blocks is still found.
     */
    private int posSep = 0;
    private String delimiter;
    private boolean keepDelimiter;
    private String encoding = "UTF-8";
    private boolean skipTrailer;
    private boolean skipFirstRecord;
    private String firstRecordKey;
    private String headerKey;
    private int headerCharacterCount;
    private Map<String, Object> headerKey2HeaderValue = new HashMap<>();

    @Override
    public void init() throws IOException, FileReadingException {
        startPos = 0;

        if (encoding != null) {
            isr = new InputStreamReader(fis, Charset.forName(encoding));
        } else {
            isr = new InputStreamReader(fis);
        }

        // Turn escape sequences written in the configured delimiter into the actual characters
        delimiter = delimiter.replaceAll("\\\\n", "\n");
        // For example, a configured delimiter of a backslash followed by t becomes a single tab;
        // "\11" and "\10" are the octal forms of tab and backspace.
        delimiter = delimiter.replaceAll("\\\\t", "\11");
        delimiter = delimiter.replaceAll("\\\\b", "\10");
        delimiter = delimiter.replaceAll("\\\\f", "\f");
        delimiter = delimiter.replaceAll("\\\\r", "\r");
        delimiter = delimiter.replaceAll("\\\\\\\\", "\\\\");
        delimiter = delimiter.replaceAll("\\\\\"", "\"");
        dLength = delimiter.length();

        // The header is read straight from isr before the first block fill, so its chars never
        // appear in any record.
        if (headerCharacterCount > 0) {
            String fileHeader = findHeader();
            putHeader(headerKey, fileHeader);
        }

        // The block and separator must be ready before the first-record skip below, because read()
        // depends on both.
        bLength = fillBlock();
        separator = new char[dLength];
        delimiter.getChars(0, dLength, separator, 0);
        if (skipFirstRecord) {
            String firstRecord = read();
            // If nothing is left after the header, there is no first record to skip, so the reader
            // is closed and init fails.
            if (firstRecord == null) {
                isr.close();
                String msg = String.format("No record exists to skip for '%s'", getFileName());
                throw new NoFirstRecordException(msg);
            }
            putHeader(firstRecordKey, firstRecord);
        }
    }

    private void putHeader(String headerKey, Object headerValue) {
        if (headerValue != null) {
            headerKey2HeaderValue.put(headerKey, headerValue);
        }
    }

    private String findHeader() throws HeaderShorterThanExpectedException, IOException {
        char[] headerBuffer = new char[headerCharacterCount];
        int headerLength = isr.read(headerBuffer);

        // A short read closes the stream and reports the partial header; a read of -1 is reported
        // as an empty header.
        if (headerLength != headerCharacterCount) {
            isr.close();
            int normalizedHeaderLength = headerLength < 0 ? 0 : headerLength;
            String header = String.valueOf(headerBuffer, 0, normalizedHeaderLength);
            throw new HeaderShorterThanExpectedException(header, headerCharacterCount, getFileName());
        }
        return String.valueOf(headerBuffer);
    }

    @Override
    public String read() throws IOException {
        StringWriter sw = null;
        int bPos = startPos;
        for (; bPos <= bLength; bPos++) {
            // At the end of the filled data, the unscanned tail is saved into sw, the block is
            // refilled and scanning restarts at index 0.
            if (bPos > bLength - 1) {
                if (sw == null) {
                    sw = new StringWriter(DEFAULT_EXPECTED_LINE_LENGTH);
                }
                sw.write(new String(block, startPos, bPos - startPos));
                bLength = fillBlock();
                // At end of stream the buffered text is returned as the last record, even without
                // a trailing delimiter.
                if (bLength == -1) {
                    return getRemainingString(sw, bPos);
                }
                bPos = 0;
                startPos = 0;
            }

            // Example with delimiter "\r\n", block "ab\r\ncd" and startPos 0: index 2 sets posSep
            // to 1, and index 3 sets it to 2, which equals dLength. So "ab\r\n" is returned ("ab"
            // unless keepDelimiter is set) and startPos becomes 4.
            if (block[bPos] == separator[posSep]) {
                posSep++;
                if (posSep == dLength) {
                    posSep = 0;
                    return getStringOnDelimeter(sw, bPos);
                }
            } else {
                // On a mismatch the match restarts, counting this char as a first delimiter char
                // if it equals one.
                posSep = (block[bPos] == separator[0]) ? 1 : 0;
            }
        }
        startPos = bPos;
        isr.close();
        fis.close();

        return null;
    }

    private String getRemainingString(StringWriter sw, int bPos) throws IOException {
        // Nothing is pending in the current block, for instance when the file ends right after a
        // delimiter, so the streams are closed and null signals the end.
        if (bPos-startPos == 0) {
            isr.close();
            fis.close();
            return null;
        }
        return sw.toString();
    }

    private String getStringOnDelimeter(StringWriter sw, int bPos) {
        String result;
        // Without sw, the whole record lies in this block from startPos to bPos inclusive;
        // otherwise the text saved in sw from earlier blocks is completed with this part. Because
        // result holds every delimiter char, trimming dLength chars removes exactly the delimiter,
        // even when it was split across blocks.
        if (sw == null) {
            crecord = new char[bPos - startPos + 1];
            System.arraycopy(block, startPos, crecord, 0, bPos - startPos + 1);
            result = new String(crecord);
        } else {
            sw.write(new String(block, startPos, bPos - startPos + 1));
            result = sw.toString();
        }
        if (!keepDelimiter) {
            result = result.substring(0, result.length() - dLength);
        }
        startPos = bPos + 1;

        return result;
    }

    public void setHeaderCharacterCount(int headerCharacterCount) {
        this.headerCharacterCount = headerCharacterCount;
    }

    public void setFirstRecordKey(String firstRecordKey) {
        this.firstRecordKey = firstRecordKey;
    }

    public void setHeaderKey(String headerKey) {
        this.headerKey = headerKey;
    }

    public void setSkipFirstRecord(boolean skipFirstRecord) {
        this.skipFirstRecord = skipFirstRecord;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }


    public void setBufferLength(int bufferLength) {
        block = new char[bufferLength];
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public void setKeepDelimiter(boolean keepDelimiter) {
        this.keepDelimiter = keepDelimiter;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public String getEncoding() {
        return encoding;
    }


    public int getHeaderCharacterCount() {
        return headerCharacterCount;
    }

    public String getFirstRecordKey() {
        return firstRecordKey;
    }

    public String getHeaderKey() {
        return headerKey;
    }

    public boolean isKeepDelimiter() {
        return keepDelimiter;
    }

    public boolean isSkipFirstRecord() {
        return skipFirstRecord;
    }

    public boolean isSkipTrailer() {
        return skipTrailer;
    }

    @Override
    public void populateHeaderInfo(Map<String, Object> toBePopulated) {
        toBePopulated.putAll(headerKey2HeaderValue);
    }
}

/*
 * Splits a character stream into consecutive records of fixedLengthSize characters, after init
 * optionally consumes a header of headerLength characters. Setters run first, then init opens the
 * reader over the inherited stream, captures the header and loads the first block. read then
 * slices records out of that block and carries any partial tail into the next block.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.HeaderShorterThanExpectedException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;

public class FixedLengthFileReader extends AbstractFileReader {

	/**
	 * Starts as the block capacity. After init and after each refill it holds the count of valid
	 * chars in block, or -1 once input is exhausted.
	 */
	private int fileBufferLength = 8 * 1024;
	private int fixedLengthSize = 0;
	private char[] crecord;
	private String encoding = "UTF-8";
	/**
	 * Index in block of the next unread char.
	 */
	private int pos = 0;
	private String headerKey;
	private int headerLength = 0;
	private int trailerLength = 0;
	private String headerInString;
	
	public void setHeaderKey(String headerKey) {
		this.headerKey = headerKey;
	}

	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}

	public void setTrailerLength(int trailerLength) {
		this.trailerLength = trailerLength;
	}
	
	public int getTrailerLength() {
		return this.trailerLength;
	}

	public void setFileBufferLength(int len) {
		fileBufferLength = len;
		block = new char[fileBufferLength];
	}
	
	public int getFixedLengthSize() {
		return fixedLengthSize;
	}
	
	public void setFixedLengthSize(int len) {
		fixedLengthSize = len;
		crecord = new char[len];
	}
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public void init() throws IOException, HeaderShorterThanExpectedException {
        pos = 0;
        if (encoding != null) {
            isr = new InputStreamReader(fis, Charset.forName(encoding));
        } else {
            isr = new InputStreamReader(fis);
        }
        
        // The header must arrive in a single read of exactly headerLength chars. A short read, or
        // -1 on an empty stream (clamped to 0 for the message), closes the reader and fails init.
        if (headerLength > 0) {
        	char[] header = new char[headerLength];
			int read = isr.read(header);
        	if (read != headerLength) {
				isr.close();
        		if (read < 0) {
					read = 0;
				}
				throw new HeaderShorterThanExpectedException(
						String.valueOf(header, 0, read),
						headerLength, getFileName());
        	} else {
				headerInString = String.valueOf(header);
        	}
        }
        
        fileBufferLength = fillBlock();
	}
	
	@Override
	public void populateHeaderInfo(Map<String, Object> docMeta) {
		// Stores the header text captured in init under headerKey, and stores null when no header
		// length was set.
		docMeta.put(headerKey, headerInString);
	}
	
    @Override
	public String read() throws IOException {
		int crecpos = 0;
        int rest = fileBufferLength - pos;
        if (fileBufferLength == -1) {
            isr.close();
            fis.close();
            return null;
        }
        // Example with size 10: if 5 chars remain in the block, they go to the front of crecord,
        // the block is refilled, and up to 5 more are taken from its start.
        if (rest < fixedLengthSize) {
            //copy the rest buffer to crecord
            if (rest > 0) {
                System.arraycopy(block, pos, crecord, 0, rest);
            }
            fileBufferLength = fillBlock();
            // At end of input, a leftover shorter than a record is still returned as a final short
            // record, and the streams are closed.
            if (fileBufferLength < 0) {
                isr.close();
                fis.close();
                if (rest > 0) {
                    return new String(crecord, 0, rest);
                } else {
                    return null;
                }
            }
            pos = 0;
            crecpos = rest;
            rest = fixedLengthSize - crecpos;
        }
        rest = Math.min(fixedLengthSize - crecpos, fileBufferLength - pos);
        System.arraycopy(block, pos, crecord, crecpos, rest);
        pos += rest;
        return new String(crecord, 0, crecpos + rest);
	}

	
}

/*
 * Holds reader settings and builds a fresh fixed-length reader on each getReader call. It chooses
 * the subclass by comparing the trailer length with the record size, then copies every setting
 * onto it.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import org.apache.commons.lang.StringUtils;

public class FixedLengthFileReaderFactory implements
		AbstractFileReaderFactory {

	private int fileBufferLength = 8 * 1024;
	private int fixedlengthSize = 0;
	private String encoding = "UTF-8";
	private String headerKey;
	private int headerLength = 0;
	private int trailerLength = 0;
	
	@Override
	public FileReader getReader() {
		FixedLengthFileReader reader;
		// A trailer no longer than one record is taken as the final record chunk. A longer one
		// needs the reader that keeps a trailer-sized window across several records. For example,
		// a size of 100 with a trailer of 120 gives the large-trailer reader.
		if (trailerLength == 0) {
			reader = new FixedLengthFileReader();
		} else if (trailerLength <= fixedlengthSize) {
			// Normal handling
			reader = new TrailerFixedLengthFileReader();
		} else {
			reader = new LargeSizeTrailerFixedLengthFileReader();
		}
		
		reader.setFileBufferLength(fileBufferLength);
		reader.setEncoding(encoding);
		reader.setFixedLengthSize(fixedlengthSize);
		reader.setHeaderKey(headerKey);
		reader.setHeaderLength(headerLength);
		reader.setTrailerLength(trailerLength);
		return reader;
	}

	public void init() {
		validateHeaderProperties();
	}

	/**
	 * Check if the properties of header info are configured properly
	 */
	private void validateHeaderProperties() {
		// Because setHeaderKey trims, a key made only of spaces counts as empty and is rejected
		// here.
		if (headerLength > 0 && StringUtils.isEmpty(headerKey)) {
			String msg = String.format("Property 'headerKey' is required as "
					+ "'headerLength' is '%s'", headerLength);
			throw new IllegalArgumentException(msg);
		}
	}
	
	public void setHeaderKey(String headerKey) {
		this.headerKey = StringUtils.trim(headerKey);
	}

	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}

	public void setTrailerLength(int trailerLength) {
		this.trailerLength = trailerLength;
	}

	public void setFileBufferLength(int len) {
		fileBufferLength = len;
	}

	public void setFixedLengthSize(int size) {
		fixedlengthSize = size;
	}
	
	public void setEncoding(String encoding) {
		this.encoding = StringUtils.trim(encoding);
	}

}

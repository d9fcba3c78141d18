/*
 * Reads fixed-length records and treats the final record-sized chunk of the input as the trailer,
 * which is checked but never returned. Records are read ahead through an inner iterator, so read
 * can tell when the current record is the last one.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.HeaderShorterThanExpectedException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrailerFixedLengthFileReader extends FixedLengthFileReader {
	
	private transient Logger log = LoggerFactory.getLogger(TrailerFixedLengthFileReader.class);

	private RecordIterator iterator; 

	public void init() throws IOException, HeaderShorterThanExpectedException {
		super.init();
		iterator = new RecordIterator();
	}

	@Override
	public String read() throws IOException {
		iterator.readNext();
		// Example with size 10 and trailer 4 on 34 chars: three 10-char records are returned, then
		// the 4-char tail is treated as the trailer and null is returned. A tail of another length
		// is logged, not rejected.
		if (iterator.isLastRecord()) {
			String trailer = iterator.getCurrentRecord();
			if (trailer == null) {
				return null;
			}
			if (trailer.length() != super.getTrailerLength()) {
				log.warn("Trailer [{}] is shorter [{}] than expected [{}] for file '{}'",
						trailer, trailer.length(), getTrailerLength(), getInputPath());
			}
			return null;
		} else {
			return iterator.getCurrentRecord();
		}
	}
	
	private class RecordIterator {
		private String currentRecord = "";
		private String nextRecord = "";
		private String nextNextRecord = "";
		private boolean started = false;

		public String getCurrentRecord() {
			return currentRecord;
		}

		public boolean isLastRecord() {
			return nextRecord == null;
		}
		
		public void readNext() throws IOException {
			if (started) {
				currentRecord = nextRecord;
				nextRecord = nextNextRecord;
				nextNextRecord = TrailerFixedLengthFileReader.super.read();
			} else {
				currentRecord = TrailerFixedLengthFileReader.super.read();
				nextRecord = TrailerFixedLengthFileReader.super.read();
				nextNextRecord = TrailerFixedLengthFileReader.super.read();
				started = true;
			}
		}
	}
	
}

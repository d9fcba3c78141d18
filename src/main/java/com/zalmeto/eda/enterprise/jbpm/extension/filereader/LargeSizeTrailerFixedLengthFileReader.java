/*
 * Reads fixed-length records while holding back the final trailerLength characters of the input as
 * the trailer. An inner iterator keeps a window of the last trailer-length chars read. Each step
 * appends the next record, emits the window's first record-sized slice and keeps the rest. read
 * returns those slices until input ends, then compares the window's length with the trailer
 * length, logs any mismatch and returns null.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.HeaderShorterThanExpectedException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LargeSizeTrailerFixedLengthFileReader extends
		FixedLengthFileReader {
	
	private transient Logger log = LoggerFactory.getLogger(LargeSizeTrailerFixedLengthFileReader.class);
	
	/**
	 * Shadows the parent's field so the record size survives while the parent's size is switched
	 * to the trailer length.
	 */
	private int fixedLengthSize = 0;
	private int trailerLengthSize = 0;
	private boolean end = false;
	private RecordIterator iterator; 

	public void init() throws IOException, HeaderShorterThanExpectedException {
		super.init();
		iterator = new RecordIterator(this);
		trailerLengthSize = getTrailerLength();
		fixedLengthSize = getFixedLengthSize();
	}

	@Override
	public String read() throws IOException {
		if (end) {
			isr.close();
			if (iterator.getTrailerRecord() != null
					&& iterator.getTrailerRecord().length() != super.getTrailerLength()) {
				log.warn("Trailer [{}] is shorter [{}] than expected [{}] for file '{}'",
						iterator.getTrailerRecord(), iterator.getTrailerRecord().length(),
						getTrailerLength(), getInputPath());
			}
			return null;
		} else {
			iterator.readNext();
			this.end = iterator.isLastRecord();
			if (iterator.getCurrentRecord() == null) {
				// On the first call the input may end before any record follows the trailer
				// window, so read recurses once into the end branch.
				return read();
			}
			return iterator.getCurrentRecord();
		}
	}
	
	private String readSuper() throws IOException {
		return super.read();
	}
	
	private class RecordIterator {
		private String currentRecord = null;
		private String trailerRecord = null;
		private String nextRecord = null;
		
		private boolean started = false;
		
		LargeSizeTrailerFixedLengthFileReader reader;
		
		public RecordIterator(LargeSizeTrailerFixedLengthFileReader reader) {
			this.reader = reader;
		}

		public String getCurrentRecord() {
			return currentRecord;
		}
		
		public String getTrailerRecord() {
			return trailerRecord;
		}

		public boolean isLastRecord() {
			return nextRecord == null;
		}
		
		/**
		 * Example with record 4 and trailer 6 on AAAABBBBCCCCDD: the window starts as AAAABB, then
		 * yields AAAA and BBBB, and ends holding CCCCDD.
		 */
		public void readNext() throws IOException {
			if (started) {
				trailerRecord += nextRecord; 
				currentRecord = trailerRecord.substring(0, fixedLengthSize);
				trailerRecord = trailerRecord.substring(fixedLengthSize, trailerRecord.length());
				nextRecord = reader.readSuper();
			} else {
				reader.setFixedLengthSize(trailerLengthSize);
				trailerRecord = reader.readSuper();
				reader.setFixedLengthSize(fixedLengthSize);
				nextRecord = reader.readSuper();
				started = true;
				if (nextRecord != null) {
					readNext();
				}
			}
		}
	}
}

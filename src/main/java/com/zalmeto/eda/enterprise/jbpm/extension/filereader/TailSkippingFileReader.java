/*
 * Wraps another FileReader and uses a three-record look-ahead to strip a trailer of
 * trailerCharacterCount characters from the end of the last record. When skipLastRecord is set, it
 * drops the last record instead. init initializes the delegate, pre-reads the first three records
 * and rejects files too short for the configured skipping. read shifts the look-ahead one record
 * per call, and the remaining methods forward to the delegate.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.FileReadingException;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.NoLastRecordException;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.exceptions.NoTrailerException;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TailSkippingFileReader implements FileReader {
	
	private transient Logger log = LoggerFactory.getLogger(TailSkippingFileReader.class);
	
	boolean skipLastRecord = false;
	int trailerCharacterCount = 0;
	
	private FileReader delegate;
	private RecordIterator recordIter;

	
	public TailSkippingFileReader(FileReader delegate) {
		this.delegate = delegate;
	}
	
	@Override
	public void init(File file) throws FileReadingException, IOException {
		delegate.init(file);
		recordIter = new RecordIterator();
		validateFile();
	}

	
	private void validateFile() throws IOException, NoTrailerException, NoLastRecordException {
		// An empty file cannot supply a trailer or a last record to skip, so the delegate is
		// closed before the exception.
		boolean fileIsEmpty = recordIter.currentRecord == null;
		if (fileIsEmpty) {
			if (trailerCharacterCount > 0) {
				delegate.close();
				String msg = String.format(
						"File [%s] does not have trailer to be skipped",
						delegate.getFileName());
				throw new NoTrailerException(msg);
			}
			if (skipLastRecord) {
				delegate.close();
				String msg = String.format(
						"File [%s] does not have a last record to be skipped",
						delegate.getFileName());
				throw new NoLastRecordException(msg);
			}
		} else {
			boolean fileOnlyHasOneRecord = recordIter.nextRecord == null;
			// When the trailer would swallow the only record, nothing is left to skip as the last
			// record.
			boolean needAtLeastTwoRecords = 
					skipLastRecord && trailerCharacterCount >= recordIter.currentRecord.length();
			if (fileOnlyHasOneRecord && needAtLeastTwoRecords) {
				String msg = String.format(
						"File [%s] does not have a last record to be skipped",
						delegate.getFileName());
				throw new NoLastRecordException(msg);
			}
		}
	}
	
	@Override
	public String read() throws IOException {
		return recordIter.next();
	}

	@Override
	public String getFileName() {
		return delegate.getFileName();
	}

	@Override
	public String getInputPath() {
		return delegate.getInputPath();
	}

	@Override
	public void populateHeaderInfo(Map<String, Object> docMeta) {
		delegate.populateHeaderInfo(docMeta);
	}

	@Override
	public void close() throws IOException {
		delegate.close();
	}
	
	public void setSkipLastRecord(boolean skipLastRecord) {
		this.skipLastRecord = skipLastRecord;
	}

	public void setTrailerCharacterCount(int trailerCharacterCount) {
		this.trailerCharacterCount = trailerCharacterCount;
	}

	void setLogger(Logger logger) {
		this.log = logger;
	}
	
	private class RecordIterator {
		/**
		 * Field initializers run in declaration order, so the three fields hold the first three
		 * records on construction. The first next call uses them without shifting.
		 */
		private boolean first = true;
		private String currentRecord = readNextRecord();
		private String nextRecord = readNextRecord();
		private String nextNextRecord = readNextRecord();

		// Declared so the field initializers may throw IOException
		public RecordIterator() throws IOException {
		}
		
		public String next() throws IOException {
			if (first) {
				first = false;
			} else {
				currentRecord = nextRecord;
				nextRecord = nextNextRecord;
				nextNextRecord = readNextRecord();
			}
			if (currentRecord == null) {
				return null;
			}
			
			boolean currentIsLast = (nextRecord == null);
			if (currentIsLast) {
				return removeTrailerFrom(currentRecord);
			}

			// A trailer covering the whole next record means that record is trailer only, so with
			// skipLastRecord the current record is the last data record. Example with trailer 4
			// and records R1, R2 and a 4-char T: the call with R2 current returns null from
			// removeTrailerFrom(T).
			if (trailerCharacterCount >= nextRecord.length()) {
				boolean currentIsSecondLast = (nextNextRecord == null);
				if (skipLastRecord && currentIsSecondLast) {
					return removeTrailerFrom(nextRecord);
				}
			}
			
			return currentRecord;
		}
		
		private String readNextRecord() throws IOException {
			return delegate.read();
		}
		
		/**
		 * Returns null when the record is shorter than the trailer (with a warning), is all
		 * trailer, or is being skipped. Otherwise it cuts the trailer from the end, so DATA12TRL
		 * with count 3 gives DATA12.
		 */
		private String removeTrailerFrom(String record) {
			if (trailerCharacterCount > record.length()) {
				String message = String.format(
						"Trailer %s is shorter %d than expected %d for file '%s'", 
						record, record.length(), trailerCharacterCount, getInputPath());
				log.warn(message);
				return null;
			}
			if (trailerCharacterCount == record.length()) {
				return null;
			}
			if (skipLastRecord) {
				return null;
			}
			return record.substring(0, record.length() - trailerCharacterCount);
		}
	}
	
}

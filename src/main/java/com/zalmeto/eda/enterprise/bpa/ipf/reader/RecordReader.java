package com.zalmeto.eda.enterprise.bpa.ipf.reader;

import java.util.Map;

/**
 * Push-style reader: the implementation drives iteration and calls the handler once per record.
 * DefaultMultipleRecordReader relies on this to batch records before handing them on.
 */
public interface RecordReader<S> {

	/**
	 * Reads all records from {@code source} and passes them
	 * to {@code RecordHandler} to handle.
	 *
	 * @param source
	 *            the source
	 * @param recordHandler
	 *            the record handler
	 * @throws RecordReadingException
	 *             if fails to read records
	 * @throws RecordHandlingException
	 *             if fails to handle records
	 */
	void readAll(S source, RecordHandler recordHandler) throws RecordReadingException, RecordHandlingException;

	/**
	 * Receives a single {@code record} from {@code RecordReader}.
	 */
	public static interface RecordHandler {
		/**
		 * Handles the record.
		 *
		 * @param record
		 *            the record
		 * @throws RecordHandlingException
		 *             if fails to handle record
		 */
		void handle(Map<String, String> record) throws RecordHandlingException;
	}
}

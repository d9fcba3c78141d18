package com.zalmeto.eda.enterprise.bpa.ipf.reader;

import java.util.List;
import java.util.Map;

/**
 * Defines behaviours for dealing with multiple {@code record's}. The main
 * difference to {@code RecordReader} is it passes a list of {@code record's} to
 * handler to operate on plural {@code record's} at once. The list of records
 * may be empty.
 * 
 * @see MultipleRecordReader.MultipleRecordHandler
 */
public interface MultipleRecordReader<S> {

	/**
	 * Reads all records from {@code source} and passes them to
	 * {@code MultipleRecordHandler} to handle.
	 *
	 * @param source
	 *            the source
	 * @param recordsHandler
	 *            the handler to handle the record list
	 * @throws RecordReadingException
	 *             if fails to read records
	 * @throws RecordHandlingException
	 *             if fails to handle records
	 */
	void readAll(S source, MultipleRecordHandler recordsHandler)
            throws RecordReadingException, RecordHandlingException;

	/**
	 * Receives a list of {@code record's} from {@code MultipleRecordReader}.
	 */
	public static interface MultipleRecordHandler {
		/**
		 * Handles records.
		 *
		 * @param records
		 *            the records
		 * @throws RecordHandlingException
		 *             the record handling exception
		 */
		void handle(List<Map<String, String>> records) throws RecordHandlingException;
	}
}

package com.zalmeto.eda.enterprise.bpa.ipf.reader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Use {@code MultipleRecordReader} when there's a need to gather records before
 * handling. Wraps {@code RecordReader} to provide such feature.
 * 
 * @see RecordReader
 * @see MultipleRecordReader.MultipleRecordHandler
 */
public class DefaultMultipleRecordReader<S> implements MultipleRecordReader<S> {
	private RecordReader<S> delegate;
	/**
	 * Defaults to no practical limit, so records are held until the delegate finishes and then
	 * handed over as one list.
	 */
	private int recordHandlingLimit = Integer.MAX_VALUE;

	/**
	 * Instantiates a new default multiple record reader.
	 *
	 * @param delegate
	 *            the record reader
	 */
	public DefaultMultipleRecordReader(RecordReader<S> delegate) {
		this.delegate = delegate;
	}

	@Override
	public void readAll(S source, MultipleRecordHandler recordsHandler) throws RecordReadingException,
			RecordHandlingException {
		final List<Map<String, String>> recordsBuffer = new ArrayList<Map<String, String>>();
		RecordReader.RecordHandler collectRecordsForRecordsHandler = new RecordReader.RecordHandler() {
			@Override
			public void handle(Map<String, String> record) throws RecordHandlingException {
				recordsBuffer.add(record);
				// Flush only once the buffer reaches the limit. With a limit of 3 and 7 records,
				// the handler gets lists of 3, 3, then 1 after reading ends.
				if (recordsBuffer.size() < recordHandlingLimit) {
					return;
				}

				// Pass a snapshot, since the buffer is cleared right after
				// the handler returns
				recordsHandler.handle(new ArrayList<Map<String, String>>(recordsBuffer));
				recordsBuffer.clear();
			}
		};
		// Exceptions from the delegate or the handler propagate, and any records still buffered
		// are dropped.
		delegate.readAll(source, collectRecordsForRecordsHandler);
		// The final partial batch is passed directly, since the buffer is not used afterwards. If
		// the source yields no records, the handler is never called.
		if (!recordsBuffer.isEmpty()) {
			recordsHandler.handle(recordsBuffer);
		}
	}

	/**
	 * Sets the record handling limit. The records will only pass to the handle
	 * when the number of records reaches the given limit. The limit must be
	 * greater than 0, or {@code IllegalArgumentException} will be thrown.
	 * Default to {@code Integer.MAX_VALUE} if this method is never called.
	 *
	 * @param recordHandlingLimit
	 *            the new record handling limit
	 */
	public void setRecordHandlingLimit(int recordHandlingLimit) {
		if (recordHandlingLimit < 1) {
			throw new IllegalArgumentException("Should provide record handling limit greater than 0, but was "
					+ recordHandlingLimit);
		}
		this.recordHandlingLimit = recordHandlingLimit;
	}
}

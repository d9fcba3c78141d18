package com.zalmeto.eda.enterprise.jbpm.extension.filereader.threads;

import com.zalmeto.eda.enterprise.core.api.Message;

import java.io.IOException;

/**
 * Hook for User defined events.
 * System will call method {@link ExecutionListener#onFileReadingError(IOException)} when an exception occurs while
 * reading an input file. And it will call {@link ExecutionListener#onComplete(Message)} after the output from
 * process receives a response.
 *
 */
public interface ExecutionListener {
	/**
	 * Shared no-op default, so callers can invoke a listener without checking it for null.
	 */
	ExecutionListener DO_NOTHING = new ExecutionListener() {
		@Override
		public void onFileReadingError(IOException ex) {
			//do nothing
		}

		// Called once per processed record, with the message read back from the process.
		@Override
		public void onComplete(Message message) {
			//do nothing
		}
	};

	/**
	 * Called when an exception occurs during file processing
	 *
	 * @param ex The underlying exception
	 */
	void onFileReadingError(IOException ex);

	/**
	 * On completion, after the output of the process has been received
	 *
	 * @param message The output of the process
	 */
	void onComplete(Message message);
}

/*
 * Records whether any file-reading error, or any completed message carrying an exception, was
 * reported. Once set, the flag is never cleared.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader.threads;

import com.zalmeto.eda.enterprise.core.api.Message;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listener to determine if an error has occurred during the course of processing
 *
 */
public class ErrorStatusListener implements ExecutionListener {
	/**
	 * An AtomicBoolean, so calls made from different threads see the flag without extra locking.
	 */
	private AtomicBoolean hasError;

	public ErrorStatusListener() {
		hasError = new AtomicBoolean(false);
	}

	@Override
	public void onFileReadingError(IOException ex) {
		encounteredError();
	}

	@Override
	public void onComplete(Message message) {
		if (message.getException() != null) {
			encounteredError();
		}
	}

	public boolean hasError() {
		return hasError.get();
	}

	private void encounteredError() {
		hasError.set(true);
	}

}

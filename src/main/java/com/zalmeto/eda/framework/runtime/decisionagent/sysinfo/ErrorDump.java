/*
 * Writes an error report for one failure: the current thread's name, the strategy alias when one
 * can be found, and one block of message lines for each throwable in the cause chain. The body is
 * committed on its own; if it fails, the writer is rolled back, the error is rethrown as an
 * IOException, and end() is never called.
 */
package com.zalmeto.eda.framework.runtime.decisionagent.sysinfo;

import com.zalmeto.eda.component.decisionagent.JSEMData;
import com.zalmeto.eda.framework.runtime.common.exceptions.ExceptionMessageHelper;
import com.zalmeto.eda.framework.runtime.common.exceptions.StratmanException;

import java.io.IOException;
import java.util.List;

public class ErrorDump implements IDump {

	private Throwable throwable;
	private JSEMData data;

	public ErrorDump(Throwable throwable, JSEMData data) {
		this.throwable = throwable;
		this.data = data;
	}

	@Override
	public void dump(IDumpWriter dumpWriter) throws IOException {
		dumpWriter.start();

		try {
			String ERROR = "ERROR";
			dumpWriter.dumpSection(ERROR);
			dumpWriter.dumpProperty("Thread name", new StringBuilder("[").append(Thread.currentThread().getName()).append("]")
					.toString());

			if ((data != null) && (data.findControlArea() != null)) {
				dumpWriter.dumpProperty("Strategy alias", data.findControlArea().getAliasName());
			}

			dumpWriter.dumpSection("ERROR STACK TRACE");
			// Walks from the given throwable through getCause() until it returns null, so wrapped
			// causes are reported after their wrapper.
			for (Throwable err = throwable; err != null;) {
				if (err instanceof StratmanException) {
					StratmanException se = (StratmanException) err;

					List<String> msg = ExceptionMessageHelper.createErrorMessage(ERROR, se.getMessage(), se.getErrorCode());
					writeErrorMessage(dumpWriter, msg);
				} else {
					// Exceptions without their own error code are given the fixed code "UK9999".
					List<String> msg = ExceptionMessageHelper.createErrorMessage(ERROR, err.getMessage(), "UK9999");
					writeErrorMessage(dumpWriter, msg);
				}
				err = err.getCause();
			}
			// The first call closes "ERROR STACK TRACE" and the second closes "ERROR", in the
			// reverse order they were opened.
			dumpWriter.endSection();
			dumpWriter.endSection(); // End section error

			dumpWriter.commit();
		} catch (IOException e) {
			dumpWriter.rollback();
			throw e;
		} catch (Exception t) {
			dumpWriter.rollback();
			throw new IOException(t);
		}

		dumpWriter.end();
		dumpWriter.commit();

	}

	private void writeErrorMessage(IDumpWriter dumpWriter, List<String> errorMessageList) throws IOException {
		for (String errorMsg : errorMessageList) {
			dumpWriter.dumpString(errorMsg);
		}
	}
}

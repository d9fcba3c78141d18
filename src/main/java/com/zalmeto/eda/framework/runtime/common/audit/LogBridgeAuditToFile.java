/*
 * Opens the audit log's output stream on first use for the inherited file log bridge. The file
 * name comes from auditlog.filename, with AuditLog.txt as the default.
 */
package com.zalmeto.eda.framework.runtime.common.audit;

import com.zalmeto.eda.framework.runtime.common.config.DecisionAgentConfig;
import com.zalmeto.eda.framework.runtime.common.logging.LogBridgeToFile;
import com.zalmeto.eda.security.util.FileUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class LogBridgeAuditToFile extends LogBridgeToFile {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected PrintStream getWriter() {
		if (this.stream == null) {
			synchronized (this) {
				init();
			}
		}
		return this.stream;
	}
	
	private void init() {
		File path = null;
		// Checked again under the lock, since another thread may have opened the stream while this
		// one waited.
		if (this.stream == null) {
			if (this.outputFile == null) {
				String filename = DecisionAgentConfig.instance().getProperty(
						"auditlog.filename", "AuditLog.txt");
				this.outputFile = FileUtilities.createFile(filename);
				path = this.outputFile.getParentFile();
			}
			try {
				// path is null when outputFile was already set or has no parent directory.
				if(path != null){
					path.mkdirs();
				}
				// true appends to an existing file, and the second true flushes on each println.
				this.stream = new PrintStream(new FileOutputStream(
						this.outputFile, true), true);
				
			} catch (IOException ioe) {
				// The stream stays unset if the audit log cannot be opened.
				System.err.println("Failed to create 'AuditLog.txt' file.");
			}
		}
	}

}

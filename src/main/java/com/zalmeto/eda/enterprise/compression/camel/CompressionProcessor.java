/*
 * Handles a Camel exchange whose body is a file. It builds a compression object through the
 * factory builder from the settings injected by the setters, then runs it on a message that holds
 * the file's absolute path. The setters must be called before process, since each call reads the
 * current fields. Business errors are logged and rethrown.
 */
package com.zalmeto.eda.enterprise.compression.camel;

import com.zalmeto.eda.enterprise.compression.common.Compression;
import com.zalmeto.eda.enterprise.compression.common.FileCompressionFactory;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.File;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.camel.component.file.GenericFile;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompressionProcessor implements Processor {
	private Logger logger = LoggerFactory.getLogger(CompressionProcessor.class);
	private String tempDir;
	/**
	 * Defaults to 1024 bytes when setBufferSize is not called.
	 */
	private int bufferSize = 1024;
	private String suffix;
	private String zipExtension;
	private String filepathKey;
	private String operation;
	private String tempPrefix;

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	
	public void setZipExtension(String zipExtension) {
		this.zipExtension = zipExtension;
	}
	
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	
	public void setTempDir(String tempDir) {
		this.tempDir = tempDir;
	}
	
	public void setTempPrefix(String tempPrefix) {
		this.tempPrefix = tempPrefix;
	}
	
	public void setFilepathKey(String filepathKey) {
		this.filepathKey = filepathKey;
	}
	
	@Override
	public void process(Exchange exchange) throws Exception {
		// The body must be a GenericFile wrapping a java.io.File, or these casts throw
		// ClassCastException.
		GenericFile gfile = (GenericFile) exchange.getIn().getBody();
		File file = (File) gfile.getFile();
		Message message = new DefaultMessage();
		// The path goes under the configured key, and execution receives this same message
		// instance.
		message.put(filepathKey, file.getAbsolutePath());
		try {
			Compression compress = new FileCompressionFactory.Builder().
									   bufferSize(bufferSize).
									   filepath(file.getAbsolutePath()).
									   tempDir(tempDir).
									   suffix(suffix).
									   operation(operation).
									   tempPrefix(tempPrefix).
									   zipExtension(zipExtension).
									   build().newInstance();
			compress.execution(message);
		} catch (CoreBusinessException e) {
			// Only the message is logged at error level; the stack trace goes to debug, and
			// rethrowing lets the route see the failure.
			logger.error(LoggerUtilities.getSLF4JMessage("Error in route:[{}]", new Object[]{e.getMessage()}));
			logger.debug("Error in route: ",e);
			throw e;
		}

	}

}

/*
 * Worker loop that takes records one at a time from a CountingFileReader and runs one reused jBPM
 * process instance for each. Each record, with its number, the header info, the input path and the
 * file name, goes into a reused Message. That Message is set as the process variable "message"
 * before start(), and the resulting message is handed to the ExecutionListener. The loop stops
 * when read() returns null or throws IOException, and the instance is then ended.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader.threads;

import com.zalmeto.eda.enterprise.core.DefaultMessage;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.CountingFileReader;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.FileReaderProperties;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads a line from the file being read and runs the process instance for that line. Reuses the process instance,
 * but the same process instance is not reused by other threads
 *
 */
public class FileReaderJPDLRunnable implements Runnable {

	private static final transient Logger LOGGER = LoggerFactory.getLogger(FileReaderJPDLRunnable.class);
	public static final String INPUT_PATH_KEY = "inputPath";
	public static final String FILENAME_KEY = "filename";

	private ExecutionListener executionListener = ExecutionListener.DO_NOTHING;
	private final CountingFileReader fileReader;
	private String recordKey;
	private String recordKeyId;
	private ExecutionImpl processInstance;
	private Message message;
	private String inputPathKey;
	private String filenameKey;

	public FileReaderJPDLRunnable(CountingFileReader reader, FileReaderProperties variables, ExecutionImpl processInstance) {
		this.fileReader = reader;
		this.recordKey = variables.getRecordKey();
		this.recordKeyId = variables.getRecordKeyId();
		this.inputPathKey = variables.getInputPathKey();
		this.filenameKey = variables.getFilenameKey();
		this.processInstance = processInstance;
		this.message = new DefaultMessage();
	}

	@Override
	public void run() {
		try {
			while (true) {
				String record;
				long recordId;
				// Reading and counting under one lock on the reader keeps the id paired with this
				// record when other threads share the reader.
				synchronized (fileReader) {
					record = fileReader.read();
					recordId = fileReader.getRecordCount();
				}

				if (record == null) {
					break;
				}
				// The same Message serves every record, so clearing drops the previous record's
				// entries, including any the process added.
				message.clear();

				Map<String, Object> map = new HashMap<>();
				fileReader.populateHeaderInfo(map);
				message.putAll(map);
				message.put(recordKey, record);
				message.put(recordKeyId, recordId);
				message.put(inputPathKey, fileReader.getInputPath());
				message.put(filenameKey, fileReader.getFileName());
				processInstance.setVariable("message", message);
				processInstance.start();

				Message result = (Message) processInstance.getVariable("message");
				// ErrorStatusListener, for example, counts a result whose getException() is
				// non-null as an error.
				executionListener.onComplete(result);

				resetProcessInstanceForReUse(); //reset instance for usage in next record
			}
		} catch (IOException e) {
			executionListener.onFileReadingError(e);
			LOGGER.error("Error reading file", e);
		} finally {
			// Runs whether the loop ended at end of file, on an IOException or on an unchecked
			// exception.
			processInstance.end();
		}
	}

	public void setExecutionListener(ExecutionListener executionListener) {
		this.executionListener = executionListener;
	}

	/**
	 * Moves the instance back to the definition's initial activity and the "created" state, so the
	 * next start() begins the process again from the start.
	 */
	private void resetProcessInstanceForReUse() {
		ProcessDefinitionImpl pd = processInstance.getProcessDefinition();
		processInstance.setActivity(pd.getInitial());
		processInstance.setState("created");
	}
}

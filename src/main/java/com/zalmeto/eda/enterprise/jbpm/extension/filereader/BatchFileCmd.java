/*
 * Reads one file's records on several threads, each driving its own jBPM execution of the given
 * process definition. The command wraps the factory's reader in a CountingFileReader and
 * initialises it on the input file. It then hands that single reader and a single
 * ErrorStatusListener to every FileReaderJPDLRunnable. It waits for all threads, fails if the
 * listener saw an error, and always closes the reader; with graceful shutdown on, a
 * ProcessCountMonitor count stays raised while the file is processed.
 */
package com.zalmeto.eda.enterprise.jbpm.extension.filereader;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.utils.ProcessCountMonitor;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.threads.ErrorStatusListener;
import com.zalmeto.eda.enterprise.jbpm.extension.filereader.threads.FileReaderJPDLRunnable;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import org.jbpm.pvm.internal.client.ClientProcessDefinition;
import org.jbpm.pvm.internal.cmd.VariablesCmd;
import org.jbpm.pvm.internal.env.Environment;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchFileCmd extends VariablesCmd<Object> {
    private static final long serialVersionUID = 42661331926551801L;
    private static final transient Logger LOGGER  = LoggerFactory.getLogger(BatchFileCmd.class);
    
    private ClientProcessDefinition processDefinition;
    private File inputFile;
    /**
     * Transient, so a deserialized command has no properties until setFileReaderProperties is
     * called.
     */
    private transient FileReaderProperties fileReaderProperties;

    
    public BatchFileCmd() {
    }

    public BatchFileCmd(ClientProcessDefinition processDefinition, FileReaderProperties fileReaderProperties,
           Map<String, ?> variables, File srcFile) {
        this.processDefinition = processDefinition;
        this.fileReaderProperties = fileReaderProperties;
        this.inputFile = srcFile;
        this.setVariables(variables);
    }

    public void setFileReaderProperties(FileReaderProperties fileReaderProperties) {
        this.fileReaderProperties = fileReaderProperties;
    }

    public void setInputFile(File inputFile) {
        this.inputFile = inputFile;
    }

    public void setProcessDefinition(ClientProcessDefinition processDefinition) {
        this.processDefinition = processDefinition;
    }

    /**
     * Failures are not thrown out of the command: they are set on the Message held in the
     * "message" variable, and null is returned either way.
     */
    @Override
    public Object execute(Environment environment) {
        try{
            readRecordsFromFileAndExecuteFlows();
        } catch (Exception ex) {
            Message message = (Message)variables.get("message");
            message.setException(ex);
        }
        return null;
    }

    private void readRecordsFromFileAndExecuteFlows()
        throws Exception{

        CountingFileReader fileReader = new CountingFileReader(fileReaderProperties.getFileReader());
        LOGGER.debug("Enter batchcmd. Processing "+inputFile.getName());
        // The file is opened before any thread starts, so for a DelimitedFileReader the header and
        // any skipped first record are consumed once for all workers.
        fileReader.init(inputFile);

        ErrorStatusListener errorStatusListener = new ErrorStatusListener();
        // One thread per configured thread count; with a count of 0 no records are read and the
        // reader is closed straight away.
        Thread[] fileReaderThread = new Thread[fileReaderProperties.getThreads()];
        long startTime = new Date().getTime();
        for(int i = 0; i < fileReaderThread.length; i++){
            // Each thread gets a fresh execution that is its own process instance, starts at the
            // definition's initial activity and shares this command's variables map.
            ExecutionImpl execution = new ExecutionImpl();
            execution.setProcessDefinition((ProcessDefinitionImpl) processDefinition);

            execution.setActivity((ActivityImpl) (Object) processDefinition.getInitial());
            execution.setProcessInstance(execution);
            execution.setState("created");
            execution.setKey(fileReaderProperties.getExecutionKey());
            execution.setVariables(variables);

            FileReaderJPDLRunnable fileExecutor = new FileReaderJPDLRunnable(fileReader, fileReaderProperties,
                    execution);
            fileExecutor.setExecutionListener(errorStatusListener);
            fileReaderThread[i] = new Thread(fileExecutor);
            fileReaderThread[i].start();
        }

        if (fileReaderProperties.isGracefulShutdown()) {
            ProcessCountMonitor.getInstance().increment();
        }

        // Every thread is joined first, so the listener check covers all workers; the finally
        // block closes the reader and undoes the monitor increment whether or not processing
        // failed.
        try{
            for(int i = 0; i < fileReaderThread.length; i++){
                fileReaderThread[i].join();
            }
            LOGGER.info("Time taken to process {} is {}ms.", inputFile.getName(),
                    new Date().getTime() - startTime);
            if (errorStatusListener.hasError()) {
                throw new Exception(String.format("File [%s] processing completed with failure(s)", inputFile.getName()));
            }

        } finally {
            try {
                fileReader.close();
            } catch (IOException e) {
                LOGGER.warn("Error occurred while closing file reader. Error: {}.", e.getMessage());
            }
            if (fileReaderProperties.isGracefulShutdown()) {
                ProcessCountMonitor.getInstance().decrement();
            }
        }

    }

}

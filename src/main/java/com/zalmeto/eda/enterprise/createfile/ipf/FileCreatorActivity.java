package com.zalmeto.eda.enterprise.createfile.ipf;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.createfile.FileCreator;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Arrays;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity class that will call the file creator.
 */
public class FileCreatorActivity implements ActivityBehaviour {
    private static final long serialVersionUID = -6565469745185249932L;

    private static final transient Logger LOG = LoggerFactory
            .getLogger(FileCreatorActivity.class);

    private String prefix;
    private String suffix;
    private String folder;
    private String filename;
    /**
     * Kept as a string and passed on unchanged, so the file is marked for deletion unless the
     * process definition overrides it.
     */
    private String deleteOnExit = "true";
    private String data;
    private String resultKey;
    private String errorCodeKey;
    private String errorParamKey;
    private String encoding;

    /**
     * Sets the prefix property.
     * 
     * @param prefix
     *            the java.lang.String.
     */
    public void setPrefix(final String prefix) {
        this.prefix = prefix;
    }

    /**
     * Sets the suffix property.
     * 
     * @param suffix
     *            the java.lang.String.
     */
    public void setSuffix(final String suffix) {
        this.suffix = suffix;
    }

    /**
     * Sets the data property.
     * 
     * @param data
     *            the java.lang.String.
     */
    public void setData(final String data) {
        this.data = data;
    }

    /**
     * Sets the deleteOnExit property.
     * 
     * @param deleteOnExit
     *            the java.lang.String.
     */
    public void setDeleteOnExit(final String deleteOnExit) {
        this.deleteOnExit = deleteOnExit;
    }

    /**
     * Sets the errorCodeKey property.
     * 
     * @param errorCodeKey
     *            the java.lang.String.
     */
    public void setErrorCodeKey(final String errorCodeKey) {
        this.errorCodeKey = errorCodeKey;
    }

    /**
     * Sets the errorParamKey property.
     * 
     * @param errorParamKey
     *            the java.lang.String.
     */
    public void setErrorParamKey(final String errorParamKey) {
        this.errorParamKey = errorParamKey;
    }

    /**
     * Sets the filename property.
     * 
     * @param filename
     *            the java.lang.String.
     */
    public void setFilename(final String filename) {
        this.filename = filename;
    }

    /**
     * Sets the folder property.
     * 
     * @param folder
     *            the java.lang.String.
     */
    public void setFolder(final String folder) {
        this.folder = folder;
    }

    /**
     * Sets the resultKey property.
     * 
     * @param resultKey
     *            the java.lang.String value.
     */
    public void setResultKey(final String resultKey) {
        this.resultKey = resultKey;
    }

    /**
     * @param encoding
     *            the encoding to set
     */
    public void setEncoding(final String encoding) {
        this.encoding = encoding;
    }

    /**
     * Executes the file creator.
     * 
     * @param execution
     *            the org.jbpm.api.activity.ActivityExecution.
     * @throws Exception
     *             the exception.
     */
    public void execute(final ActivityExecution execution) throws Exception {
        // The process must hold a "message" variable; if it is missing, the lookup below throws
        // before any file is created.
        Message message = (Message) execution.getVariable("message");

        // The entry under the configured data key must be a byte array, or the cast fails.
        byte[] input = (byte[]) message.get(data);

        // A missing entry yields an empty file instead of a failure.
        if (input == null) {
            input = new byte[0];
        }

        // setup the file creater and create the file
        try {
            FileCreator createFile = new FileCreator();

            createFile.setDeleteOnExit(deleteOnExit);
            createFile.setFilename(filename);
            createFile.setFolder(folder);
            createFile.setPrefix(prefix);
            createFile.setSuffix(suffix);
            createFile.setInput(input);
            createFile.setEncoding(encoding);

            // invoke the service
            String filePath = createFile.createFile();

            LOG.debug("created file path: " + filePath);

            // Callers find the created file's path under the configured result key.
            message.put(resultKey, filePath);

            execution.take("success");
        } catch (CoreBusinessException ex) {
            LOG.debug(LoggerUtilities.getSLF4JMessage("errorCodeKey:[{}]=[{}]",
                    new Object[] { errorCodeKey, ex.getErrorCode().getCode() }));

            LOG.debug(LoggerUtilities.getSLF4JMessage("errorParamKey:[{}]=[{}]",
                    new Object[] { errorParamKey, Arrays.toString(ex.getErrorParams()) }));

            // The code and params go under the configured keys, so later nodes can read them
            // without inspecting the exception.
            message.put(errorCodeKey, ex.getErrorCode().getCode());

            message.put(errorParamKey, ex.getErrorParams());

            message.setException(ex);

            execution.take("error");
        }

        // save the message back to the execution
        LOG.debug("Set message variable back execution");
        // Runs after either transition, so entries added on success or error reach the process
        // variable.
        execution.setVariable("message", message);
    }
}

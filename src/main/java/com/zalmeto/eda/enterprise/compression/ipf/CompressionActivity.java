package com.zalmeto.eda.enterprise.compression.ipf;

import com.zalmeto.eda.enterprise.compression.common.Compression;
import com.zalmeto.eda.enterprise.compression.common.FileCompressionFactory;
import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.api.Message;

import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title: Compression Activity</p>
 * <p>Description: Compression delegate class to hold parameters and invoke compression utility method.</p>
 * 
 */
public class CompressionActivity implements ActivityBehaviour {

	private static final long serialVersionUID = -441355325842308539L;

    private static transient Logger logger = LoggerFactory.getLogger(CompressionActivity.class);

    /** The buffer size to be used for streaming. **/
    private int bufferSize = 1024;

    /** The key to get input data. **/
    private String inputDataKey;

    /** The key to get old file path. **/
    private String oldFilepathKey;

    /** The key to set result data. **/
    private String resultKey;

    /** The key to set error code. **/
    private String errorCodeKey;

    /** The key to set error parameter. **/
    private String errorParamKey;

    /** The prefix for temporary file. **/
    private String tempPrefix;

    /** The suffix for temporary file. **/
    private String suffix;

    /** The zip extension for file. **/
    private String zipExtension;

    /** The operation number passed to the compression factory. **/
    private int operationNum;

    /** The directory name for temporary directory. **/
    private String tempDir;

    /** The error code for number conversion error. **/
    private static final String NUMBER_CONVERSION_ERROR = "09034";

    /**
     * Setter for buffer size.
     * @param newBufferSize
     *        buffer size.
     */
    public void setBufferSize(int newBufferSize) {
        this.bufferSize = newBufferSize;
    }

    /**
     * Setter for Error Code Key.
     * @param newErrorCodeKey
     *        Error Code key.
     */
    public void setErrorCodeKey(String newErrorCodeKey) {
        this.errorCodeKey = newErrorCodeKey;
    }

    /**
     * Setter for ErrorParamKey.
     * @param newErrorParamKey
     *        Error parameter key.
     */
    public void setErrorParamKey(String newErrorParamKey) {
        this.errorParamKey = newErrorParamKey;
    }

    /**
     * Setter for zip extension.
     * @param newZipExtension
     *        zip extension.
     */
    public void setZipExtension(String newZipExtension) {
        this.zipExtension = newZipExtension;
    }

    /**
     * Setter for old filepath variable key.
     * @param newOldFilepathKey
     *        old filepath variable key
     */
    public void setOldFilepathKey(String newOldFilepathKey) {
        this.oldFilepathKey = newOldFilepathKey;
    }

    /**
     * Setter for input variable key.
     * @param newInputDataKey
     *        input variable key
     */
    public void setInputDataKey(String newInputDataKey) {
        this.inputDataKey = newInputDataKey;
    }

    /**
     * Setter for result variable key.
     * @param newResultKey
     *        result variable key
     */
    public void setResultKey(String newResultKey) {
        this.resultKey = newResultKey;
    }

    /**
     * Setter for temporary file suffix.
     * @param newSuffix
     *        temporary file suffix
     */
    public void setSuffix(String newSuffix) {
        this.suffix = newSuffix;
    }

    /**
     * Setter for temporary directory.
     * @param newTempDir
     *        temporary directory name
     */
    public void setTempDir(String newTempDir) {
        this.tempDir = newTempDir;
    }

    /**
     * Setter for temporary file prefix.
     * @param newTempPrefix
     *        temporary file prefix
     */
    public void setTempPrefix(String newTempPrefix) {
        this.tempPrefix = newTempPrefix;
    }

    /**
     * Setter for operation number.
     * @param newOperationNum
     *        operation number.
     */
    public void setOperationNum(int newOperationNum) {
        this.operationNum = newOperationNum;
    }

    @Override
    public void execute(ActivityExecution execution) throws Exception {
        // The process must hold a Message under the variable "message". The error branches below
        // write into it without a null check.
        Message message = (Message) execution.getVariable("message");

        try {

            // A new factory and Compression are built on every execution, so setter changes apply
            // to the next run. The operation number goes in as its decimal text, e.g. 3 becomes
            // "3".
            Compression compress = new FileCompressionFactory.Builder().bufferSize(bufferSize).tempPrefix(tempPrefix)
                    .tempDir(tempDir).oldFilePathKey(oldFilepathKey).suffix(suffix).zipExtension(zipExtension)
                    .operation(String.valueOf(operationNum)).inputDataKey(inputDataKey).resultKey(resultKey).build().newInstance();
            compress.execution(message);

            // "success" and "error" must match the names of outgoing transitions in the process
            // definition.
            execution.take("success");

        } catch (CoreBusinessException e) {

            // The guard skips fetching the error code just for logging when debug output is off.
            if (logger.isDebugEnabled()) {
                logger.debug("errorCodeKey: {} = [{}]", errorCodeKey, e.getErrorCode().getCode());
            }
            message.put(errorCodeKey, e.getErrorCode().getCode());
            // The exception's error parameters are stored as they are, next to the code, under a
            // separate key.
            message.put(errorParamKey, e.getErrorParams());
            execution.take("error");

        } catch (NumberFormatException e) {

            // Any NumberFormatException raised while building or running the compression is
            // reported under one fixed code, always with "operation" as the parameter.
            message.put(errorCodeKey, NUMBER_CONVERSION_ERROR);
            message.put(errorParamKey, "operation");
            execution.take("error");

        }

        // This runs after both the success and the handled error paths, so error codes written
        // into the message are stored back in the process. Exceptions other than the two caught
        // above propagate and skip this step.
        logger.debug("Set message variable back execution");
        execution.setVariable("message", message);
    }

}

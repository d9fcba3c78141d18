/*
 * Runs a hosted service over staged batch input and saves the outcome in a result file and a
 * metadata file, then puts both file locations back into the message. execute reads the service,
 * client and user ids through key names configured by setParams. It opens a result writer, a
 * metadata writer and a chunk reader and hands them to doExecute, which sends each chunk through
 * BatchBPECaller and writes every returned item. The counts gathered there go into a
 * ResultMetadata record that is written last. setParams must run before execute, because it fills
 * the key names and the ctx that retrieveMandatoryValue reads through, while afterPropertiesSet
 * checks the injected collaborators at start-up.
 */
package com.zalmeto.eda.enterprise.bpa.batch;

import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.BatchExecutionResponse;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.OutputData;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.OutputDataStatus;
import com.zalmeto.eda.component.workflow.runtime.engine.interfaces.rmi.batch.ResponseStatus;
import com.zalmeto.eda.enterprise.bpa.batch.model.OutputDataWrapper;
import com.zalmeto.eda.enterprise.bpa.batch.model.ResultMetadata;
import com.zalmeto.eda.enterprise.bpa.batch.writer.FileClosingException;
import com.zalmeto.eda.enterprise.bpa.batch.writer.FileResultWriter;
import com.zalmeto.eda.enterprise.bpa.batch.writer.FileResultWriterFactory;
import com.zalmeto.eda.enterprise.bpa.batch.writer.FileWritingException;
import com.zalmeto.eda.enterprise.bpa.batch.writer.MetadataFileWriterFactory;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.enterprise.utils.reader.ClosingException;
import com.zalmeto.eda.enterprise.utils.reader.ItemReader;
import com.zalmeto.eda.enterprise.utils.reader.ItemReaderFactory;
import com.zalmeto.eda.enterprise.utils.reader.ReadingException;
import com.zalmeto.eda.runtime.common.service.DefaultServiceContext;
import com.zalmeto.eda.runtime.common.service.ServiceContext;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.remoting.RemoteAccessException;

/**
 * The class performs the service request and saves the result on disk Required
 * input attributes described below:
 * <ul>
 * <li> serviceId: String, unique identifier of hosted service to be executed</li>
 * <li> clientId: String, unique identifier of client making the request</li>
 * <li>userId: String a user id for the client making the request </li>
 * <li>inputKey: String, location where input is staged for batch processing The
 * location can be a filesystem, database, etc</li>
 * </ul>
 *
 *
 *
 */
public class BatchBPAExecutorImpl implements BatchBPAExecutor,
        InitializingBean {

    /**
     * Message key for the staged input. setParams replaces it with the input_key attribute.
     */
    public static final String DEFAULT_INPUT_KEY = "inputKey";
    /**
     * Result file names are this prefix plus a random UUID with its dashes removed. The metadata
     * file appends METADATA_FILE_POSTFIX to the same name, so both files of one run share a stem.
     */
    private static final String FILE_PREFIX = "BPE-output-";
    private static final String METADATA_FILE_POSTFIX = "-metadata";
    private static final String DEFAULT_INPUT_CHANNEL_ID = "1";
    /**
     * Sent to the engine with every chunk and stored in the metadata record. afterPropertiesSet
     * rejects a null value.
     */
    private String inputChannelId = DEFAULT_INPUT_CHANNEL_ID;
    private String inputKey = DEFAULT_INPUT_KEY;
    /**
     * These key names are filled by setParams, and validateKeyFromParams rejects any that stay
     * null, so none of them are null after a successful setParams.
     */
    private String outputMetadataKey;
    private String outputKey;
    private String serviceIdKey;
    private String clientIdKey;
    private String userIdKey;
    private ItemReaderFactory itemReaderFactory;
    private FileResultWriterFactory fileResultWriterFactory;
    private MetadataFileWriterFactory metadataFileWriterFactory;
    private BatchBPECaller batchBPECaller;
    private AttributeContextFactory ctxFactory;
    /**
     * Created from ctxFactory on the first setParams call and reused on later calls.
     * retrieveMandatoryValue looks values up through it.
     */
    private AttributeContext ctx;
    private final Logger log = LoggerFactory
            .getLogger(BatchBPAExecutorImpl.class);

    /**
     * Retrieve the input mandatory param from the Message. If value is null or
     * empty throw exception with corresponding error code
     *
     * @param converted
     * @param key
     * @param defaultVal
     * @param errorCodeIfEmpty
     * @return
     * @throws InterfaceBrokerBusinessException
     */
    private String retrieveMandatoryValue(Map<String, String> converted,
            String key, String defaultVal, String errorCodeIfEmpty)
            throws InterfaceBrokerBusinessException {
        // The lookup goes through ctx, so setParams must already have created it. A null or empty
        // result is rejected with the error code supplied by the caller.
        String value = AttributeUtils.getString(ctx, converted, key, defaultVal);
        validateMandatoryInputParam(value, errorCodeIfEmpty);
        return value;
    }

    /**
     * Seeds the metadata with the identifying values only. doExecute adds the status and the
     * counts once every chunk has been handled.
     */
    private ResultMetadata createResultMetaData(String inputChannelId,
            String serviceId, String clientId) {
        ResultMetadata resultMetadata = new ResultMetadata();
        resultMetadata.setInputChannelId(inputChannelId);
        resultMetadata.setClientId(clientId);
        resultMetadata.setServiceId(serviceId);
        return resultMetadata;
    }

    /**
     * @param serviceId
     * @param clientId
     * @param userId
     * @param serviceContext
     * @param reader
     * @throws ReadingException
     * @throws FileWritingException
     * @throws InterfaceBrokerBusinessException
     */
    private void doExecute(String serviceId, String clientId,
            String userId, ServiceContext serviceContext,
            ItemReader<List<Map<String, String>>> reader,
            FileResultWriter<OutputDataWrapper> fileResultWriter,
            ResultMetadata resultMetadata) throws ReadingException,
            FileWritingException, InterfaceBrokerBusinessException {
        // anyFail decides the overall status. The long totals count individual output items across
        // all chunks, not chunks.
        boolean anyFail = false;
        long totalSuccess = 0;
        long totalFail = 0;

        List<Map<String, String>> inputDataList;
        int chunkCount = 0;
        // A null from readNext ends the loop. Each non-null list is one chunk, sent in a single
        // remote call.
        while ((inputDataList = reader.readNext()) != null) {
            // Each chunk gets its own child context derived from the parent, and the log line
            // records its absolute id so the calls can be told apart.
            ServiceContext callerServiceContext = DefaultServiceContext
                    .newServiceContext(serviceContext);
            log.info(LoggerUtilities.getSLF4JMessage(
                    "ServiceContextId [{}] generated for Batch BPA service call",
                    callerServiceContext.getAbsoluteId()));
            chunkCount++;
            log.debug("Sending {} records in a single call", inputDataList.size());
            BatchExecutionResponse response = batchBPECaller.callBPE(
                    this.inputChannelId, serviceId, clientId, userId,
                    inputDataList, callerServiceContext); 
            // Only SUCCESS and PROCESSED_WITH_ERROR are read for per-item output. Any other status
            // aborts the run with the engine's error code as the parameter, and later chunks are
            // never read.
            if (response.getStatus() == ResponseStatus.SUCCESS
                    || response.getStatus() == ResponseStatus.PROCESSED_WITH_ERROR) {
                List<OutputData> outputDataList = response.getOutputData();
                // An accepted status without an output list is raised as a business error rather
                // than treated as zero items.
                if (outputDataList == null) {
                    throw new InterfaceBrokerBusinessException("19106",
                            new String[] {});
                }
                for (OutputData outputData : outputDataList) {
                    // Every item is written with the response's transaction id, failed or not, and
                    // only the FAILED status changes which counter grows. For example, chunks
                    // returning OK, FAILED, OK and then OK give totalSuccess 3 and totalFail 1.
                    if (outputData.getStatus() == OutputDataStatus.FAILED) {
                        anyFail = true;
                        totalFail++;
                    } else {
                        totalSuccess++;
                    }
                    fileResultWriter.write(new OutputDataWrapper(response
                            .getTxId(), outputData));
                }
            } else {
                throw new InterfaceBrokerBusinessException("19203",
                        new String[] { response.getErrorCode() });
            }
        }
        // If no chunk was read at all, the input is treated as an error rather than giving an
        // empty result.
        if (chunkCount <= 0) {
            throw new InterfaceBrokerBusinessException("19114", new String[] {});
        }
        // The overall status comes only from per-item statuses. A chunk answered with
        // PROCESSED_WITH_ERROR whose items all succeeded still yields SUCCESS.
        if (anyFail) {
            resultMetadata.setResponseStatus(ResponseStatus.PROCESSED_WITH_ERROR);
        } else {
            resultMetadata.setResponseStatus(ResponseStatus.SUCCESS);
        }
        resultMetadata.setTotalFail(totalFail);
        resultMetadata.setTotalSuccess(totalSuccess);
    }

    /**
     * Executes the service for the staged input, saves the BPA results into
     * result and metadata files and puts these files into the message.
     *
     * @throws InterfaceBrokerSystemException
     * @throws InterfaceBrokerBusinessException
     */
    @Override
    public void execute(Message msg, ServiceContext serviceContext)
            throws InterfaceBrokerBusinessException,
            InterfaceBrokerSystemException {
        // The filtered map serves the three id lookups. The input object is read raw from the
        // message, since it is handed to the reader factory as an Object.
        Map<String, String> converted = AttributeUtils.filterMap(msg
                .returnAll());
        String serviceId = retrieveMandatoryValue(converted, serviceIdKey,
                null, "19102");
        String clientId = retrieveMandatoryValue(converted, clientIdKey, null,
                "19103");
        String userId = retrieveMandatoryValue(converted, userIdKey, null,
                "19104");
        Object input = msg.get(inputKey);
        if (input == null) {
            throw new InterfaceBrokerBusinessException("19105", new String[] {});
        }
        // Produces a name such as BPE-output- followed by 32 hex characters, and the metadata file
        // gets the same name plus -metadata.
        String fileName = FILE_PREFIX
                + UUID.randomUUID().toString().replaceAll("-", "");

        FileResultWriter<OutputDataWrapper> fileResultWriter = null;
        FileResultWriter<ResultMetadata> metadataFileWriter = null;
        ItemReader<List<Map<String, String>>> reader = null;
        // Set just before writeMetadata because that method closes the metadata writer itself, so
        // the finally block skips a second close. If anything throws earlier, the flag stays false
        // and finally closes the writer.
        boolean metadataWriterClosed = false;
        ResultMetadata resultMetadata = createResultMetaData(this.inputChannelId,
                serviceId, clientId);
        try {
            // Whichever of the writers and the reader were created get closed in finally. The null
            // checks in closeWriter and closeReader cover those never reached.
            fileResultWriter = fileResultWriterFactory
                    .newResultWriter(fileName);
            metadataFileWriter = metadataFileWriterFactory.newResultWriter(fileName
                    + METADATA_FILE_POSTFIX);
            reader = itemReaderFactory.newReader(input);
            doExecute(serviceId, clientId, userId, serviceContext, reader,
                    fileResultWriter, resultMetadata);
            metadataWriterClosed = true;
            writeMetadata(resultMetadata, metadataFileWriter);
        } catch (RemoteAccessException e) {
            throw new InterfaceBrokerSystemException("19202", e,
                    new String[] { e.getMessage() });
        } catch (FileWritingException e) {
            throw new InterfaceBrokerBusinessException("19112", e,
                    new String[] { e.getMessage() });
        } catch (ReadingException e) {
            throw new InterfaceBrokerBusinessException("19113", e,
                    new String[] { e.getMessage() });
        } finally {
            closeWriter(fileResultWriter);
            if (!metadataWriterClosed) {
                closeWriter(metadataFileWriter);
            }
            closeReader(reader);
        }
        // Reached only when the try block completed, so both writers exist and have already been
        // closed when their files are stored under the configured keys.
        msg.put(outputKey, fileResultWriter.getFile());
        msg.put(outputMetadataKey, metadataFileWriter.getFile());
    }

    /**
     * The raw type lets one method close both the result writer and the metadata writer. A close
     * failure is only logged, so it neither replaces the outcome of the run nor stops the reader
     * from being closed.
     */
    private void closeWriter(FileResultWriter fileResultWriter) {
        if (fileResultWriter != null) {
            try {
                fileResultWriter.close();
            } catch (FileClosingException e1) {
                log.warn(e1.getMessage(), e1);
            }
        }
    }

    private void closeReader(ItemReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (ClosingException e) {
                log.warn(e.getMessage(), e);
            }
        }
    }

    /**
     * Writes the single metadata record and closes the writer in finally, even when the write
     * fails.
     */
    private void writeMetadata(ResultMetadata resultMetadata,
            FileResultWriter<ResultMetadata> metadataFileWriter)
            throws InterfaceBrokerBusinessException {
        try {
            metadataFileWriter.write(resultMetadata);
        } catch (FileWritingException e) {
            throw new InterfaceBrokerBusinessException("19112", e,
                    new String[] { e.getMessage() });
        } finally {
            closeWriter(metadataFileWriter);
        }
    }

    @Override
    public void setInputKey(String inputKey) {
        this.inputKey = inputKey;
    }

    @Override
    public void setItemReaderFactory(ItemReaderFactory itemReaderFactory) {
        this.itemReaderFactory = itemReaderFactory;
    }

    @Override
    public void setFileResultWriterFactory(
            FileResultWriterFactory fileResultWriterFactory) {
        this.fileResultWriterFactory = fileResultWriterFactory;
    }

    @Override
    public void setMetadataFileWriterFactory(
            MetadataFileWriterFactory metadataFileWriterFactory) {
        this.metadataFileWriterFactory = metadataFileWriterFactory;
    }

    @Override
    public void setBatchBPECaller(BatchBPECaller batchBPECaller) {
        this.batchBPECaller = batchBPECaller;
    }

    @Override
    public void setOutputMetadataKey(String outputMetadata) {
        this.outputMetadataKey = outputMetadata;
    }

    @Override
    public void setOutputKey(String outputKey) {
        this.outputKey = outputKey;
    }

    @Override
    public void setInputChannelId(String inputChannelId) {
        this.inputChannelId = inputChannelId;
    }

    @Override
    public void setServiceIdKey(String serviceIdKey) {
        this.serviceIdKey = serviceIdKey;
    }

    @Override
    public void setClientIdKey(String clientIdKey) {
        this.clientIdKey = clientIdKey;
    }

    @Override
    public void setUserIdKey(String userIdKey) {
        this.userIdKey = userIdKey;
    }

    @Override
    public final void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    /**
     * Called by Spring after injection. It checks only the collaborators, because the key names
     * arrive later through setParams. inputChannelId can fail here only if it was explicitly set
     * to null, since it defaults to DEFAULT_INPUT_CHANNEL_ID.
     */
    @Override
	public void afterPropertiesSet() throws Exception {
        if (this.inputChannelId == null) {
            throw new Exception("property 'inputChannelId' is not defined");
        }

		if (this.itemReaderFactory == null) {
			throw new Exception("property 'itemReaderFactory' is not defined");
		}

		if (this.fileResultWriterFactory == null) {
			throw new Exception(
					"property 'fileResultWriterFactory' is not defined");
		}

		if (this.metadataFileWriterFactory == null) {
			throw new Exception(
					"property 'metadataFileWriterFactory' is not defined");
		}

		if (this.batchBPECaller == null) {
			throw new Exception("property 'batchBPECaller' is not defined");
		}
	}

    private void validateMandatoryInputParam(String input, String errorCode)
            throws InterfaceBrokerBusinessException {
        // An empty string counts as missing, just as null does.
        if (input == null || input.isEmpty()) {
            throw new InterfaceBrokerBusinessException(errorCode,
                    new String[] {});
        }
    }

    /**
     * parameterizable interface
     * @throws Exception 
     */
    @Override
    public void setParams(String params) throws Exception
    {
    // ctxFactory must be set before the first call. Later calls feed the new params into the
    // existing ctx instead of replacing it.
    if(ctx == null){
        ctx = ctxFactory.create(params);
    }else{
        ctx.setParams(params);
    }
    
    // All six key names are overwritten from the context, input_key included, which replaces the
    // default inputKey. validateKeyFromParams then rejects any that ended up null.
    this.setOutputMetadataKey(ctx.getAttributeValue("outputMetadata_key"));
    this.setOutputKey(ctx.getAttributeValue("output_key"));
    this.setServiceIdKey(ctx.getAttributeValue("serviceId_key"));
    this.setClientIdKey(ctx.getAttributeValue("clientId_key"));
    this.setUserIdKey(ctx.getAttributeValue("userId_key"));
    this.setInputKey(ctx.getAttributeValue("input_key"));
    
    validateKeyFromParams();
    }
    
    private void validateKeyFromParams() throws Exception{
        if (this.outputMetadataKey == null) {
            throw new Exception("Parameter 'outputMetadata_key' is not defined");
        }
        
        if (this.outputKey == null) {
            throw new Exception("Parameter 'output_key' is not defined");
        }

        if (this.serviceIdKey == null) {
            throw new Exception("Parameter 'serviceId_key' is not defined");
        }

        if (this.clientIdKey == null) {
            throw new Exception("Parameter 'clientId_key' is not defined");
        }

        if (this.userIdKey == null) {
            throw new Exception("Parameter 'userId_key' is not defined");
        }

        if (this.inputKey == null) {
            throw new Exception("Parameter 'input_key' is not defined");
        }
    }
}

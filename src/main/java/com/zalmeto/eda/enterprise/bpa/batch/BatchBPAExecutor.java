package com.zalmeto.eda.enterprise.bpa.batch;

import com.zalmeto.eda.enterprise.bpa.batch.writer.FileResultWriterFactory;
import com.zalmeto.eda.enterprise.bpa.batch.writer.MetadataFileWriterFactory;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.reader.ItemReaderFactory;
import com.zalmeto.eda.runtime.common.service.ServiceContext;

import org.springframework.beans.factory.InitializingBean;

/**
 * The interface performs the service request and saves the result on disk
 * Required input attributes described below:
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

public interface BatchBPAExecutor extends InitializingBean {

    /**
     * Executes the service for the staged input, saves the BPA results into
     * result and metadata files and puts these files into the message.
     *
     * @throws InterfaceBrokerSystemException
     * @throws InterfaceBrokerBusinessException
     */

    void execute(Message message, ServiceContext serviceContext)
            throws InterfaceBrokerBusinessException,
            InterfaceBrokerSystemException;

    /**
     * Name of the message attribute holding the staged input; its value is passed as-is to the
     * item reader factory.
     */
    void setInputKey(String inputKey);

    /**
     * Sent with every batch call and recorded in the result metadata.
     */
    void setInputChannelId(String inputChannelId);

    /**
     * Names the message attribute that holds the service id; a missing or empty value fails the
     * execution.
     */
    void setServiceIdKey(String serviceIdKey);

    void setClientIdKey(String clientIdKey);

    void setUserIdKey(String userIdKey);

    /**
     * The factory creates the reader that reads the input in chunks
     *
     * @param itemReaderFactory
     */
    void setItemReaderFactory(ItemReaderFactory itemReaderFactory);

    /**
     * The factory creates appropriate writer with specified filename (Outgoing
     * and result contain different data).
     *
     * @param fileResultWriterFactory
     */
    void setFileResultWriterFactory(
            FileResultWriterFactory fileResultWriterFactory);

    /**
     * The factory creates appropriate writer with specified filename (Outgoing
     * and result contain different data).
     *
     * @param metadataFileWriterFactory
     */
    void setMetadataFileWriterFactory(
            MetadataFileWriterFactory metadataFileWriterFactory);

    /**
     * Invoked once per chunk read from the input.
     */
    void setBatchBPECaller(BatchBPECaller batchBPECaller);

    /**
     * Message key under which the metadata file is stored after a successful run.
     */
    void setOutputMetadataKey(String outputMetadataKey);

    /**
     * Message key under which the result file is stored after a successful run.
     */
    void setOutputKey(String outputKey);

    /**
     * parameterizable interface
     */

    public void setParams(String params) throws Exception;

    /**
     * Used by setParams to build the attribute context, so it must be set before setParams is
     * first called.
     */
    public void setCtxFactory(AttributeContextFactory ctxFactory);

}

package com.zalmeto.eda.enterprise.interfacepack.camel.processor;

import com.zalmeto.eda.enterprise.builder.BuilderService;
import com.zalmeto.eda.enterprise.builder.BuilderServiceBusinessException;
import com.zalmeto.eda.enterprise.builder.BuilderServiceSystemException;
import com.zalmeto.eda.enterprise.core.RdsAdaptorConfiguration;
import com.zalmeto.eda.enterprise.core.api.ComponentConfiguration;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.registry.IbdmRegistry;
import com.zalmeto.eda.enterprise.ibdm.validation.impl.DefaultIbDataObjectValidator;
import com.zalmeto.eda.enterprise.ibdm.validation.impl.IbDataObjectValidationError;
import com.zalmeto.eda.enterprise.ibdm.validation.impl.IbDataObjectValidationErrorType;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Buffer Builder
 *
 */
public class BufferBuilderProcessor implements Processor {

    // logging
    private static final Logger LOGGER = LoggerFactory.getLogger(BufferBuilderProcessor.class);
    /**
     * Joins multiple error messages, so the joined text depends on the platform's line separator.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    // reference to attribute context factory
    private AttributeContextFactory ctxFactory;
    // reference to attribute context
    private AttributeContext ctx;
    // key of the input data object in the message
    private String inputKey;
    // key under which the built buffer is stored
    private String outputKey;
    // storage key pushed as component configuration while building
    private String outputStorageKey;
    // name of the data model looked up in the registry
    private String ibdmName;
    private BuilderService builderService;
    private Map<String, String> physicalLayoutMap;
    private static final String BUFFER_BUILDER_ERRORCODE = "24001";

    /**
     * Setter method for Attribute context factory.
     *
     * @param ctxFactory
     */
    public final void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    /**
     * Setter method for params
     *
     * @param params
     */
    public void setParams(String params) throws IOException {
        // The first call creates the context from the factory and later calls reuse it, so
        // setCtxFactory must run first. A key missing from params leaves its field at the previous
        // value.
        if (ctx == null) {
            ctx = ctxFactory.create(params);
        } else {
            ctx.setParams(params);
        }
        if (ctx.getAttributeValue("inputKey") != null) {
            setInputKey(ctx.getAttributeValue("inputKey"));
        }
        if (ctx.getAttributeValue("outputKey") != null) {
            setOutputKey(ctx.getAttributeValue("outputKey"));
        }
        if (ctx.getAttributeValue("outputStorageKey") != null) {
            setOutputStorageKey(ctx.getAttributeValue("outputStorageKey"));
        }
        if (ctx.getAttributeValue("ibdmName") != null) {
            setIbdmName(ctx.getAttributeValue("ibdmName"));
        }
    }

    /**
     * Sets the key under which the {@link IbDataObject} is retrieved from the
     * {@link Message}.
     *
     * @param inputKey the key to set
     */
    public void setInputKey(String inputKey) {
        this.inputKey = inputKey;
    }

    /**
     * Sets the key under which the built data is stored into the {@link Message}.
     *
     * @param outputKey the key to set
     */
    public void setOutputKey(String outputKey) {
        this.outputKey = outputKey;
    }

    /**
     * Sets the storage key which is pushed as component configuration while building.
     *
     * @param outputStorageKey
     */
    public void setOutputStorageKey(String outputStorageKey) {
        this.outputStorageKey = outputStorageKey;
    }

    /**
     * Sets the name of the {@link IbDataModel} which will be used for the building
     * process.
     *
     * @param ibdmName the ibdmName to set
     */
    public void setIbdmName(String ibdmName) {
        this.ibdmName = ibdmName;
    }

    /**
     * Sets the {@link BuilderService}.
     *
     * @param builderService the builderService to set
     */
    public void setBuilderService(BuilderService builderService) {
        this.builderService = builderService;
    }

    /**
     * Sets the physicalLayoutMap.
     *
     * @param physicalLayoutMap the value to set
     */
    public void setPhysicalLayoutMap(Map<String, String> physicalLayoutMap) {
        this.physicalLayoutMap = physicalLayoutMap;
    }

    /**
     * Must run before process. A system failure while loading the layout map is rethrown with code
     * 24001 and the cause message.
     */
    public void init() throws InterfaceBrokerSystemException {
        try {
            builderService.loadPhysicalLayoutMap(FileResolver.getAbsolutePath(), physicalLayoutMap);
        } catch (BuilderServiceSystemException e) {
            throw new InterfaceBrokerSystemException(BUFFER_BUILDER_ERRORCODE, e, new String[]{e.getMessage()});
        }
    }

    /**
     * Builder method.
     *
     * @param exchange The {@link Exchange}.
     * @throws Exception
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        // Order is: model lookup, attaching the model, validation, then build. Failures before the
        // build try block are not wrapped as 24001 and leave the out body unset.
        Message message = exchange.getIn().getBody(Message.class);
        LOGGER.debug("Buffer Builder execution started");

        // Retrieve IbDataModel from registry
        IbDataModel ibdm = lookup(ibdmName);

        // The value under inputKey must be an IbDataObject, or the cast throws ClassCastException.
        IbDataObject ibdo = (IbDataObject) message.get(inputKey);
        // Returns the hierarchies the model could not accept. Any entry aborts with system error
        // 23010 before validation runs.
        List<String> unhandledHierarchyList = ibdo.setIbDataModel(ibdm);
        if (!unhandledHierarchyList.isEmpty()) {
            String listOfNonDefinedHierarchyString = buildListOfNonDefinedHierarchyString(unhandledHierarchyList);
            throw new InterfaceBrokerSystemException(
                    "23010", new String[]{listOfNonDefinedHierarchyString});
        }

        // Validate
        validateIbdoAgainstIbdm(ibdo, ibdm);

        // The buffer is built in memory and stored under outputKey only after a successful build.
        // On failure outputKey is left unchanged.
        try (Writer writer = new StringWriter()) {
            // Push the storage key in the config stack.
            Deque<ComponentConfiguration> componentConfiguration = message.getComponentConfiguration();
            // The storage key is on the stack only during build. The finally pop keeps the stack
            // balanced even when build throws.
            componentConfiguration.push(new RdsAdaptorConfiguration(outputStorageKey));
            try {
                builderService.build(ibdo, writer, message);
            } finally {
                // Pop the storage key from the config stack.
                componentConfiguration.pop();
            }
            message.put(outputKey, writer.toString());
        } catch (BuilderServiceBusinessException bse) {
            // propagate business exceptions
            LOGGER.error("Exception in Buffer Builder", bse);
            // Business and system builder failures map to the matching broker exception type, both
            // with code 24001.
            throw new InterfaceBrokerBusinessException(BUFFER_BUILDER_ERRORCODE, bse, new String[]{bse.getMessage()});
        } catch (BuilderServiceSystemException bse) {
            // propagate system exceptions
            LOGGER.error("Exception in Buffer Builder", bse);
            throw new InterfaceBrokerSystemException(BUFFER_BUILDER_ERRORCODE, bse, new String[]{bse.getMessage()});
        } finally {
            // Runs on success and on builder failure, so the message, with any changes made so
            // far, is always set as the out body.
            exchange.getOut().setBody(message);
            LOGGER.info("Buffer Builder execution completed");
        }
    }

    /**
     * Joins the names with the line separator, e.g. ["a","b"] gives "a", separator, "b". An empty
     * list gives "".
     */
    private String buildListOfNonDefinedHierarchyString(List<String> unhandledHierarchyList) {
        StringBuilder listOfNonDefinedHierarchyStringBuilder = new StringBuilder();
        for (String unhandledHierarchy : unhandledHierarchyList) {
            appendErrorMessage(listOfNonDefinedHierarchyStringBuilder, unhandledHierarchy);
        }
        return listOfNonDefinedHierarchyStringBuilder.toString();
    }

    /**
     * Non-defined hierarchies are checked first. When both kinds of error occur, only system error
     * 23010 is thrown and the occurrence errors are not reported.
     */
    private void validateIbdoAgainstIbdm(IbDataObject ibdo, IbDataModel ibdm)
            throws InterfaceBrokerSystemException, InterfaceBrokerBusinessException {
        List<IbDataObjectValidationError> errors = new DefaultIbDataObjectValidator().validate(ibdo, ibdm);

        if (!errors.isEmpty()) {
            StringBuilder nonDefinedHierarchiesBuilder = new StringBuilder();
            StringBuilder brokenOccurrenceConstraintsBuilder = new StringBuilder();
            for (IbDataObjectValidationError error : errors) {
                String errorMsg = error.getLocalizedMessage();
                if (error.getErrorType().equals(IbDataObjectValidationErrorType.NON_DEFINED_HIERARCHY)) {
                    appendErrorMessage(nonDefinedHierarchiesBuilder, errorMsg);
                } else {
                    appendErrorMessage(brokenOccurrenceConstraintsBuilder, errorMsg);
                }
            }

            String nonDefinedHierarchiesErrors = nonDefinedHierarchiesBuilder.toString();
            String brokenOccurrenceConstraintsErrors = brokenOccurrenceConstraintsBuilder.toString();

            // Non defined hierarchies are reported as InterfaceBrokerSystemException,
            // broken occurrence constraints as InterfaceBrokerBusinessException
            if (!nonDefinedHierarchiesErrors.isEmpty()) {
                throw new InterfaceBrokerSystemException("23010", new String[]{nonDefinedHierarchiesErrors});
            }
            if (!brokenOccurrenceConstraintsErrors.isEmpty()) {
                throw new InterfaceBrokerBusinessException("23011", new String[]{brokenOccurrenceConstraintsErrors});
            }
        }
    }

    // appends the error message to the given builder instance
    private void appendErrorMessage(StringBuilder builder, String message) {
        // The separator goes only between entries, never leading or trailing.
        if (builder.length() > 0) {
            builder.append(LINE_SEPARATOR);
        }
        builder.append(message);
    }

    /**
     * Looks up the {@link IbDataModel}.
     *
     * @param ibdmName The IbDataModel name to return.
     * @return The {@link IbDataModel}.
     */
    private IbDataModel lookup(String ibdmName) {
        return IbdmRegistry.INSTANCE.lookup(ibdmName);
    }
}

package com.zalmeto.eda.enterprise.interfacepack.camel.processor;

import com.zalmeto.eda.enterprise.core.CoreBusinessException;
import com.zalmeto.eda.enterprise.core.RdsAdaptorConfiguration;
import com.zalmeto.eda.enterprise.core.api.ComponentConfiguration;
import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.utils.springframework.FileResolver;
import com.zalmeto.eda.enterprise.datamodel.parser.ParserService;
import com.zalmeto.eda.enterprise.datamodel.parser.ParserServiceBusinessException;
import com.zalmeto.eda.enterprise.datamodel.parser.ParserServiceSystemException;
import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.IbDataObjectFactory;
import com.zalmeto.eda.enterprise.ibdm.registry.IbdmRegistry;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Deque;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Buffer Parser
 *
 */
public class BufferParserProcessor implements Processor {

    private static final Logger LOGGER = LoggerFactory.getLogger(BufferParserProcessor.class);
    private AttributeContextFactory ctxFactory;
    private AttributeContext ctx;
    private ParserService parserService;
    private IbDataObjectFactory ibdoFactory;
    private String dataKey; // key of the raw data in the message
    private String resultKey; // key under which the parsed object is stored
    private String dataStorageKey; // storage key pushed as component configuration
    /**
     * Kept unless params set another value. setEncoding ignores null, so this default survives.
     */
    private String encoding = "UTF-8"; // default encoding
    private Map<String, String> physicalLayoutMap;
    private String ibdmName;
    private static final String INTERFACEPACK_FRAMEWORK_ERRORCODE = "25001";
    private static final String BUFFER_PARSER_ERRORCODE = "25002";
    private static final String ENCODING_KEY = "encoding";

    /**
     * Setter method for Attribute context factory.
     *
     * @param ctxFactory
     */
    public final void setCtxFactory(AttributeContextFactory ctxFactory) {
        this.ctxFactory = ctxFactory;
    }

    /**
     * Setter method for ParserService.
     *
     * @param parserService
     */
    public void setParserService(ParserService parserService) {
        this.parserService = parserService;
    }

    /**
     * Setter method for IbDataObjectFactory.
     *
     * @param ibdoFactory
     */
    public void setIbdoFactory(IbDataObjectFactory ibdoFactory) {
        this.ibdoFactory = ibdoFactory;
    }

    /**
     * Setter method for params
     *
     * @param params
     */
    public void setParams(String params) {
        // Same context reuse as the builder: setCtxFactory must run first. ibdmName is not read
        // from params and is set only through setIbdmName.
        if (ctx == null) {
            ctx = ctxFactory.create(params);
        } else {
            ctx.setParams(params);
        }
        if (ctx.getAttributeValue("dataKey") != null) {
            setDataKey(ctx.getAttributeValue("dataKey"));
        }
        if (ctx.getAttributeValue("resultKey") != null) {
            setResultKey(ctx.getAttributeValue("resultKey"));
        }
        if (ctx.getAttributeValue("dataStorageKey") != null) {
            setDataStorageKey(ctx.getAttributeValue("dataStorageKey"));
        }
        if (ctx.getAttributeValue(ENCODING_KEY) != null) {
            setEncoding(ctx.getAttributeValue(ENCODING_KEY));
        }
    }

    /**
     * Sets the storage key which is pushed as component configuration while parsing.
     *
     * @param dataStorageKey
     */
    public void setDataStorageKey(String dataStorageKey) {
        this.dataStorageKey = dataStorageKey;
    }

    /**
     * Gets the "data storage key"
     *
     * @return the value
     */
    public String getDataStorageKey() {
        return dataStorageKey;
    }

    /**
     * Sets the dataKey.
     *
     * @param dataKey the value to set
     */
    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    /**
     * Sets the resultKey.
     *
     * @param resultKey the value to set
     */
    public void setResultKey(String resultKey) {
        this.resultKey = resultKey;
    }

    /**
     * Sets the encoding.
     *
     * @param encoding the value to set
     */
    public void setEncoding(String encoding) {
        if (encoding != null) {
            this.encoding = encoding;
        }
    }

    /**
     * Sets the ibdmName.
     *
     * @param ibdmName the value to set
     */
    public void setIbdmName(String ibdmName) {
        this.ibdmName = ibdmName;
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
     * With no parser service this only logs an error, and no layout map is loaded.
     */
    public void init() throws ParserServiceSystemException, ParserServiceBusinessException {
        if (parserService != null) {
            parserService.loadPhysicalLayoutMap(FileResolver.getAbsolutePath(), physicalLayoutMap);
        } else {
            LOGGER.error("No Parser Service implementation found. Interface Pack will not function...");
        }
    }

    /**
     * Parser method.
     *
     * @param exchange The {@link Exchange}.
     * @throws Exception
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        Message message = exchange.getIn().getBody(Message.class);
        LOGGER.debug("Buffer Parser execution started");
        CoreBusinessException failure = null;
        // Retrieve IbDataModel from registry
        IbDataModel ibdm = lookup(ibdmName);
        // A fresh data object is made per exchange and bound to the model before parsing fills it.
        IbDataObject ibdo = ibdoFactory.getDataObject();
        ibdo.setIbDataModel(ibdm);

        Object rawData = message.get(dataKey);

        Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());
        // The "encoding" key is resolved from the context and the message attributes, falling back
        // to the configured encoding.
        String rtEncoding = AttributeUtils.getString(ctx, converted, ENCODING_KEY, encoding);
        // Reader creation runs inside this try, so unsupported raw data and unknown encodings are
        // caught below as 25002. Closing the reader also closes a stream payload.
        try (Reader reader = getReader(rawData, rtEncoding)) {
            // Push the storage key in the config stack.
            Deque<ComponentConfiguration> componentConfiguration = message.getComponentConfiguration();
            // The storage key is on the stack only during parse. The finally pop keeps the stack
            // balanced even when parse throws.
            componentConfiguration.push(new RdsAdaptorConfiguration(dataStorageKey));
            try {
                parserService.parse(reader, ibdo, message);
            } finally {
                // Pop the storage key from the config stack.
                componentConfiguration.pop();
            }
            // The parsed object is stored only after a successful parse.
            message.put(resultKey, ibdo);
        } catch (ParserServiceSystemException psse) {
            // propagate system exceptions
            failure = new InterfaceBrokerSystemException(INTERFACEPACK_FRAMEWORK_ERRORCODE, psse, new String[]{psse.getMessage()});
            // failure is recorded so the finally block logs each failure exactly once. Parser
            // failures use 25001.
            throw failure;
        } catch (ParserServiceBusinessException psbe) {
            // propagate business exceptions
            failure = new InterfaceBrokerBusinessException(INTERFACEPACK_FRAMEWORK_ERRORCODE, psbe, new String[]{psbe.getMessage()});
            throw failure;
        } catch (Exception ex) {
            // propagate any other exceptions
            failure = new InterfaceBrokerSystemException(BUFFER_PARSER_ERRORCODE, ex, new String[]{ex.getMessage()});
            // Any other exception, including one from getReader that is already a broker
            // exception, is wrapped as system error 25002.
            throw failure;
        } finally {
            if (failure != null) {
                LOGGER.error("Exception in Buffer Parser", failure);
            }
            // Runs on every path, so the message is always the out body.
            exchange.getOut().setBody(message);
            LOGGER.info("Buffer Parser execution completed");
        }
    }

    private Reader getReader(Object rawData, String runTimeEncoding) throws InterfaceBrokerSystemException, UnsupportedEncodingException {
        Reader reader;
        // Strings are already characters and ignore the encoding. Byte arrays and streams are
        // decoded with runTimeEncoding. Null and any other type are rejected.
        if (rawData instanceof String) {
            reader = new StringReader((String) rawData);
        } else if (rawData instanceof byte[]) {
            reader = new InputStreamReader(new ByteArrayInputStream((byte[]) rawData), runTimeEncoding);
        } else if (rawData instanceof InputStream) {
            reader = new InputStreamReader((InputStream) rawData, runTimeEncoding);
        } else {
            String UNSUPPORTED_RAW_DATA = "Unsupported raw data.";
            LOGGER.error(UNSUPPORTED_RAW_DATA);
            throw new InterfaceBrokerSystemException(BUFFER_PARSER_ERRORCODE, new String[]{UNSUPPORTED_RAW_DATA});
        }
        return reader;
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

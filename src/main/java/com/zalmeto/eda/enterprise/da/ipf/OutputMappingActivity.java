package com.zalmeto.eda.enterprise.da.ipf;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.xml.XmlHelper;
import com.zalmeto.eda.enterprise.da.mapping.MappingConfig;
import com.zalmeto.eda.enterprise.da.mapping.MappingMetadataLoader;
import com.zalmeto.eda.enterprise.da.util.DAValueFormatter;
import com.zalmeto.eda.enterprise.da.util.XmlDocumentBuilder;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContext;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeContextFactory;
import com.zalmeto.eda.enterprise.utils.attributes.AttributeUtils;
import com.zalmeto.eda.enterprise.utils.charset.CharsetUtils;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.jbpm.api.activity.ActivityBehaviour;
import org.jbpm.api.activity.ActivityExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Output mapping activity
 */
public class OutputMappingActivity implements ActivityBehaviour, Processor {

  private static final long serialVersionUID = 8349836426550639371L;

  // Constants
  private static final String DEFAULT_OUTPUT_XML_ENCODING_KEY = "xml.encoding.key";

  private static final String DEFAULT_OUTPUT_XML_ENCODING = "UTF-8";

  // Transient logger, attribute context and mapping metadata loader
  private transient Logger logger = LoggerFactory.getLogger(OutputMappingActivity.class);

  private transient AttributeContextFactory ctxFactory;

  private transient AttributeContext ctx;

  // Camel Message Header Key to store the output of the mapping. (use in outgoing Camel
  // message header).
  private String headerOutcomeKey;

  private transient MappingMetadataLoader mappingMetadataLoader;

  // Message Key/ Container
  private String dataKey;

  @Deprecated
  private String resultKey;

  private String outputMapResultKey;

  // Output XML
  private String outputXmlResultKey;

  // Error Codes and Parameters Key/Container
  private String errorCodeKey;

  private String errorParamKey;

  // Fields and keys used for reading attribute from attribute context
  private String outputXmlEncoding;

  private String outputXmlEncodingKey;

  @Override
  public void execute(final ActivityExecution execution) throws Exception {
    logger.debug("Entering output mapping execution");

    // get the camel message object from context
    Message message = (Message) execution.getVariable("message");

    boolean result = denormalize(message);

    // put the denormalized message back into context
    execution.setVariable("message", message);
    // "success" and "error" must match the names of outgoing transitions of this activity in the
    // process definition.
    if (result) {
      execution.take("success");
    } else {
      execution.take("error");
    }

    logger.info("Exiting output mapping execution");
  }

  @Override
  public void process(final Exchange exchange) throws Exception {
    logger.debug("Entering output mapping pocess");

    // get the camel message from exchange
    Message message = (Message) exchange.getIn().getBody();

    boolean result = denormalize(message);

    // put the denormalized message back to exchange
    exchange.getOut().setBody(message);

    // The outcome goes into a header on the out message. Its body is the same Message instance
    // that denormalize updated in place.
    if (result) {
      exchange.getOut().setHeader(headerOutcomeKey, "success");
    } else {
      exchange.getOut().setHeader(headerOutcomeKey, "error");
    }

    logger.info("Exiting output mapping pocess");
  }

  /**
   * Performs the denormalization.
   *
   * @param message Camel message
   * @return True denotes success, false denotes error
   */
  protected boolean denormalize(final Message message) {
    logger.debug("Entering DA Adaptor Output Mapping");
    InterfaceBrokerSystemException ibe = null;
    try {
      IData[] iData = getIData(message, dataKey);
      // outputMapResultKey takes precedence, and the deprecated resultKey is used only when the
      // former is unset, so at most one map is stored. The XML step below is independent and may
      // run as well.
      if (outputMapResultKey != null && !outputMapResultKey.isEmpty()) {
        final Map<String, String> map = idata2map(iData);
        message.put(outputMapResultKey, map);
      }
      else if(resultKey != null && !resultKey.isEmpty()) {
        final Map<String, String> map = idata2map(iData);
        message.put(resultKey, map);
      }
      if (outputXmlResultKey != null && !outputXmlResultKey.isEmpty()) {
        String xml = idata2xml(iData, getOutputXmlEncoding(message));
        message.put(outputXmlResultKey, xml);
      }
      logger.info("[Transaction Status: SUCCESS] Exiting DA Adaptor Output Mapping");
      return true;
    } catch (InterfaceBrokerSystemException ibse) {
      ibe = ibse;
      return false;
    } catch (Exception ex) {
      ibe = new InterfaceBrokerSystemException("02040", ex, new String[] {ex.getMessage()});
      return false;
    } finally {
        // Both catch paths only record the exception, and reporting happens once here. This block
        // runs after the return value is fixed, so by the time the caller sees false, the message
        // already holds the error code, the error parameters and the exception.
        if (ibe != null) {
            logger.error("[Transaction Status: SYSTEM ERROR]", ibe);
            message.put(errorCodeKey, ibe.getErrorCodeAsString());
            message.put(errorParamKey, ibe.getErrorParams());
            message.setException(ibe);
        }
    }
  }

  /**
   * Retrieves the IData array from Message
   *
   * @param message the camel message
   * @param dataKey key of IData
   * @return Idata[] array
   * @throws InterfaceBrokerSystemException
   */
  private IData[] getIData(final Message message, final String dataKey)
      throws InterfaceBrokerSystemException {
    IData[] result = null;

    // An empty array passes these checks. Only a missing entry (02011, with the key) or a value of
    // another type (02006, with its simple class name) is rejected.
    Object obj = message.get(dataKey);
    if (obj == null) {
      throw new InterfaceBrokerSystemException("02011", new String[] {dataKey});
    } else {
      if (obj instanceof IData[]) {
        result = (IData[]) obj;
      } else {
        throw new InterfaceBrokerSystemException("02006", new String[] {obj.getClass().getSimpleName()});
      }
    }
    return result;
  }

  /**
   * Converts IData to Map
   *
   * @param iData IData array
   * @return Field Name-Value Map
   * @throws InterfaceBrokerSystemException
   */
  private Map<String, String> idata2map(final IData[] iData)
      throws InterfaceBrokerSystemException {
    List<MappingConfig> metadataList = mappingMetadataLoader.getMetadata();

    // put all passed IData objects into a map for easier access
    // mapping: layout name -> IData object
    Map<String, IData> dataMap = new HashMap<String, IData>();
    for (IData item : iData) {
      // IData items with the same layout name replace each other, so the last one in the array
      // wins.
      dataMap.put(item.getLayout(), item);
    }
    Map<String, String> result = new HashMap<String, String>();
    MappingConfig mc;
    IData layout;
    String value;
    Object valueObj;
    for (int i = 0; i < metadataList.size(); i++) {
      mc = metadataList.get(i);
      // Every layout named in the metadata must be present in iData. A missing one leaves layout
      // null, and the next call throws NullPointerException, which denormalize reports as error
      // 02040.
      layout = dataMap.get(mc.getLayoutName());
      valueObj = layout.getValue(mc.getExternalName());
      value = valueObj == null ? null : DAValueFormatter.getInstance().formatValue(valueObj, mc);
      // A config without a layout or external name has a null map key, so all such entries share
      // the HashMap's null key and the last one wins. A null field value is stored as null, not
      // skipped.
      result.put(mc.getMapKey(), value);
    }

    // Add ALIAS and SIGNATURE
    result.put("OCONTROL.ALIAS", (String) dataMap.get("OCONTROL").getValue("ALIAS"));
    // ALIAS and SIGNATURE are always read from the OCONTROL layout, even when the metadata lists
    // no OCONTROL fields. Without an OCONTROL item this throws NullPointerException, which is
    // reported as 02040. A value that is not a String fails the cast and is reported the same way.
    result.put("OCONTROL.SIGNATURE", (String) dataMap.get("OCONTROL").getValue("SIGNATURE"));
    return result;
  }

  /**
   * Converts IData to an XML string in the given encoding.
   *
   * @param daData IData array
   * @param encoding output XML encoding
   * @return XML string
   * @throws InterfaceBrokerSystemException
   */
  private String idata2xml(final IData[] daData, final String encoding)
      throws InterfaceBrokerSystemException {
    try {
      List<MappingConfig> metadataList = mappingMetadataLoader.getMetadata();
      Document doc = XmlDocumentBuilder.INSTANCE.buildXMLDocument(daData, metadataList);
      return XmlHelper.getInstance().transformDomToString(doc, encoding);
    } catch (InterfaceBrokerSystemException e) {
      // Rethrown unchanged so that its own error code is kept rather than being wrapped as 02041.
      throw e;
    } catch (Exception e) {
      throw new InterfaceBrokerSystemException("02041", e, new String[] {e.getMessage()});
    }
  }

  public void setCtxFactory(final AttributeContextFactory ctxFactory) {
    this.ctxFactory = ctxFactory;
  }

  /**
   * Sets IPF parameter string.
   *
   * @param args IPF parameter string
   */
  public void setParams(final String args) {
    // The first call builds the context from ctxFactory, so setCtxFactory must be called before
    // setParams. Later calls reset the parameters on the same context.
    if (ctx == null) {
      ctx = ctxFactory.create(args);
    } else {
      ctx.setParams(args);
    }

    // set the key/container
    dataKey = ctx.getAttributeValue("data_key");
    resultKey = ctx.getAttributeValue("result_key");
    outputMapResultKey = ctx.getAttributeValue("outputMapResult_key");
    errorCodeKey = ctx.getAttributeValue("errorCode_key");
    errorParamKey = ctx.getAttributeValue("errorParam_key");

    // Read output XML parameters
    readOutputXmlParameters();

    logParameters();
  }

  /**
   * Sets the IPF header outcome key.
   *
   * @param headerOutcomeKey Camel header key for mapping result
   */
  public void setHeaderOutcomeKey(final String headerOutcomeKey) {
    this.headerOutcomeKey = headerOutcomeKey;
  }

  /**
   * Sets the mapping metadata loader.
   *
   * @param mappingMetadataLoader mapping metadata loader.
   */
  public void setMappingMetadataLoader(final MappingMetadataLoader mappingMetadataLoader) {
    this.mappingMetadataLoader = mappingMetadataLoader;
  }

  /**
   * Gets the output XML encoding from message input or attribute context.
   *
   * @param message message from camel context
   * @return Output XML encoding.
   */
  private String getOutputXmlEncoding(final Message message) {
    // This is only called when outputXmlResultKey is set, so readOutputXmlParameters has already
    // filled outputXmlEncodingKey and the configured encoding passed as the default.
    final Map<String, String> converted = AttributeUtils.filterMap(message.returnAll());
    String encoding =
        AttributeUtils.getString(ctx, converted, outputXmlEncodingKey, outputXmlEncoding);

    // Check for supported charset
    if (!CharsetUtils.isCharsetSupported(encoding)) {
      logger.warn(LoggerUtilities.getSLF4JMessage(
          "Output XML encoding [{}] is not supported, using configured encoding value [{}]",
          new Object[] {encoding, outputXmlEncoding}));
      // An unsupported value falls back to the configured encoding, not to UTF-8. The configured
      // encoding was already checked when the parameters were read.
      encoding = outputXmlEncoding;
    }

    return encoding;
  }

  /**
   * Reads Output XML parameters from attribute context.
   */
  private void readOutputXmlParameters() {

    outputXmlResultKey = ctx.getAttributeValue("outputXmlResult_key");
    // When no XML result key is configured, the encoding fields keep their previous values, which
    // are null if no earlier call set them.
    if (outputXmlResultKey == null || outputXmlResultKey.isEmpty()) {
      // Output XML parameters are irrelevant if XML output is not generated
      return;
    }

    // The key is resolved first because it names the attribute that holds the encoding. With no
    // outputXmlEncoding_key set, for example, the encoding is read from "xml.encoding.key".
    outputXmlEncodingKey = ctx.getAttributeValue("outputXmlEncoding_key");
    if (outputXmlEncodingKey == null || outputXmlEncodingKey.isEmpty()) {
      outputXmlEncodingKey = DEFAULT_OUTPUT_XML_ENCODING_KEY;
    }

    // If we do not have any output xml encoding in attribute context then default to UTF-8
    outputXmlEncoding = ctx.getAttributeValue(outputXmlEncodingKey);
    // The fallback has two steps: a missing value becomes UTF-8 here, and an unsupported one
    // becomes UTF-8 below. Afterwards outputXmlEncoding is either UTF-8 or a name that passed the
    // charset check.
    if (outputXmlEncoding == null || outputXmlEncoding.isEmpty()) {
      outputXmlEncoding = DEFAULT_OUTPUT_XML_ENCODING;
    }

    // Check for supported charset
    if (!CharsetUtils.isCharsetSupported(outputXmlEncoding)) {
      logger.warn(LoggerUtilities.getSLF4JMessage(
          "Output XML encoding [{}] is not supported, using default encoding value [{}]",
          new Object[] {outputXmlEncoding, DEFAULT_OUTPUT_XML_ENCODING}));
      outputXmlEncoding = DEFAULT_OUTPUT_XML_ENCODING;
    }
  }

  /**
   * Logs the parameters, use in debug mode.
   */
  private void logParameters() {
    // The guard avoids building the string when debug logging is off.
    if (logger.isDebugEnabled()) {
      StringBuilder debugMsg = new StringBuilder();
      debugMsg.append("[data_key=").append(dataKey)
          .append(", outputMapResult_key=").append(outputMapResultKey)
          .append(", errorCode_key=").append(errorCodeKey)
          .append(", errorParam_key=").append(errorParamKey);

      if (outputXmlResultKey != null && !outputXmlResultKey.isEmpty()) {
        debugMsg.append(", outputXmlResult_key=").append(outputXmlResultKey)
            .append(", outputXmlEncoding_Key=").append(outputXmlEncodingKey).append(", ")
            .append(outputXmlEncodingKey).append("=").append(outputXmlEncoding);
      }

      debugMsg.append(" ]");

      logger.debug(LoggerUtilities.getSLF4JMessage(debugMsg.toString(), new Object[0]));
    }
  }

  /**
   * Sets logger instance for unit test.
   *
   * @param logger logger
   */
  void setLogger(final Logger logger) {
    this.logger = logger;
  }
}

package com.zalmeto.eda.enterprise.transact.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.core.camel.processor.EndPointProcessor;
import com.zalmeto.eda.enterprise.transact.TrsDataImpl;
import com.zalmeto.eda.enterprise.transact.ws.Characteristic;
import com.zalmeto.eda.enterprise.transact.ws.TransactData;
import com.zalmeto.eda.enterprise.utils.xml.DocumentBuilderUtil;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 *
 * pre processor for requests that arrive as an xml string.
 *
 */
public class TransactHookXmlStringPreProcessor extends EndPointProcessor {

    private static final transient Logger LOGGER = LoggerFactory.getLogger(TransactHookXmlStringPreProcessor.class);
    private static final String DEFAULT_ERROR_CODE = "3";
    /**
     * Used when the request's XML declaration gives no encoding, and for the error default.
     */
    private static final String DEFAULT_ENCODING = "UTF-16LE";
    private static final String DEFAULT_XML_VERSION = "1.0";
    private String inputKey;
    private String processFlowKey;

    /**
     * Setter for input key property.
     *
     * @param inputKey input key
     */
    public void setInputKey(final String inputKey) {
        this.inputKey = inputKey;
    }

    /**
     * Setter for process flow key property.
     *
     * @param processFlowKey process flow key
     */
    public void setProcessFlowKey(final String processFlowKey) {
        this.processFlowKey = processFlowKey;
    }

    /**
     * Getter for input key property.
     * @return input key
     */
    public String getInputKey() {
        return inputKey;
    }

    /**
     * Getter for process flow key property.
     * @return process flow key
     */
    public String getProcessFlowKey() {
        return processFlowKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        LOGGER.info("Run TransactHookXmlStringPreProcessor.process");
        Message message = createMessageStuffedWithServiceContext(exchange);
        TrsDataImpl data = processRawData(exchange.getIn().getBody(String.class));
        message.put(inputKey, data);
        // data is never null here, because processRawData falls back to defaultXmlOnError.
        message.put(processFlowKey, data.getWorkflow());

        LOGGER.debug(LoggerUtilities.getMessage("[workflowId] : {0}", new Object[]{data.getWorkflow()}));
        LOGGER.debug(LoggerUtilities.getMessage("[TransactData]:\n {0}", new Object[]{data.toString()}));

        exchange.getOut().setBody(message);
    }

    /**
     * Processes the raw xml string into object representation of <code>TrsData</code>.
     *
     * @param rawData Raw data that contains the Transact Request's data.
     * @return <code>TrsData</code> object.
     */
    protected TrsDataImpl processRawData(String rawData) {
        LOGGER.debug("Run processRawData");
        TrsDataImpl trsData = null;
        // This runs outside the try below, so a null body fails with NullPointerException instead
        // of producing the default error data.
        String temp = alterXmlString(rawData);

        try {
            DocumentBuilderFactory factory = DocumentBuilderUtil.newDocumentBuilderFactoryInstance();
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            docBuilder.setErrorHandler(null);
            Document doc = docBuilder.parse(new InputSource(new StringReader(temp)));

            trsData = populateTrsData(doc);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            trsData = defaultXmlOnError(ex);
        }

        return trsData;
    }

    /**
     * Alter xml string if there any unwanted strings.
     *
     * @param rawData Raw data that contains the Transact Request's data.
     * @return Altered xml String.
     */
    protected String alterXmlString(String rawData) {
        // Strips whitespace between tags, e.g. "<a>\n  <b>" becomes "<a><b>". populateMaps treats
        // every child of the root as a Characteristic element, and a whitespace text node has no
        // attributes, so it would fail there.
        String tempXml = rawData.replaceAll(">[\\s]+<", "><");
        Matcher junkMatcher = Pattern.compile("^([\\W]+)<").matcher(tempXml.trim());
        tempXml = junkMatcher.replaceFirst("<");
        return tempXml;
    }

    /**
     * When invalid xml happened, this process will build predefined default xml.
     *
     * @param ex Exception when xml is invalid.
     *
     * @return default TrsData object.
     */
    protected TrsDataImpl defaultXmlOnError(Exception ex) {
        // The default has no characteristics and no workflow set; only code and desc are filled,
        // and desc carries the exception message.
        TrsDataImpl trsData = new TrsDataImpl(new TransactData(), DEFAULT_XML_VERSION, DEFAULT_ENCODING);
        trsData.setCode(DEFAULT_ERROR_CODE);
        trsData.setDesc("Transact xml is invalid: " + ex.getMessage());
        return trsData;
    }

    /**
     * Processes the Document into object representation of <code>TrsData</code>.
     *
     * @param doc Document that contains the Transact Request's data.
     * @return <code>TrsData</code> object.
     */
    protected TrsDataImpl populateTrsData(Document doc) {
        // LinkedHashMap keeps document order. Entries are keyed by TrsCritId, so a later
        // characteristic with the same id and mapping replaces the earlier value but keeps the
        // earlier position.
        Map<String, Characteristic> inputMap = new LinkedHashMap<>();
        Map<String, Characteristic> outputMap = new LinkedHashMap<>();

        populateMaps(doc, inputMap, outputMap);
        setOutputMapDefaultValue(inputMap, outputMap);

        TransactData transactData = new TransactData();
        // Inputs come first, then outputs; characteristics whose mapping is neither input nor
        // output are dropped.
        transactData.getCharacteristic().addAll(inputMap.values());
        transactData.getCharacteristic().addAll(outputMap.values());

        // This assumes the first child of the document is the TransactData root element; a leading
        // comment or processing instruction would be read instead.
        NamedNodeMap nodeMap = doc.getChildNodes().item(0).getAttributes();

        // The workflow attribute is required: without it a NullPointerException is raised, which
        // processRawData turns into the default error data. code and desc are optional.
        transactData.setWorkflow(nodeMap.getNamedItem("workflow").getTextContent());
        if (nodeMap.getNamedItem("code") != null) {
            transactData.setCode(nodeMap.getNamedItem("code").getTextContent());
        }
        if (nodeMap.getNamedItem("desc") != null) {
            transactData.setDesc(nodeMap.getNamedItem("desc").getTextContent());
        }

        String xmlVersion = doc.getXmlVersion();
        if (xmlVersion == null) {
            xmlVersion = DEFAULT_XML_VERSION;
        }

        // getXmlEncoding returns null when the declaration has no encoding.
        String encoding = doc.getXmlEncoding();
        if (encoding == null) {
            encoding = DEFAULT_ENCODING;
        }

        return new TrsDataImpl(transactData, xmlVersion, encoding);
    }

    /**
     * Populates parsed characteristic from Document and put it into <code>inputMap</code> and <code>outputMap</code>,
     * depending on the mapping category (input/output).
     *
     * @param doc       <code>Document</code> object that represents TrsData.
     * @param inputMap  <code>Map</code> to collect the Characteristic Objects that has "input" mapping as value.
     * @param outputMap <code>Map</code> to collect the Characteristic Objects that has "output" mapping as value.
     */
    protected void populateMaps(Document doc, Map<String, Characteristic> inputMap,
            Map<String, Characteristic> outputMap) {
        // Every child of the root must be an element with all six attributes; a missing one raises
        // NullPointerException, which the caller catches.
        NodeList characteristics = doc.getChildNodes().item(0).getChildNodes();

        for (int i = 0; i < characteristics.getLength(); i++) {
            Node characNode = characteristics.item(i);
            Characteristic charac = new Characteristic();
            charac.setTrsCritId(characNode.getAttributes().getNamedItem("TrsCritId").getTextContent());
            charac.setLength(characNode.getAttributes().getNamedItem("length").getTextContent());
            charac.setFormat(characNode.getAttributes().getNamedItem("format").getTextContent());
            charac.setName(characNode.getAttributes().getNamedItem("name").getTextContent());
            charac.setType(characNode.getAttributes().getNamedItem("type").getTextContent());
            charac.setMapping(characNode.getAttributes().getNamedItem("mapping").getTextContent());
            charac.setValue(characNode.getTextContent());

            // Case-insensitive, so "Output" and "OUTPUT" also count.
            if (charac.getMapping().equalsIgnoreCase("output")) {
                outputMap.put(charac.getTrsCritId(), charac);
            } else if (charac.getMapping().equalsIgnoreCase("input")) {
                inputMap.put(charac.getTrsCritId(), charac);
            }
        }
    }

    /**
     * Sets value from <code>inputMap</code> to <code>outputMap</code> if they match TrsCritId.
     *
     * @param inputMap  <code>Map</code> that contains list of Characteristic Objects that has "input" mapping as value.
     * @param outputMap <code>Map</code> that contains list of Characteristic Objects that has "output" mapping as
     *                  value.
     */
    protected void setOutputMapDefaultValue(Map<String, Characteristic> inputMap,
            Map<String, Characteristic> outputMap) {
        Iterator<Entry<String, Characteristic>> iter = inputMap.entrySet().iterator();

        while (iter.hasNext()) {
            Entry<String, Characteristic> entry = iter.next();
            // Each output that shares a TrsCritId with an input takes that input's value, e.g.
            // input X1 "A" and output X1 "" leave output X1 as "A". Outputs without a matching
            // input keep their own value.
            Characteristic charac = outputMap.get(entry.getKey());

            if (charac != null) {
                charac.setValue(entry.getValue().getValue());
            }
        }
    }
}

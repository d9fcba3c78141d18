/*
 * Turns the response back into an XML string. process takes the TrsDataImpl stored under inputKey
 * in the incoming Message. putErrorCode overwrites code and desc when the Message carries a
 * non-"0" return code, and marshallXML then builds the text by hand. The string is set as the out
 * body with the Mina session-close header. IbTransactHookPostProcessor extends this class and
 * reuses putErrorCode, marshallXML and getInputKey.
 */
package com.zalmeto.eda.enterprise.transact.camel.processor;

import com.zalmeto.eda.enterprise.core.api.Message;
import com.zalmeto.eda.enterprise.transact.TrsDataImpl;
import com.zalmeto.eda.enterprise.transact.ws.Characteristic;
import com.zalmeto.eda.enterprise.transact.ws.TransactData;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Class processes the response back into an xml string.
 *
 */
public class TransactHookXmlStringPostProcessor implements Processor {

    private static final transient Logger LOGGER = LoggerFactory.getLogger(TransactHookXmlStringPostProcessor.class);
    /**
     * Message key of the TrsDataImpl to send back; subclasses read it through getInputKey.
     */
    private String inputKey;
    /**
     * Message key whose String value becomes desc when the return code is not "0".
     */
    private String errorMessageKey;

    /**
     * Setter for input key property.
     *
     * @param inputKey Input key.
     */
    public void setInputKey(String inputKey) {
        this.inputKey = inputKey;
    }

    /**
     * Setter for error message key property.
     *
     * @param errorMessageKey Error message key.
     */
    public void setErrorMessageKey(String errorMessageKey) {
        this.errorMessageKey = errorMessageKey;
    }

    /**
     * Getter for input key property.
     *
     * @return Input key.
     */
    public String getInputKey() {
        return inputKey;
    }

    /**
     * Getter for error message key property.
     *
     * @return Error message key.
     */
    public String getErrorMessageKey() {
        return errorMessageKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void process(Exchange exchange) throws Exception {
        LOGGER.info("Run TransactHookXmlStringPostProcessor.process");
        Message message = exchange.getIn().getBody(Message.class);

        TrsDataImpl trsData = (TrsDataImpl) message.get(inputKey);
        // The error code is applied first so that the marshalled attributes carry it.
        putErrorCode(trsData, message);
        String outputData = marshallXML(trsData);

        exchange.getOut().setBody(outputData);
        // Camel Mina reads this header and closes the connection after the reply is written.
        exchange.getOut().setHeader("CamelMinaCloseSessionWhenComplete", true);
    }

    /**
     * Marshalization process to make the response into xml string format.
     *
     * @param trsData TrsData response
     * @return An xml string format of <code>trsData</code>
     */
    protected String marshallXML(TrsDataImpl trsData) {
        // Version and encoding come from the TrsDataImpl, so a request parsed with version "1.0"
        // and encoding "UTF-16LE" is answered with the declaration <?xml version="1.0"
        // encoding="UTF-16LE"?>.
        TransactData transactData = trsData.getTransactData();
        StringBuilder xmlStr = new StringBuilder();
        // Every attribute and text value goes through escapeXml so quotes, ampersands and angle
        // brackets in data cannot break the markup; escapeXml returns null for null input, and
        // StringBuilder appends that as the text "null".
        xmlStr.append("<?xml version=\"").append(StringEscapeUtils.escapeXml(trsData.getVersion()))
                .append("\" encoding=\"").append(StringEscapeUtils.escapeXml(trsData.getEncoding())).append("\"?>")
                .append("<TransactData workflow=\"")
                .append(StringEscapeUtils.escapeXml(transactData.getWorkflow()))
                .append("\" code=\"").append(StringEscapeUtils.escapeXml(transactData.getCode()))
                .append("\" desc=\"").append(StringEscapeUtils.escapeXml(transactData.getDesc())).append("\">");
        // Characteristics are written in list order, one element each with six attributes and the
        // escaped value as text; an empty list yields an empty TransactData element.
        for (Characteristic charac : transactData.getCharacteristic()) {
            xmlStr.append("<Characteristic TrsCritId=\"").append(StringEscapeUtils.escapeXml(charac.getTrsCritId()))
                    .append("\" length=\"").append(StringEscapeUtils.escapeXml(charac.getLength()))
                    .append("\" format=\"").append(StringEscapeUtils.escapeXml(charac.getFormat()))
                    .append("\" type=\"").append(StringEscapeUtils.escapeXml(charac.getType()))
                    .append("\" mapping=\"").append(StringEscapeUtils.escapeXml(charac.getMapping()))
                    .append("\" name=\"").append(StringEscapeUtils.escapeXml(charac.getName())).append("\">")
                    .append(StringEscapeUtils.escapeXml(charac.getValue())).append("</Characteristic>");
        }
        xmlStr.append("</TransactData>");

        // The whole response text is logged at debug level and concatenated even when debug is
        // off.
        LOGGER.debug("xml output data " + xmlStr.toString());

        return xmlStr.toString();
    }

    /**
     * Put error code.
     *
     * @param trsData TrsData.
     * @param message Message.
     */
    protected void putErrorCode(TrsDataImpl trsData, Message message) {
        // A null or "0" return code leaves the data untouched; a return code of "7", for example,
        // sets code to "7" and desc to the String stored under errorMessageKey, or to null if that
        // entry is absent.
        if (message.getReturnCode() != null && !message.getReturnCode().equals("0")) {
            trsData.setCode(message.getReturnCode());
            trsData.setDesc((String) message.get(errorMessageKey));
        }
    }
}

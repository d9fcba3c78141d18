/*
 * Serves an XML configuration file in two ways: as the file's XML with every element named by
 * XML_ELEMENT removed, and as expanded lookup keys under that element. getIndexedKeys splits a
 * dotted key into a head and a tail with getHead and getTail, then recurses level by level,
 * turning each head into indexed keys such as "a(0).b(1)" that point at nodes in the loaded
 * config.
 */
package com.zalmeto.eda.crypto.cfgfacade.storeimpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Xml Store Implementation.
 */
public class XmlStore extends FileStore<XMLConfiguration> {

    /**
     * Tag name of the section this store strips from the XML stream, and the prefix of every key
     * the getters below return.
     */
    private static final String XML_ELEMENT = "com-experian-eda-crypto-cfgfacade";
    private static final String separatorStr = ".";
    private static final char separatorChar = '.';
    /**
     * The brackets wrap a sibling index onto a key, so "a" becomes "a(0)", "a(1)" and so on.
     */
    private static final String openBracket = "(";
    private static final String closeBracket = ")";

    /**
     * Implementation of the Xml Store
     * 
     * @param params the store parameters
     */
    public XmlStore(Map<String, Object> params) {
        super(new XMLConfiguration(), params);
        // Stops the configuration from splitting values at list delimiters, so a value with commas
        // is read as one string.
        config.setDelimiterParsingDisabled(true);
    }

    @Override
    public InputStream getAsInputStream() throws ConfigurationException {
        // The document is deep-cloned so that removing nodes leaves the loaded configuration
        // untouched.
        Document document = (Document) config.getDocument().cloneNode(true);

        // Get all the nodes with tag name
        NodeList serviceNodes = document.getElementsByTagName(XML_ELEMENT);
        // the node list is live, so walk it backwards while removing
        for (int i = serviceNodes.getLength() - 1; i >= 0; i--) {
            Node node = serviceNodes.item(i);
            // remove this node
            node.getParentNode().removeChild(node);
        }

        // transform the xml doc into bytes
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        StreamResult outStreamResult = new StreamResult(outStream);
        Source xmlSource = new DOMSource(document);
        try {
            // A default transformer copies the DOM unchanged into the byte stream.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.transform(xmlSource, outStreamResult);
        } catch (TransformerException tce) {
            throw new ConfigurationException(tce);
        }
        return new ByteArrayInputStream(outStream.toByteArray());
    }

    @Override
    public String getHandlerKey() {
        return XML_ELEMENT + ".handler";
    }

    @Override
    public String getEncryptedPropertiesKey() {
        return XML_ELEMENT + ".encrypted";
    }

    
    @Override
    public String getSystemPropertiesKey() {
        return XML_ELEMENT + ".system";
    }

    @Override
    public String getSecurityPropertiesKey() {
        return XML_ELEMENT + ".security";
    }

    @Override
    public String getSkipWinConversionKey() {
        return XML_ELEMENT + ".skipWinConversion";
    }

    @Override
    public List<String> getIndexedKeys(String mainKey) {
        // The first call starts with an empty list, so the head key itself is the first parent
        // key.
        return getIndexedSubKeys(new ArrayList<String>(), getHead(mainKey), getTail(mainKey));
    }

    private List<String> getIndexedSubKeys(List<String> indexedKeys, String headKey, String tailKey) {
        ArrayList<String> result = new ArrayList<String>();
        ArrayList<String> parentKeys = new ArrayList<String>();
        // On later levels each indexed parent key found so far is joined to the current head.
        if (indexedKeys.isEmpty()) {
            parentKeys.add(headKey);
        } else {
            for (String indexedKey : indexedKeys) {
                parentKeys.add(indexedKey + separatorStr + headKey);
            }
        }
        for (String parentKey : parentKeys) {
            List<HierarchicalConfiguration> confs = config.configurationsAt(parentKey);
            // The index counts every sub-configuration, including skipped ones, so "(i)" stays the
            // node's position among its siblings.
            int i = 0;
            for (HierarchicalConfiguration conf : confs) {
                // Example for "a.b": at level "a", only the "a" nodes that contain "b" are kept.
                // At the last level the tail is empty, so every node found is kept.
                if (tailKey.isEmpty() || conf.containsKey(tailKey)) {
                    // Add a type of xpath
                    result.add(parentKey + openBracket + i + closeBracket);
                }
                i++;
            }

        }

        if (tailKey.isEmpty()) {
            return result;
        } else {
            // Recursion ends when getTail returns an empty string, which happens once the key has
            // no separator left.
            return getIndexedSubKeys(result, getHead(tailKey), getTail(tailKey));
        }
    }

    /**
     * Finds the first separator that is not part of a doubled "..". For "a..b.c", the dots at 1
     * and 2 are skipped, so the result is 4. The method returns -1 when no single dot remains.
     */
    protected int firstSeparatorIndex(String key) {
        int separatorIndex = key.indexOf(separatorChar);
        if (separatorIndex == -1)
            return separatorIndex;
        String temString = key;
        int tmpIndex = separatorIndex;
        while (temString.substring(tmpIndex + 1, tmpIndex + 2).equals(separatorStr)) {
            temString = temString.substring(tmpIndex + 2, temString.length());
            tmpIndex = temString.indexOf(separatorChar);
            if (tmpIndex == -1)
                return -1;
            separatorIndex += tmpIndex + 2;
        }
        return separatorIndex;
    }

    /**
     * Get the first part of the prefix key
     */
    protected String getHead(String key) {
        int separatorIndex = firstSeparatorIndex(key);
        if (separatorIndex == -1)
            return key;
        return key.substring(0, separatorIndex);
    }

    protected String getTail(String key) {
        int separatorIndex = firstSeparatorIndex(key);
        if (separatorIndex == -1)
            return "";
        // Everything after the separator is returned, so "a..b.c" gives the tail "c" and the head
        // "a..b".
        return key.substring(separatorIndex + 1, key.length());
    }
}

/*
 * Stores configuration as XML through an XMLConfiguration held by the FileStore base.
 * getAsInputStream writes out a deep copy of the document with every
 * com-zalmeto-eda-crypto-cfgfacade element removed. The key getters put the handler, encryption,
 * system, security and Windows-conversion settings under that same element. getIndexedKeys splits
 * a dotted key with getHead and getTail, then expands it one level at a time into indexed keys
 * such as a(0).b(1).
 */
package com.zalmeto.eda.crypto.cfgfacade.storeimpl;

import com.zalmeto.eda.security.util.xml.XXERestrictionUtil;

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

public class XmlStore extends FileStore<XMLConfiguration> {

	/**
	 * The top level XML key element for which property attributes should not be written.
	 */
	private static final String XML_ELEMENT = "com-zalmeto-eda-crypto-cfgfacade";

	private static final String SEPARATOR_STR = ".";
	private static final char SEPARATOR_CHAR = '.';
	private static final String OPEN_BRACKET = "(";
	private static final String CLOSE_BRACKET = ")";
	
	public XmlStore(Map<String, Object> params) {
		super(new XMLConfiguration(), params);
		// values are kept whole instead of being split into lists on the delimiter
		config.setDelimiterParsingDisabled(true);
	}

	@Override
	public InputStream getAsInputStream() throws ConfigurationException {
        // The copy is deep so that removing nodes below leaves the live configuration untouched.
        Document document = (Document) config.getDocument().cloneNode(true);
        NodeList serviceNodes = document.getElementsByTagName(XML_ELEMENT);
        // the node list is live, so walk it backwards while removing
        for (int i = serviceNodes.getLength() - 1; i >= 0; i--) {
            Node node = serviceNodes.item( i );
            node.getParentNode().removeChild( node );
        }
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		StreamResult outStreamResult = new StreamResult(outStream);
		Source xmlSource = new DOMSource(document);
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			XXERestrictionUtil.protectAgainstXXE(factory);
			Transformer transformer = factory.newTransformer();
			transformer.transform(xmlSource, outStreamResult);
		} catch (TransformerException tce) {
			throw new ConfigurationException(tce);
		}
		return new ByteArrayInputStream(outStream.toByteArray());
	}

	@Override
	public String getHandlerKey() {
		// Each settings key nests under XML_ELEMENT, the element that getAsInputStream strips from
		// its output.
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
		return getIndexedSubKeys(new ArrayList<>(), getHead(mainKey), getTail(mainKey));
	}

	/**
	 * Each call expands one key segment: every key already indexed (or headKey alone on the first
	 * call) becomes a parent, and each node under it gets its position index. Example: for a.b
	 * with two a nodes where only the first holds b, the first pass yields a(0); the recursion on
	 * b then yields a(0).b(0) and a(0).b(1) when that a holds two b nodes.
	 */
	private List<String> getIndexedSubKeys(List<String> indexedKeys, String headKey, String tailKey) {
		List<String> result = new ArrayList<>();
		List<String> parentKeys = new ArrayList<>();
		if(indexedKeys.isEmpty()) {
			parentKeys.add(headKey);
		} else {
			for(String indexedKey : indexedKeys) {
				parentKeys.add(indexedKey + SEPARATOR_STR + headKey);
			}
		}
		for(String parentKey : parentKeys) {
			List<HierarchicalConfiguration> confs = config.configurationsAt(parentKey);
			// The index counts every node, including those skipped for lacking tailKey, so it
			// matches each node's position.
			int i = 0;
			for(HierarchicalConfiguration conf : confs) {
				if(tailKey.isEmpty() || conf.containsKey(tailKey)) {
					result.add(parentKey + OPEN_BRACKET + i + CLOSE_BRACKET);
				}
				i++;
			}
		}
		// An empty tail means the last segment has just been expanded.
		if(tailKey.isEmpty()) {
			return result;
		}
		return getIndexedSubKeys(result, getHead(tailKey), getTail(tailKey));
	}

	/**
	 * Returns the first separator that is not part of a doubled pair, or -1. Example: in a..b.c
	 * the first dot is at 1 and is doubled, so the search goes on in b.c, finds a dot at 1 there
	 * and returns 1 + 1 + 2 = 4.
	 */
	protected int firstSeparatorIndex(String key) {
		int separatorIndex = key.indexOf(SEPARATOR_CHAR);
		if(separatorIndex == -1) {
			return separatorIndex;
		}

		String temString = key;
		int tmpIndex = separatorIndex;
		//a doubled separator is an escaped one, so skip past it to the next separator
		while(temString.substring(tmpIndex + 1, tmpIndex + 2).equals(SEPARATOR_STR)) {
			//cut the string after the doubled separator and find the next separator
			temString = temString.substring(tmpIndex + 2, temString.length());
			tmpIndex = temString.indexOf(SEPARATOR_CHAR);
			if(tmpIndex == -1) {
				return -1;
			}
			//add to the separatorIndex
			separatorIndex += tmpIndex + 2;
		}
		return separatorIndex;
	}

	protected String getHead(String key) {
		int separatorIndex = firstSeparatorIndex(key);
		if(separatorIndex == -1) {
			return key;
		}
		// For a..b.c this gives a..b, so the doubled separator stays in the head.
		return key.substring(0, separatorIndex);

	}

	protected String getTail(String key) {
		int separatorIndex = firstSeparatorIndex(key);
		if(separatorIndex == -1) {
			// A key with no usable separator has an empty tail, which ends the recursion in
			// getIndexedSubKeys.
			return "";
		}
		return key.substring(separatorIndex + 1, key.length());
	}
}

package com.zalmeto.eda.enterprise.da.util;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.core.xml.XmlHelper;
import com.zalmeto.eda.enterprise.da.mapping.MappingConfig;
import com.zalmeto.eda.security.util.LoggerUtilities;
import com.zalmeto.stratman.datasources.runtime.IData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public enum XmlDocumentBuilder {

	INSTANCE;
	
	private Logger logger = LoggerFactory.getLogger(XmlDocumentBuilder.class);
	
	/**
	 * This will build out the XML structure in the correct format. 
	 * Each output value is placed at the XPath expression of its mapping.
	 * 
	 * @param daDataArray The array of DAData that holds the
	 * values set by DA for the output layouts.
	 * @param mappingList The list of the mapping configurations
	 * @return The fully built XML Document
	 * @throws InterfaceBrokerSystemException If a layout is missing or a value cannot be formatted
	 */
	public Document buildXMLDocument(IData[] daDataArray, List<MappingConfig> mappingList) throws InterfaceBrokerSystemException {
		XmlHelper xmlHelper = XmlHelper.getInstance();
		Document doc = xmlHelper.createDocument();
		DAValueFormatter formatter = DAValueFormatter.getInstance();
		
		for (MappingConfig config : mappingList) {
			// Only output mappings are written, and all others are skipped.
			if (config.getMappingType().isOutput()) {
	    		String layoutName = config.getLayoutName();
	    		// A missing layout fails the whole build with 02045, even if other mappings could
	    		// have been written.
	    		IData daData = findDADataForLayout(daDataArray, layoutName);
	    		if (daData != null) {
	    			String externalName = config.getExternalName();
	    			Object value = daData.getValue(externalName);
	    			String xpath = config.getXpathExpression();
	    			if (value != null) {
		    			String valueStr = formatter.formatValue(value, config);
		    			xmlHelper.setValueByXPath(doc, xpath, valueStr);
	    			} else {
	    				// A mandatory mapping with no value is logged and still passed to the
	    				// document with a null value. An optional one is left out entirely.
	    				if (config.isMandatory()) {
	    					logger.warn(LoggerUtilities.getSLF4JMessage("No value returned from DA for mandatory characteristic [{}]", 
	    							config.getMapKey()));
							xmlHelper.setValueByXPath(doc, xpath, null);
	    				}
	    			}
	    		} else {
	    			throw new InterfaceBrokerSystemException("02045", config.getLayoutName());
	    		}
			}
		}
		return doc;
	}
	
	/**
	 * Returns the first data object whose layout matches exactly, or null if none does. Array
	 * elements and their layouts must not be null.
	 */
	private IData findDADataForLayout(IData[] daDataArray, String layoutName) {
		for (IData daData : daDataArray) {
			if (daData.getLayout().equals(layoutName)) {
				return daData;
			}
		}
		return null;
	}
	
}

/*
 * Holds mapped values in a hierarchical data source and converts them to other shapes: XPath-style
 * reads and writes, a nested map renamed by name or short name with per-value conversion,
 * flattened key maps, and a simple XML rendering. Values added by short-name path before a data
 * model is known are buffered in valuesByShortNameXPath and replayed through add once
 * setIbDataModel supplies the model, or at once if it is already set. Model-based conversions look
 * up each key in the IbDataModel node tree, throw a system exception for a path the model lacks,
 * and record conversion failures in errorParamsList.
 */
package com.zalmeto.eda.enterprise.ibdm.impl;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerBusinessException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerSystemException;
import com.zalmeto.eda.enterprise.ibdm.IbDataModel;
import com.zalmeto.eda.enterprise.ibdm.IbDataModelNode;
import com.zalmeto.eda.enterprise.ibdm.IbDataObject;
import com.zalmeto.eda.enterprise.ibdm.datasource.IbDataSource;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataSourceException;
import com.zalmeto.eda.enterprise.ibdm.map.utils.IbDataObjectMapUtils;
import com.zalmeto.eda.enterprise.ibdm.map.utils.IbDataObjectTypeConverter;
import com.zalmeto.eda.enterprise.ibdm.path.utils.PathUtils;
import com.zalmeto.eda.enterprise.ibdm.value.converter.IbDataObjectValueConverter;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultIbDataObjectImpl implements IbDataObject {
    private static final long serialVersionUID = -3436656755553622623L;

    private static final transient Logger LOGGER = LoggerFactory.getLogger(DefaultIbDataObjectImpl.class);
    /**
     * Dot-style keys have no prefix or suffix, e.g. a.b.c, while the XPath set below gives
     * /a/b/c/value(); flattenMapEntries also picks the per-leaf conversion by comparing the
     * delimiter with these constants.
     */
    protected static final String FLATTENED_MAP_KEY_PREFIX = "";
    protected static final String FLATTENED_MAP_KEY_DELIMITER = ".";
    protected static final String FLATTENED_MAP_KEY_SUFFIX = "";
    protected static final String XPATH_FLATTENED_MAP_KEY_PREFIX = "/";
    protected static final String XPATH_FLATTENED_MAP_KEY_DELIMITER = "/";
    protected static final String XPATH_FLATTENED_MAP_KEY_SUFFIX = "/value()";

    protected IbDataSource dataSource;
    protected IbDataModel ibdm;
    /**
     * Each conversion failure adds {hierarchy path, original value text, exception message};
     * nothing here clears it, so it grows across calls and is handed whole to thrown business
     * exceptions and to getConversionErrorParamsList.
     */
    private List<String[]> errorParamsList = new ArrayList<String[]>();
    
    /**
     * Buffer for short-name writes awaiting a model, guarded by synchronizing on itself. Keys are
     * arrays, which HashMap compares by identity, so two arrays with equal contents remain
     * separate entries.
     */
    protected final Map<String[], Object> valuesByShortNameXPath = new HashMap<String[], Object>();

    /**
     * Constructor
     * 
     * @param dataSource
     */
    public DefaultIbDataObjectImpl(IbDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public List<String> setIbDataModel(IbDataModel ibdm) throws IbDataModelException {
    	List<String> list;
        // Setting the model and flushing the buffer share the lock used by addByShortName, so a
        // concurrent short-name write either reaches the buffer before the flush or sees the new
        // model. Unresolved paths come back in the list here rather than as an exception.
        synchronized (valuesByShortNameXPath) {
            this.ibdm = ibdm;
            list = handleValuesAddedByShortName();
        }
        return list;
    }

    @Override
    public IbDataModel getIbDataModel() {
        return ibdm;
    }

    @Override
    public Object getValue(String mapping) {
        // The mapping is split into XPath tokens and turned into hierarchy names before the
        // lookup; a data source failure is logged and rethrown as IllegalArgumentException.
        String[] xpathTokens = PathUtils.splitXPath(mapping);
        String[] ibdoHierarchy;
        try {
            ibdoHierarchy = PathUtils.convertToHierarchy(xpathTokens);
            return dataSource.getValue(ibdoHierarchy);
        } catch (IbDataSourceException e) {
        	LOGGER.error("Exception occurred while getting value for mapping", e);
            throw new IllegalArgumentException("Error getting value for mapping " + mapping, e);
        }
    }

    @Override
    public Map<String, Object> getHierarchicalMappingValues() {
        return dataSource.getHierarchicalMap();
    }

    @Override
    public Map<String, Object> getHierarchicalMappingValues(NameType nameType, IbDataObjectValueConverter valueConverter, boolean accumulateErrors) throws InterfaceBrokerException {
        // Only the first key of the source map is inspected. If the model treats it as a top-level
        // node, the result is wrapped under that key and the walk starts from that key's children,
        // still matched against the model's root nodes; otherwise the result is wrapped under the
        // model's name and the whole map is walked. An empty source map gives rootName "", which
        // normally takes the second branch.
        Map<String, Object> hierarchicalValuesMapByName = getHierarchicalMappingValues();
        Map<String, Object> resultHierarchicalValuesMap = new LinkedHashMap<String, Object>();
        Map<String, Object> currentValuesMap = hierarchicalValuesMapByName;
        Map<String, Object> currentResultValuesMap = resultHierarchicalValuesMap;
        Map<String, IbDataModelNode> ibdmNodes = ibdm.getRootNodes();
        String rootName = "";
        if (!hierarchicalValuesMapByName.isEmpty()) {
            rootName = hierarchicalValuesMapByName.keySet().iterator().next();
        }
        String currentFullHierarchy;
        if (ibdm.isTopLevelNode(rootName)) {
            Map<String, Object> childMap = new LinkedHashMap<String, Object>();
            currentResultValuesMap.put(rootName, childMap);
            currentResultValuesMap = childMap;
            currentValuesMap = (Map<String, Object>) hierarchicalValuesMapByName.get(rootName);
            currentFullHierarchy = rootName;
        } else {
            Map<String, Object> childMap = new LinkedHashMap<String, Object>();
            currentResultValuesMap.put(ibdm.getIbdmName(), childMap);
            currentResultValuesMap = childMap;
            currentFullHierarchy = ibdm.getIbdmName();
        }
        buildChildMappingValues(ibdmNodes, currentValuesMap, currentResultValuesMap, currentFullHierarchy, nameType, valueConverter, accumulateErrors);
        return resultHierarchicalValuesMap;
    }

    @Override
    public String convertMappedValuesToXML() {
        Map<String, Object> ibdoMap = dataSource.getHierarchicalMap();
        // Nested maps become Element blocks and leaf values Attribute blocks under Root, e.g.
        // {a={b=1}} gives
        // <Root><Element><name>a</name><Attribute><name>b</name><value>1</value></Attribute></Element></Root>.
        StringBuilder sb = new StringBuilder("<Root>");
        buildString(ibdoMap, sb);
        return sb.append("</Root>").toString();
    }

    @Override
    public void add(String[] xpathTokens, Object value) {
        String[] ibdoHierarchy;
        try {
            // Tokens are turned into hierarchy names before writing; a data source failure is
            // logged at debug level and rethrown as IllegalArgumentException.
            ibdoHierarchy = PathUtils.convertToHierarchy(xpathTokens);
            dataSource.add(ibdoHierarchy, value);
        } catch (IbDataSourceException e) {
        	LOGGER.debug("Exception occurred while adding value to IBDO", e);
            throw new IllegalArgumentException("Error adding value to IBDO", e);
        }
    }

	@Override
	public void addByShortName(String[] shortNameXPathTokens, Object value) throws IbDataModelException {
        synchronized (valuesByShortNameXPath) {
            // The value is always buffered first; with a model present the whole buffer is
            // flushed, resolvable paths are written, and only the first unresolved path is
            // reported, as error 27010.
            valuesByShortNameXPath.put(shortNameXPathTokens, value);
            if (ibdm != null) {
            	List<String> unhandled = handleValuesAddedByShortName();
                if(!unhandled.isEmpty()) {
                	throw new IbDataModelException("27010", unhandled.get(0));
                }
            }
        }
	}

    @Override
    public Map<String, Object> getFlattenedMappingValues() throws InterfaceBrokerException {
        Map<String, Object> ibdoMap = dataSource.getHierarchicalMap();
        Map<String, Object> flatMap = new LinkedHashMap<String, Object>();
        // With a model set, each leaf value is converted from its string form and failures are
        // only recorded; without a model, values are copied as they are.
        flattenMapEntries(flatMap, ibdoMap, FLATTENED_MAP_KEY_PREFIX, FLATTENED_MAP_KEY_DELIMITER, FLATTENED_MAP_KEY_SUFFIX);
        return postProcessFlattenedMap(flatMap);
    }

    @Override
    public Map<String, Object> getIbDataModelFlattenedMappingValues() throws InterfaceBrokerException {
        Map<String, Object> ibdoMap = dataSource.getHierarchicalMap();
        Map<String, Object> flatMap = new LinkedHashMap<String, Object>();
        // With a model set, each leaf is converted to a string, and the first conversion failure
        // aborts with a business exception.
        flattenMapEntries(flatMap, ibdoMap, XPATH_FLATTENED_MAP_KEY_PREFIX, XPATH_FLATTENED_MAP_KEY_DELIMITER, XPATH_FLATTENED_MAP_KEY_SUFFIX);
        return postProcessIbDataModelFlattenedMap(flatMap);
    }

    protected void buildChildMappingValues(Map<String, IbDataModelNode> ibdmNodes, Map<String, Object> hierarchicalValuesMap, Map<String, Object> hierarchicalResultValuesMap, String currentFullHierarchy,
            NameType resultValueNameType, IbDataObjectValueConverter valueConverter, boolean accumulateErrors) throws InterfaceBrokerException {
        // Recursion moves down the source map and the model in step: each key, with its array
        // index stripped, must name a node at the current model level, and hierarchyString grows
        // by a dot per level. An unknown key aborts with system error 27004 carrying that path.
        for (Entry<String, Object> entry : hierarchicalValuesMap.entrySet()) {
            String key = entry.getKey();
            String hierarchyString = currentFullHierarchy + '.' + key;
            String ibdmNodeName = IbDataObjectMapUtils.stripArrayIndex(key);
            IbDataModelNode ibdmNode = ibdmNodes.get(ibdmNodeName);

            if (ibdmNode != null) {            	
            	buildIbdmNode(hierarchicalResultValuesMap, resultValueNameType, valueConverter, accumulateErrors, entry, hierarchyString, ibdmNode);
            } else {
                throw new InterfaceBrokerSystemException("27004", new String[] { hierarchyString });
            }
        }
    }

	private void buildIbdmNode(Map<String, Object> hierarchicalResultValuesMap,
			NameType resultValueNameType, IbDataObjectValueConverter valueConverter,
			boolean accumulateErrors, Entry<String, Object> entry, String hierarchyString, IbDataModelNode ibdmNode)
			throws InterfaceBrokerException {
		String key = entry.getKey();
		Object value = entry.getValue();
		String resultValueKey;
		// SHORTNAME swaps in the node's short name while PathUtils.copyArrayIndex keeps the source
		// key's array index; any other name type keeps the source key unchanged.
		if (resultValueNameType == NameType.SHORTNAME) {
		    resultValueKey = PathUtils.copyArrayIndex(key, ibdmNode.getShortName());
		} else {
		    resultValueKey = key;
		}

		// The new result map is placed under its key before recursing, so children fill it in
		// source order and walk the node's own children.
		if (value instanceof Map) {
		    Map<String, Object> currentValuesMap = (Map<String, Object>) value;
		    Map<String, Object> currentResultValuesMap = new LinkedHashMap<String, Object>();
		    hierarchicalResultValuesMap.put(resultValueKey, currentResultValuesMap);
		    buildChildMappingValues(ibdmNode.getChildren(), currentValuesMap, currentResultValuesMap, hierarchyString, resultValueNameType, valueConverter, accumulateErrors);
		} else {
		    try {
		        Object convertedValue = valueConverter.convertValue(hierarchyString, value, ibdmNode);
		        hierarchicalResultValuesMap.put(resultValueKey, convertedValue);
		    } catch (Exception e) {
		    	// The failure is recorded in either mode; with accumulateErrors the error is
		    	// logged, that key is left out of the result and the walk continues, otherwise
		    	// business error 27003 is thrown with the whole error list so far.
		    	errorParamsList.add(new String[] { hierarchyString, value.toString(), e.getMessage() });
		        if (accumulateErrors) {
		        	LOGGER.error(LoggerUtilities.getSLF4JMessage("Error converting value for [{}]. Original value [{}]",	hierarchyString, value.toString()), e);	
		        } else {		            
		            throw new InterfaceBrokerBusinessException("27003", e, errorParamsList);		            
		        }
		    }
		}
	}

    protected void buildString(Map<String, Object> hierarchicalMap, StringBuilder sb) {
        for (Entry<String, Object> entry : hierarchicalMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                sb.append("<Element><name>").append(entry.getKey()).append("</name>");
                buildString((Map<String, Object>) value, sb);
                sb.append("</Element>");
            } else {
                sb.append("<Attribute><name>").append(entry.getKey()).append("</name><value>").append(value).append("</value></Attribute>");
            }
        }
    }

    protected void flattenMapEntries(Map<String, Object> flatMap, Map<String, Object> hierarchicalMap, String prefix, String delimiter, String suffix) throws InterfaceBrokerException {
        for (Entry<String, Object> entry : hierarchicalMap.entrySet()) {
            // Each key is appended to the path built so far; a nested map passes prefix plus key
            // plus delimiter down as its prefix, and the suffix is added only at leaves, e.g.
            // {a={b=1}} gives /a/b/value() in XPath mode and a.b in dot mode.
            StringBuilder sb = new StringBuilder(prefix).append(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Map) {
                flattenMapEntries(flatMap, (Map<String, Object>) value, sb.append(delimiter).toString(), delimiter, suffix);
            } else {
                String key = sb.append(suffix).toString();
                if (ibdm != null) {
                    // With a model, the XPath delimiter converts values to strings and the dot
                    // delimiter converts from strings; a delimiter matching neither adds nothing
                    // for that leaf.
                    if (delimiter.equals(XPATH_FLATTENED_MAP_KEY_DELIMITER)) {
                        processXPathFlattenedMapEntry(key, flatMap, value);
                    } else if (delimiter.equals(FLATTENED_MAP_KEY_DELIMITER)) {
                        processFlattenedMapEntry(key, flatMap, value);
                    }
                } else {
                    flatMap.put(key, value);
                }
            }
        }
    }

    private void processFlattenedMapEntry(String key, Map<String, Object> flatMap, Object value) throws InterfaceBrokerSystemException {
        // A path missing from the model throws 27004; a failed conversion is only recorded in
        // errorParamsList and that key is left out of the flat map, so the caller gets a partial
        // result.
        String[] hierarchyTokens = PathUtils.splitHierarchy(key);
        IbDataModelNode ibdmNode = ibdm.getNode(hierarchyTokens);
        if (ibdmNode == null) {
            throw new InterfaceBrokerSystemException("27004", new String[] { key });
        }
        try {
            flatMap.put(key, IbDataObjectTypeConverter.getInstance().convertFromString(key, value.toString(), ibdmNode));

        } catch (Exception e) {
            String hierarchyString = PathUtils.joinHierarchy(hierarchyTokens);
            errorParamsList.add(new String[] { hierarchyString, value.toString(), e.getMessage() });
        }
    }
    
    protected void processXPathFlattenedMapEntry(String key, Map<String, Object> flatMap, Object value) throws InterfaceBrokerException {
        // An unknown path gives 27005; unlike the dot variant, a conversion failure is recorded
        // and then thrown as 27003, stopping the flattening.
        String[] xpath = PathUtils.splitXPath(key);
        String[] hierarchyTokens = PathUtils.convertToHierarchy(xpath);
        IbDataModelNode ibdmNode = ibdm.getNode(hierarchyTokens);
        if (ibdmNode == null) {
            throw new InterfaceBrokerSystemException("27005", new String[] { key });
        }
        try {
        	flatMap.put(key, IbDataObjectTypeConverter.getInstance().convertToString(key, value, ibdmNode));
        } catch (Exception e) {
        	String hierarchyString = PathUtils.joinHierarchy(hierarchyTokens);
        	errorParamsList.add(new String[] {hierarchyString, value.toString(), e.getMessage()});
        	throw new InterfaceBrokerBusinessException("27003", e, errorParamsList);
        }
    }

    /**
     * Hook for subclasses; the default returns the flattened map unchanged, as does the XPath hook
     * below.
     */
    protected Map<String, Object> postProcessFlattenedMap(Map<String, Object> flatMap) {
        return flatMap;
    }

    protected Map<String, Object> postProcessIbDataModelFlattenedMap(Map<String, Object> flatMap) {
        return flatMap;
    }

	@Override
	public List<String[]> getConversionErrorParamsList() {
		return errorParamsList;
	}

	private List<String> handleValuesAddedByShortName() throws IbDataModelException {
		List<String> unhandledHierarchy = new ArrayList<String>();
        // Each buffered path is turned into short-name hierarchy tokens, resolved to full names
        // through the model, turned back into XPath and written through add. A path the model
        // cannot resolve adds the first error parameter of the exception to the returned list and
        // is skipped.
        for (Entry<String[], Object> shortNameXPathTokens : valuesByShortNameXPath.entrySet()) {
            String[] shortNameHierarchyTokens = PathUtils.convertToHierarchy(shortNameXPathTokens.getKey());
            String[] nameHierarchyTokens = null;
            try {
            	nameHierarchyTokens = PathUtils.convertToName(ibdm, shortNameHierarchyTokens);
            } catch(IbDataModelException e) {
            	unhandledHierarchy.add(e.getErrorParams()[0]);
            }
            if(nameHierarchyTokens != null) {
            	String[] nameXPathTokens =PathUtils.convertToXPath(nameHierarchyTokens);
            	add(nameXPathTokens, shortNameXPathTokens.getValue());
            }            
        }
        // The buffer is emptied even when some paths failed, so unresolved values are dropped, not
        // kept for a later model.
        valuesByShortNameXPath.clear();
        return unhandledHierarchy;
	}
}

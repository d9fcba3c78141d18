package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.framework.runtime.common.values.DataType;
import com.zalmeto.eda.framework.runtime.common.values.ISMValue;
import com.zalmeto.eda.framework.runtime.common.values.ISMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.SMValueFactory;
import com.zalmeto.eda.framework.runtime.common.values.ValueException;
import com.zalmeto.eda.framework.runtime.pdm.ValueIOException;
import com.zalmeto.eda.runtime.common.da.helper.walker.CharacteristicValueExtractor;
import com.zalmeto.eda.runtime.common.da.helper.walker.CharacteristicValueResetter;
import com.zalmeto.eda.runtime.common.da.helper.walker.CharacteristicValueSetter;
import com.zalmeto.eda.runtime.common.da.helper.walker.HierarchicalPdsWalker;
import com.zalmeto.eda.runtime.common.da.helper.walker.HierarchicalPdsWalkerException;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 *
 * PdsHelper is responsible to extract and update the values of the DA data sources.
 * It is a common entry point of operations for the PDS
 *
 */
@ProviderType
public final class PdsHelper {

    private static final String INVALID_NAME_PROVIDED = "Invalid name provided: ";
    private static final String MISSING_MAPPING_ENTRY_FOR = "Missing MappingEntry for ";


    private static final String VALUE_OF_TYPE = "Value of type ";
    private static final String IS_NOT_SUPPORTED_FOR_TYPE = " is not supported for type ";


	private static final String HIERARCHY_DELIMITER = ".";
	/**
	 * The delimiter is escaped because a bare "." in a regex matches any character, and split
	 * would then return no segments.
	 */
	private static final Pattern DOT_PATTERN = Pattern.compile("\\" + HIERARCHY_DELIMITER);
	private static final NoValueHandler DEFAULT_NOVALUEHANDLER = NoValueHandler.DO_NOTHING;
	/**
	 * Used only by the shorter getValueMap overloads; reset passes its own value.
	 */
	private static final boolean DEFAULT_GROUPINDEX_PRESENT_FOR_ATOMIC = true;

	/**
	 * Keys are the data-type names held by MappingEntry; an unknown name makes getDataTypeFor
	 * return null. The map is filled once here and only read afterwards.
	 */
	private static final Map<String,DataType> DA_DATA_TYPES = new HashMap<>();

	static {
	    DA_DATA_TYPES.put("Any",DataType.ANY);
		DA_DATA_TYPES.put("BigDecimal",DataType.BIGDECIMAL);
		DA_DATA_TYPES.put("Boolean",DataType.BOOLEAN);
		DA_DATA_TYPES.put("Date", DataType.DATE);
		DA_DATA_TYPES.put("Numeric",DataType.NUMERIC);
        DA_DATA_TYPES.put("Integer",DataType.NUMERIC_INT);
        DA_DATA_TYPES.put("String",DataType.STRING);
	}

	/*
	 * Private constructor - to prevent instantiation
	 */
	private PdsHelper() {
	}

	/**
	 * Extracts values from specified IHierarchicalPhysicalDataSource and collects
	 * them into map for easy processing.
	 * <pre>
	 *   The flat map: &lt;String, ISMValue&gt; constructed basing on the characteristics of the specified PDS. Type of values is {@link ISMValue}
	 *   key: name of the characteristic, this is fully qualified path of the characteristic.
	 *     For hierarchical data the key is actually hierarchical.
	 *     e.g. Box.Band for {@link ISMValue} in the group Band, which is part of the group Box.
	 *     In case of arrays square brackets with array index are added at the end of the characteristic name.
	 *     e.g. Box.Band[1] for first item in array
	 *   value: ISMValue as is read from physical data source
	 *
	 * </pre>
	 *
	 * @param iHierarchicalPhysicalDataSource the iPhysicalDataSource
	 * @param mappingCharacteristicEntryMap the mapping characteristic entry map
	 * @param mappingGroupEntryMap the mapping group entry map
	 * @return the value map
	 * @throws PdsHelperException Exception to throw if unable to extract value from physical data source
	 */
	public static Map<String, Object> getValueMap(IHierarchicalPhysicalDataSource iHierarchicalPhysicalDataSource, Map<String, MappingEntry> mappingCharacteristicEntryMap, Map<String, GroupMappingEntry> mappingGroupEntryMap) throws PdsHelperException {
        return getValueMap(iHierarchicalPhysicalDataSource, mappingCharacteristicEntryMap, mappingGroupEntryMap, DEFAULT_NOVALUEHANDLER);
	}

	/**
	 * Gets the value map.
	 *
	 * @param iHierarchicalPhysicalDataSource the i hierarchical physical data source
	 * @param mappingCharacteristicEntryMap the mapping characteristic entry map
	 * @param mappingGroupEntryMap the mapping group entry map
	 * @param noValueHandler the no value handler
	 * @return the value map
	 * @throws PdsHelperException Exception to throw if unable to extract value from physical data source
	 */
	public static Map<String, Object> getValueMap(IHierarchicalPhysicalDataSource iHierarchicalPhysicalDataSource, Map<String, MappingEntry> mappingCharacteristicEntryMap, Map<String, GroupMappingEntry> mappingGroupEntryMap, NoValueHandler noValueHandler) throws PdsHelperException {
        return getValueMap(iHierarchicalPhysicalDataSource, mappingCharacteristicEntryMap, mappingGroupEntryMap, noValueHandler, DEFAULT_GROUPINDEX_PRESENT_FOR_ATOMIC);
	}

	/**
	 * Gets the value map.
	 *
	 * @param iHierarchicalPhysicalDataSource the i hierarchical physical data source
	 * @param mappingCharacteristicEntryMap the mapping characteristic entry map
	 * @param mappingGroupEntryMap the mapping group entry map
	 * @param noValueHandler the no value handler
	 * @param groupIndexPresentForAtomic flag telling if the grIndex tag is expected for atomic leaf characteristics (e.g. must be true for mapping with SMCatalog, false otherwise)
	 * @return the value map
	 * @throws PdsHelperException Exception to throw if unable to extract value from physical data source
	 */
	public static Map<String, Object> getValueMap(IHierarchicalPhysicalDataSource iHierarchicalPhysicalDataSource, Map<String, MappingEntry> mappingCharacteristicEntryMap, Map<String, GroupMappingEntry> mappingGroupEntryMap, NoValueHandler noValueHandler, boolean groupIndexPresentForAtomic) throws PdsHelperException {
		// LinkedHashMap keeps the keys in the order the walker adds them.
		Map<String, Object> valueMap = new LinkedHashMap<>();

		Iterator<String> iter = mappingCharacteristicEntryMap.keySet().iterator();
		if (iter.hasNext()) {
			// Only the first key is read. Every key is expected to start with the same root name
			// followed by a dot, and the text before the first dot is passed as both path
			// arguments of the walk. An empty mapping map returns an empty result without touching
			// the PDS.
			String key=iter.next();
			String pdsName = key.substring(0, key.indexOf('.'));
			try {
				HierarchicalPdsWalker walker=new HierarchicalPdsWalker(mappingCharacteristicEntryMap, mappingGroupEntryMap, groupIndexPresentForAtomic, new CharacteristicValueExtractor(valueMap, noValueHandler));
				walker.traversePds(pdsName, pdsName, iHierarchicalPhysicalDataSource);
			}
			catch (HierarchicalPdsWalkerException e) {
				throw new PdsHelperException("Unable to extract value from physical data source " + pdsName, e);
			}
		}
		return valueMap;
	}

	/**
	 * Resets all attributes of the specified PDS : cancel all modifications (set to NO_VALUE)
	 *
	 * @param iHierarchicalPhysicalDataSource the i hierarchical physical data source
	 * @param mappingCharacteristicEntryMap the mapping characteristic entry map
	 * @param mappingGroupEntryMap the mapping group entry map
	 * @throws PdsHelperException Exception to throw if unable to access to mapping object : java introspection
	 */
	public static void reset(IHierarchicalPhysicalDataSource iHierarchicalPhysicalDataSource, Map<String, MappingEntry> mappingCharacteristicEntryMap, Map<String, GroupMappingEntry> mappingGroupEntryMap) throws PdsHelperException {
		Iterator<String> iter = mappingCharacteristicEntryMap.keySet().iterator();
		if (iter.hasNext()) {
			// Same root-name rule as getValueMap: the first key must contain a dot, and an empty
			// mapping map makes this a no-op.
			String key=iter.next();
			String pdsName = key.substring(0, key.indexOf('.'));
			try {
				// Reset always walks with groupIndexPresentForAtomic false, whatever the other
				// operations use.
				HierarchicalPdsWalker walker=new HierarchicalPdsWalker(mappingCharacteristicEntryMap, mappingGroupEntryMap, false, new CharacteristicValueResetter());
				walker.traversePds(pdsName, pdsName, iHierarchicalPhysicalDataSource);
			}
			catch (HierarchicalPdsWalkerException e) {
				throw new PdsHelperException("Unable to reset value from physical data source " + pdsName, e);
			}
		}
	}

	/**
	 * <pre>
	 * Sets values to the specified physical data source from the map.
	 *
	 *   valueMap : the flat map: &lt;String, ISMValue&gt; constructed basing on the characteristics of the specified PDS. Type of values is {@link ISMValue}
	 *   sizeMap : for each group name (null if root group), number of elements to set (for arrays)
	 *
	 * </pre>
	 *
	 *
	 *
	 * @param iPhysicalDataSource the iPhysicalDataSource
	 * @param mappingCharacteristicEntryMap the mapping characteristic entry map
	 * @param mappingGroupEntryMap the mapping group entry map
	 * @param groupIndexPresentForAtomic flag telling if the grIndex tag is expected for atomic leaf characteristics (e.g. must be true for mapping with SMCatalog, false otherwise)
	 * @throws PdsHelperException Exception to throw if unable to access to mapping object : java introspection
	 */
	public static void setValuesFromMap(Map<String, Object> valueMap, Map<String,Integer> sizeMap, IHierarchicalPhysicalDataSource iPhysicalDataSource, Map<String, MappingEntry> mappingCharacteristicEntryMap, Map<String, GroupMappingEntry> mappingGroupEntryMap, boolean groupIndexPresentForAtomic) throws PdsHelperException {
		Iterator<String> iter = mappingCharacteristicEntryMap.keySet().iterator();
		if (iter.hasNext()) {
			// Same root-name rule as getValueMap; an empty mapping map writes nothing.
			String key=iter.next();
			String pdsName = key.substring(0, key.indexOf('.'));
			try {
				HierarchicalPdsWalker walker=new HierarchicalPdsWalker(mappingCharacteristicEntryMap, mappingGroupEntryMap, groupIndexPresentForAtomic, new CharacteristicValueSetter(valueMap, sizeMap));
				walker.traversePds(pdsName, pdsName, iPhysicalDataSource);
			}
			catch (HierarchicalPdsWalkerException e) {
				throw new PdsHelperException("Fail to set values to physical data source " + pdsName, e);
			}
		}
	}

	/**
	 * Set non-hierarchical value to be coherent with previously existing implementation.
	 * @deprecated Use setValue(String, Object, IHierarchicalPhysicalDataSource, Map, Map). This method does not handle the
	 * multi-level of arrays.
	 */
	@Deprecated
	public static void setValue(String name, String value, IHierarchicalPhysicalDataSource iHierarchicalPhysicalDataSource, Map<String, MappingEntry> mappingCharacteristicEntryMap, Map<String, GroupMappingEntry> mappingGroupEntryMap, String datePattern) throws PdsHelperException
	{
		// Segment 0 is the root and is never looked up. Each later segment may carry its own
		// 1-based index.
		String[] subnames= DOT_PATTERN.split(name);
		IHierarchicalPhysicalDataSource currentPds= iHierarchicalPhysicalDataSource;
		StringBuilder fullNameBuilder=new StringBuilder(subnames[0]);
		for (int index=1; index<subnames.length; index++)
		{
			String subname=subnames[index];
			int arrayIndex;
			ExtractAndStripArrayIndex extractAndStripArrayIndex = new ExtractAndStripArrayIndex(name, subname).invoke();
			subname = extractAndStripArrayIndex.getSubname();
			arrayIndex = extractAndStripArrayIndex.getArrayIndex();
			fullNameBuilder.append(HIERARCHY_DELIMITER);
			fullNameBuilder.append(subname);
			String fullName=fullNameBuilder.toString();
			if (index<(subnames.length-1))	//not last element of path => group
			{
				@SuppressWarnings("deprecation")
				GroupMappingEntry groupEntry =mappingGroupEntryMap.get(fullName);
				currentPds= deprecatedSetValueHandleGroupEntry(name, currentPds, arrayIndex, groupEntry);
			}
			else
			{
				MappingEntry mappingEntry= mappingCharacteristicEntryMap.get(fullName);
				// The early return only happens for a null value. Any other outcome ends the loop
				// anyway, because the leaf is always the last segment. A missing leaf entry writes
				// nothing.
				if (deprecatedSetValueHandleMappingEntry(name, value, datePattern, currentPds, arrayIndex, mappingEntry))
				{
					return;
				}
			}
		}
	}
	private static IHierarchicalPhysicalDataSource deprecatedSetValueHandleGroupEntry(String name, IHierarchicalPhysicalDataSource currentPds, int arrayIndex, GroupMappingEntry groupEntry) throws PdsHelperException {
		// A group missing from mappingGroupEntryMap is skipped, so the following segments are
		// resolved against the current PDS instead of a child.
		if (groupEntry!=null) {
            try
            {
                int groupIndex=groupEntry.getGroupIndex();
                currentPds = (IHierarchicalPhysicalDataSource)currentPds.getChild(groupIndex, arrayIndex);
            }
            catch (ValueIOException e)
            {
                throw new PdsHelperException(unableToRetrieveChildPds(name, arrayIndex), e);
            }
        }
		return currentPds;
	}

	private static boolean deprecatedSetValueHandleMappingEntry(String name, String value, String datePattern, IHierarchicalPhysicalDataSource currentPds, int arrayIndex, MappingEntry mappingEntry) throws PdsHelperException {
		if (mappingEntry!=null) {
			int charIndex=mappingEntry.getCharacteristicIndex();
			DataType dataType=getDataTypeFor(mappingEntry.getDataType());

			ISMValueFactory factory=SMValueFactory.getFactory();
			// A null value is passed straight through as a null ISMValue instead of being built by
			// the factory.
			if (value == null) {
				try {
					currentPds.setValue(charIndex, arrayIndex, null, factory);
					return true;
				} catch (ValueIOException e) {
					throw new PdsHelperException(unableToSetValueOfCharacteristic(name, null), e);
				}
			}
			deprecatedSetValueHandleNonNullValue(name, value, datePattern, currentPds, arrayIndex, mappingEntry, charIndex, dataType, factory);
		}
		return false;
	}
	private static void deprecatedSetValueHandleNonNullValue(String name, String value, String datePattern, IHierarchicalPhysicalDataSource currentPds, int arrayIndex, MappingEntry mappingEntry, int charIndex, DataType dataType, ISMValueFactory factory) throws PdsHelperException {
		if(DataType.DATE.equals(dataType)){
            // The text is parsed with java.time and then re-formatted with SimpleDateFormat using
            // the same pattern, so datePattern must be valid for both formatters and must describe
            // at least a full date. The re-formatted text, with any time of day set to midnight,
            // is what reaches the factory.
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
			Date dateValue;
            try {
				dateValue = parseDate(value, datePattern);
			} catch (DateTimeParseException ex) {
                // Parse failures are reported without the original exception as cause.
                throw new PdsHelperException(String.format("Not possible to convert value of \"%s\" to type %s", value, mappingEntry.getDataType()));
			}
			String preprocessedValue = sdf.format(dateValue);
            try {
                ISMValue smValue = factory.makeValue(dataType, preprocessedValue, datePattern);
                currentPds.setValue(charIndex, arrayIndex, smValue, factory);
            } catch (ValueException e) {
                throw new PdsHelperException(String.format("Unable to create SMValue for value: %s, datatype: %s, datePattern: %s",preprocessedValue, dataType, datePattern), e);
            } catch (ValueIOException e) {
                throw new PdsHelperException(unableToSetValueOfCharacteristic(name, preprocessedValue), e);
            }
        }
        else {
            try {
                ISMValue smValue = factory.makeValue(dataType, value, datePattern);
                currentPds.setValue(charIndex, arrayIndex, smValue, factory);
            } catch (ValueException e) {
                throw new PdsHelperException(String.format("Unable to create SMValue for value: %s, datatype: %s",value, dataType), e);
            } catch (ValueIOException e) {
                throw new PdsHelperException(unableToSetValueOfCharacteristic(name, value), e);
            }
        }
	}

	/**
	 * Indexed names are accepted: the lookup uses the index-free name, while the error message
	 * reports the name as given. Returns null when the entry's type name is not in DA_DATA_TYPES.
	 */
	public static DataType getDataType(String name, Map<String,MappingEntry> mappingCharacteristicEntryMap) throws PdsHelperException {
	    String nameWithoutIndexes = stripIndexes(name); // Strip the indexes so that the characteristic name matches what we have in the map.
	    MappingEntry mappingEntry = mappingCharacteristicEntryMap.get(nameWithoutIndexes);
        if(mappingEntry==null){
            throw new PdsHelperException(MISSING_MAPPING_ENTRY_FOR +name);
        }
        return getDataTypeFor(mappingEntry.getDataType());
	}

    /**
     * Set the value of a hierarchically mapped characteristic in the PDS
     * @param name The HierarchicalMapping-based name of the characteristic to write
     * @param value The value to write at the characteristic path specified by <code>name</code>. It is converted
     *              according to the data type of the mapped characteristic.
     * @param pds The IHierarchicalPhysicalDataSource to write to
     * @throws PdsHelperException a problem happened during write operation
     */
	public static void setValue(String name, Object value, IHierarchicalPhysicalDataSource pds, Map<String,MappingEntry> mappingCharacteristicEntryMap,
            Map<String, GroupMappingEntry> mappingGroupEntryMap) throws PdsHelperException {
	    StringBuilder sb = new StringBuilder(name.length());
	    int arrayIndex = 0;
	    IHierarchicalPhysicalDataSource currentPds = pds;
	    boolean readingFirstPart = true; // Root name, which is untouchable, is always first
	    boolean lastCharWasClosingBracket = false;  // After an array index the group has already been resolved

	    int index = 0;
	    while(index<name.length()) {
	        char c = name.charAt(index);
	        // arrayIndex is reset on every character, so only an index that closes the whole name
	        // survives the loop and is used for the leaf write below. Indexes that precede a dot
	        // have already been used by getPdsFromGroupMapping. For "Root.Box[2].Band[3]" the Box
	        // child is taken at index 1 and Band is written at index 2.
	        arrayIndex = 0;
	        switch(c) {
            case '.':
                if(readingFirstPart) {
                    readingFirstPart = false;
                } else {
                    // A group name followed directly by a dot carries no index, so its child is
                    // taken at index 0. When the dot follows "]", the group was already resolved
                    // at the bracket and must not be resolved twice. For "Root.A.b", A is resolved
                    // here at index 0.
                    if(!lastCharWasClosingBracket) {
                        currentPds = getPdsFromGroupMapping(sb, mappingGroupEntryMap, arrayIndex, currentPds, name);
                    }
                }
                sb.append(c);
                lastCharWasClosingBracket = false;
                break;
            case '[':
                int closingIndex = findIndexOfNextClosingSquareBracket(name, index);
                String intVal = name.substring(index + 1, closingIndex); // add 1 to skip the starting square bracket
                // Jumping to the closing bracket keeps the index digits out of sb, so sb stays the
                // index-free key the mapping maps use, e.g. "Root.Box.Band".
                index = closingIndex;
                arrayIndex = convertParsedArrayIndexToZeroBasedInt(name, intVal);
                if(index<name.length()-1) { // Not the last element of the path: descend into the group
                    currentPds = getPdsFromGroupMapping(sb, mappingGroupEntryMap, arrayIndex, currentPds, name);
                }
                lastCharWasClosingBracket = true;
                break;
            default:
                // This is a normal character in the hierarchy name. Append it and keep going.
                sb.append(c);
                lastCharWasClosingBracket = false;
            }
	        index++;
	    }

	    ISMValueFactory factory=SMValueFactory.getFactory();
        // After the loop, sb is the index-free characteristic path and currentPds is the innermost
        // group reached.
        MappingEntry mappingEntry = mappingCharacteristicEntryMap.get(sb.toString());
        if(mappingEntry==null){
            throw new PdsHelperException(MISSING_MAPPING_ENTRY_FOR + name);
        }
        int charIndex = mappingEntry.getCharacteristicIndex();
        DataType dataType = getDataTypeFor(mappingEntry.getDataType());
        try {
            // A null value yields a null ISMValue from getSMValue and is written without any type
            // check.
            ISMValue smValue = getSMValue(value, dataType.getName(), factory);
            currentPds.setValue(charIndex, arrayIndex, smValue, factory);
        } catch (ValueException e) {
            throw new PdsHelperException(unableToCreateSMValueForCharacteristic(sb.toString(), value, dataType), e);
        } catch (ValueIOException e) {
            throw new PdsHelperException(unableToSetValueOfCharacteristic(name, value), e);
        }

	}

    private static int convertParsedArrayIndexToZeroBasedInt(String sourceString, String parsedArrayIndex)
        throws PdsHelperException {
        try {
            // Names use 1-based indexes: "[1]" becomes 0. "[0]", negatives and non-integer text
            // are all rejected.
            int arrayIndex = Integer.parseInt(parsedArrayIndex) - 1;
            if(arrayIndex<0) {
                throw new PdsHelperException(INVALID_NAME_PROVIDED + sourceString);
            }
            return arrayIndex;
        } catch (NumberFormatException e) {
            throw new PdsHelperException(INVALID_NAME_PROVIDED + sourceString, e);
        }
    }

    private static int findIndexOfNextClosingSquareBracket(String searchString, int startIndex)
        throws PdsHelperException {
        // The search starts at the opening bracket; -1 means the name has no closing bracket.
        int closingIndex = StringUtils.indexOf(searchString, ']', startIndex);
        if(closingIndex==-1) {
            throw new PdsHelperException(INVALID_NAME_PROVIDED + searchString);
        }
        return closingIndex;
    }

    private static IHierarchicalPhysicalDataSource getPdsFromGroupMapping(StringBuilder sb, Map<String, GroupMappingEntry> mappingGroupEntryMap, int arrayIndex, IHierarchicalPhysicalDataSource currentPds, String name) throws PdsHelperException {
        // sb holds the index-free path of the group, e.g. "Root.Box". Unlike the deprecated
        // setter, a missing group entry is an error here.
        GroupMappingEntry groupEntry = mappingGroupEntryMap.get(sb.toString());
        if(groupEntry==null){
            throw new PdsHelperException("Missing GroupMappingEntry for " + sb.toString());
        }
        int groupIndex = groupEntry.getGroupIndex();
        try {
            currentPds = (IHierarchicalPhysicalDataSource) currentPds.getChild(groupIndex, arrayIndex);
        } catch (ValueIOException e) {
            throw new PdsHelperException(unableToRetrieveChildPds(name, arrayIndex), e);
        }
        return currentPds;
    }


	/**
	 * Sets values to the specified IHierarchicalPhysicalDataSource from hierarchical values map.
	 * <pre>
	 * Hierarchical map of {@link ISMValue}.
	 *   The root element is the only one.
	 *
	 *     rootName
	 * 	  /		 \                (hierarchical map)
	 * gA [1]	attr1      (map)             (single simple value)
	 *   /   \	   |        (null)              (empty simple value)
	 * gB [1] attr2       (array)            (empty array)
	 *          / \
	 *        10 22      (array)            (array with values)
	 *
	 * </pre>
	 * @param hierarchicalValuesMap the value map
	 * @param iPhysicalDataSource the i physical data source
	 * @param mappingCharacteristicEntryMap the mapping characteristic entry map
	 * @param mappingGroupEntryMap the mapping group entry map
	 * @throws PdsHelperException Exception to throw if unable to access to mapping object : java introspection
	 */
	public static void setValues(Map<String, Object> hierarchicalValuesMap, IHierarchicalPhysicalDataSource iPhysicalDataSource,
                                 Map<String, MappingEntry> mappingCharacteristicEntryMap, Map<String, GroupMappingEntry> mappingGroupEntryMap) throws PdsHelperException {

		// Only the first root entry is used. The map must hold at least one entry, and its value
		// must be a Map of children.
		String rootName=hierarchicalValuesMap.keySet().iterator().next();
		Map<String,Object> currentValuesMap=(Map<String,Object>)hierarchicalValuesMap.get(rootName);
        IHierarchicalPhysicalDataSource currentPds = iPhysicalDataSource;
		String valueFullHierarchy=rootName;
		String pdsFullHierarchy=rootName;
		traverseAndSetValues(currentValuesMap, currentPds, mappingCharacteristicEntryMap, mappingGroupEntryMap, valueFullHierarchy, pdsFullHierarchy);

	}

	private static void traverseAndSetValues(Map<String, Object> currentValuesMap, IHierarchicalPhysicalDataSource currentPds, Map<String, MappingEntry> mappingCharacteristicEntryMap, Map<String, GroupMappingEntry> mappingGroupEntryMap, String valueFullHierarchy, String pdsFullHierarchy) throws PdsHelperException {
		int arrayIndex;
		// A key may carry one 1-based index, such as "Box[2]".
		for (Map.Entry<String, Object> entry : currentValuesMap.entrySet()) {
			String subname=entry.getKey();
			valueFullHierarchy += HIERARCHY_DELIMITER + subname;
			ExtractAndStripArrayIndex extractAndStripArrayIndex = new ExtractAndStripArrayIndex(valueFullHierarchy, subname).invoke();
			subname = extractAndStripArrayIndex.getSubname();
			arrayIndex = extractAndStripArrayIndex.getArrayIndex();

			pdsFullHierarchy += HIERARCHY_DELIMITER + subname;
			Object value=entry.getValue();
			// A nested Map denotes a group and triggers descent. Anything else, including null, is
			// treated as a leaf value.
			if (value instanceof Map)
			{
				recursivelyProcessChildren(currentPds, mappingCharacteristicEntryMap, mappingGroupEntryMap, valueFullHierarchy, pdsFullHierarchy, arrayIndex, (Map<String,Object>)value);
			}
			else	//leaf: ISMValue
			{
				processLeaf(currentPds, mappingCharacteristicEntryMap, valueFullHierarchy, pdsFullHierarchy, arrayIndex, value);
			}

			// Both paths are cut back to the parent before the next sibling, which relies on entry
			// keys containing no dot. valueFullHierarchy keeps the indexes for messages, while
			// pdsFullHierarchy is the index-free mapping key. For parent "Root" and key "Box[2]",
			// the paths are "Root.Box[2]" and "Root.Box", with arrayIndex 1.
			pdsFullHierarchy=pdsFullHierarchy.substring(0, pdsFullHierarchy.lastIndexOf(HIERARCHY_DELIMITER));
            valueFullHierarchy=valueFullHierarchy.substring(0, valueFullHierarchy.lastIndexOf(HIERARCHY_DELIMITER));
		}
	}

	private static void recursivelyProcessChildren(IHierarchicalPhysicalDataSource currentPds, Map<String, MappingEntry> mappingCharacteristicEntryMap, Map<String, GroupMappingEntry> mappingGroupEntryMap, String valueFullHierarchy, String pdsFullHierarchy, int arrayIndex, Map<String, Object> value) throws PdsHelperException {
		Map<String,Object> childValuesMap=value;
		// The group lookup uses the index-free path; the index from the key selects which element
		// of the group array is descended into.
		GroupMappingEntry groupEntry =mappingGroupEntryMap.get(pdsFullHierarchy);
		if(groupEntry==null){
			throw new PdsHelperException("Missing GroupMappingEntry for " + pdsFullHierarchy);
		}
		int groupIndex=groupEntry.getGroupIndex();

		IHierarchicalPhysicalDataSource childPds;
        try {
            childPds = (IHierarchicalPhysicalDataSource)currentPds.getChild(groupIndex, arrayIndex);
        } catch (ValueIOException e) {
            throw new PdsHelperException(unableToRetrieveChildPds(valueFullHierarchy, arrayIndex), e);
        }
        traverseAndSetValues(childValuesMap, childPds, mappingCharacteristicEntryMap, mappingGroupEntryMap, valueFullHierarchy, pdsFullHierarchy);
	}

	private static void processLeaf(IHierarchicalPhysicalDataSource currentPds, Map<String, MappingEntry> mappingCharacteristicEntryMap, String valueFullHierarchy, String pdsFullHierarchy, int arrayIndex, Object value) throws PdsHelperException {
		ISMValueFactory factory=SMValueFactory.getFactory();
		// The mapping is looked up by the index-free path, while errors report the path as
		// written, with indexes.
		MappingEntry mappingEntry= mappingCharacteristicEntryMap.get(pdsFullHierarchy);
		if(mappingEntry==null){
			throw new PdsHelperException(MISSING_MAPPING_ENTRY_FOR + valueFullHierarchy);
		}
		int charIndex=mappingEntry.getCharacteristicIndex();
		DataType dataType=getDataTypeFor(mappingEntry.getDataType());
        try {
            ISMValue smValue = getSMValue(value, dataType.getName(), factory);
            currentPds.setValue(charIndex, arrayIndex, smValue, factory);
        } catch (ValueException e) {
            throw new PdsHelperException(unableToCreateSMValueForCharacteristic(pdsFullHierarchy, value, dataType), e);
        } catch (ValueIOException e) {
            throw new PdsHelperException(unableToSetValueOfCharacteristic(valueFullHierarchy, value), e);
        }
	}

	private static DataType getDataTypeFor(String name) {
		return DA_DATA_TYPES.get(name);
	}

    public static ISMValue getSMValue(final Object value, final String dataType, final ISMValueFactory factory)
            throws ValueException {

        // Null is returned before the type check, so checkValueType never sees null.
        if (value == null) {
            return null;
        }
        ISMValue smValue;
        // Labels are the same strings as the DA_DATA_TYPES keys, but "Any" has no case and is
        // rejected. Numeric and Integer share makeNumber. Numbers go through String.valueOf, so
        // Integer 5 becomes "5" and Double 1.5 becomes "1.5".
        switch (dataType) {
            case "String":
                checkValueType(value, dataType, String.class);
                smValue = factory.makeString((String) value);
                break;
            case "Numeric":
            case "Integer":
                checkValueType(value, dataType, Number.class);
                smValue = factory.makeNumber(String.valueOf(value));
                break;
            case "BigDecimal":
                checkValueType(value, dataType, Number.class);
                smValue = factory.makeBigDecimal(String.valueOf(value));
                break;
            case "Boolean":
                checkValueType(value, dataType, Boolean.class);
                smValue = factory.makeBoolean((Boolean) value);
                break;
            case "Date":
                checkValueType(value, dataType, Date.class);
                smValue = factory.makeDate((Date) value);
                break;
            default:
                throw new ValueException("Data type is not supported " + dataType);
        }
        return smValue;
    }

    private static void checkValueType(final Object value, final String dataType, final Class expectedClassType)
            throws ValueException {
        // isInstance accepts subclasses, so any Number subtype, such as Long or BigDecimal, passes
        // the numeric checks.
        if (!expectedClassType.isInstance(value)) {
            throw new ValueException(
                    VALUE_OF_TYPE + value.getClass().getName() + IS_NOT_SUPPORTED_FOR_TYPE + dataType);
        }
    }

    /**
     * Determines whether <code>name</code> is the full name of a leaf characteristic of <code>parent</code>.
     * This method operates on the PDS name of the characteristic, which is the key of the mappingCharacteristicEntryMap
     *
     * @param name The full name of the characteristic to check
     * @param parent The full name of the characteristic suspected to be the parent
     * @return Whether name is a direct leaf characteristic of parent
     *
     * @see #getDataType(String, Map)
     */
    public static boolean isLeafCharacteristic(String name, String parent) {
        name = stripIndexes(name);
        parent = stripIndexes(parent);
        // The trailing dot stops a sibling with a longer name from matching: parent "Root.Box"
        // must not accept "Root.Boxes.x". "Root.Box[1].x" under "Root.Box" leaves "x" and is true,
        // while "Root.Box.Band.x" is false.
        parent += ".";
        // A name no longer than "parent." cannot have a non-empty leaf part.
        if (name.length() <= parent.length()) {
            return false;
        }
        if (name.startsWith(parent)) {
            String leafName = name.substring(parent.length());
            if (leafName.indexOf('.') < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops every "[...]" span including the brackets, so "Root.Box[2].Band[3]" becomes
     * "Root.Box.Band". An unmatched "[" drops the rest of the string.
     */
    private static String stripIndexes(String string) {
        StringBuilder result = new StringBuilder();
        char[] chararray = string.toCharArray();
        boolean take = true;
        for (int i = 0, max = chararray.length; i < max; i++) {
            final char token = chararray[i];
            if (token == '[') {
                take = false;
            } else if (token == ']') {
                take = true;
            } else {
                if (take) {
                    result.append(token);
                }
            }
        }
        return result.toString();
    }

    private static String unableToRetrieveChildPds(String name, int arrayIndex) {
        return String.format("Unable to retrieve child pds: %s, array index: %d", name, arrayIndex);
    }

    private static String unableToSetValueOfCharacteristic(String name, Object value) {
        return String.format("Unable to set value of characteristic: %s, value: %s", name, Objects.toString(value));
    }

    private static String unableToCreateSMValueForCharacteristic(String name, Object value, DataType dataType) {
        return String.format("Unable to create SMValue for characteristic: %s, value: %s, datatype: %s", name, value, dataType);
    }

    private static Date parseDate(String value, String datePattern) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(datePattern);
        LocalDate parsedDate = LocalDate.parse(value, formatter);
        // Midnight in the JVM default time zone, so the resulting instant depends on the system
        // zone setting.
        return Date.from(parsedDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
    }

    private static class ExtractAndStripArrayIndex {
        /**
         * name is only used in error messages.
         */
        private final String name;
        private String subname;
        private int arrayIndex;

        private ExtractAndStripArrayIndex(String name, String subname) {
            this.name = name;
            this.subname = subname;
        }

        private String getSubname() {
            return subname;
        }

        private int getArrayIndex() {
            return arrayIndex;
        }

        /**
         * Only the first bracket pair is read, and everything from "[" on is dropped: "Band[3]"
         * becomes "Band" with index 2. With no bracket, the index stays 0. Returning this allows
         * the chained getters.
         */
        private ExtractAndStripArrayIndex invoke() throws PdsHelperException {
            arrayIndex=0;
			int pos1=subname.indexOf('[');
			if (pos1>-1)
			{
				int pos2 = subname.indexOf(']',pos1+1);
				if (pos2<0) {
					throw new PdsHelperException(INVALID_NAME_PROVIDED + name);
				}
				String arrayIndexString=subname.substring(pos1+1, pos2);
				try
				{
					arrayIndex=Integer.parseInt(arrayIndexString)-1;	//convert from user to index
					if (arrayIndex<0) {
						throw new PdsHelperException(INVALID_NAME_PROVIDED + name);
					}
				}
				catch(NumberFormatException e)
				{
					throw new PdsHelperException(INVALID_NAME_PROVIDED + name, e);
				}
				subname = subname.substring(0, pos1);
			}
            return this;
        }
    }
}

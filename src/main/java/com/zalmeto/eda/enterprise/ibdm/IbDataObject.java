package com.zalmeto.eda.enterprise.ibdm;

import com.zalmeto.eda.enterprise.core.exception.InterfaceBrokerException;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;
import com.zalmeto.eda.enterprise.ibdm.value.converter.IbDataObjectValueConverter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Abstracts the IB Data Model mapped data in a neutral format from interface data representation format.
 *
 */
public interface IbDataObject extends Serializable {

    /**
     * Xpath pattern.
     */
    static final Pattern XPATH_PATTERN = Pattern.compile("(/[\\d\\w\\s_-]+(\\[\\])?)+/value\\(\\)");

    /**
     * Chooses which key a returned map uses for each node: the full node name or the short name.
     * The XPATH_PATTERN above describes such keys as one or more "/segment" parts and a final
     * "/value()". A segment may hold letters, digits, whitespace, '_' or '-', and may end in "[]"
     * to mark an array. For example, "/a/b[]/c/value()" matches the whole pattern. "/a/b" does
     * not, because it lacks "/value()". "/a.b/value()" does not either, because '.' is not allowed
     * in a segment. Use matches() to test a whole string, since find() also accepts a matching
     * substring.
     */
    public static enum NameType {
        /**
         * Return map with flattened names.
         */
        NAME,
        /**
         * Return map with short names.
         */
        SHORTNAME
    }

    /**
     * Sets and overrides of the data model.
     * 
     * @param ibdm
     *            The data model.
     * @return Returns errors if any
     * @throws IbDataModelException
     *             IbDataModelException
     */
    List<String> setIbDataModel(IbDataModel ibdm) throws IbDataModelException;

    /**
     * Gets the data model.
     * 
     * @return The data model.
     */
    IbDataModel getIbDataModel();

    /**
     * Gets the ibdo value with the given name in the IB Data Object.
     * 
     * @param ibdoName
     *            Name of the IBDO (hierarchical parts separated by '.')
     * @return The object specified by the name
     */
    Object getValue(final String ibdoName);

    /**
     * Returns flattened list of mapping names and values.
     * 
     * @return A Map which has all the mapping with full qualified names ( name hierarchy separated by '.').
     * @throws InterfaceBrokerException
     *             InterfaceBrokerException
     */
    Map<String, Object> getFlattenedMappingValues() throws InterfaceBrokerException;

    /**
     * Returns the IBDM flattened list of mapping value, if the key is not found in IBDS, then value is returned from
     * default value from IBDM.
     * 
     * @return flattened Map of mapping values
     * @throws InterfaceBrokerException
     *             InterfaceBrokerException
     */
    Map<String, Object> getIbDataModelFlattenedMappingValues() throws InterfaceBrokerException;

    /**
     * Returns hierarchy list of mapping names, values and NULLs.
     * 
     * @return HierarchicalMap contains mapping names, values and NULLs.
     */
    Map<String, Object> getHierarchicalMappingValues();

    /**
     * Returns hierarchy list of mapping names, values and NULLs.
     * 
     * @param nameType
     *            Specify {@link NameType#NAME} to get XPath like map with name, specify {@link NameType#SHORTNAME} to
     *            get XPath like map with shortName
     * @param valueConverter
     *            {@link IbDataObjectValueConverter} instance to convert mapping value from one format to unified format.
     *            Null value can be passed to not apply any conversion.
     * @param includeNulls
     *            Specified whether resulting map will contain null values or not.
     * @return hierarchy Map of mapping complete names/short names and values based on the flag.
     * @throws InterfaceBrokerException
     *             InterfaceBrokerException
     */
    Map<String, Object> getHierarchicalMappingValues(NameType nameType, IbDataObjectValueConverter valueConverter,
            boolean includeNulls) throws InterfaceBrokerException;

    /**
     * Provides XML string representation of the data.
     */
    String convertMappedValuesToXML();

    /**
     * Add IBDO value with 'name' hierarchy. Hierarchy will be created/updated in case not exists.
     * 
     * @param name
     *            name String array which defines hierarchy in order like {node1, node2, node3}
     * @param value
     *            associated domain object value with passed hierarchy
     */
    void add(String[] name, Object value);

    /**
     * Add IBDO value with 'shortName' hierarchy. Hierarchy will be created/updated in case not exists.
     * 
     * @param shortName
     *            short Name String array which defines hierarchy in order like {node1, node2, node3}
     * @param value
     *            associated domain object value with passed hierarchy
     * @throws IbDataModelException
     *             IbDataModelException
     */
    void addByShortName(String[] shortName, Object value) throws IbDataModelException;

    /**
     * Returns list of Error Params {String [IBDO hierarchy, conversionError, relatedRuleId]} captured for value
     * conversion errors during addByShortName.
     * 
     * @return list of Error Params to be used as array into errors' map.
     */
    List<String[]> getConversionErrorParamsList();
}

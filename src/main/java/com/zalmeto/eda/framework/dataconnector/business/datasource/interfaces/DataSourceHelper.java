/*
 * Static helpers that turn a data source's parameter string and reported characteristics into
 * framework values. parseDataLocation splits a semicolon-separated string into a key/value map,
 * where a bare key becomes a flag with the value "true". createPhysicalItemsList builds one
 * physical item per data source characteristic. Each item records how many existing mappings point
 * at it, plus its data type and length when known. The type comes from getDataTypeBasedOnTypeName,
 * and the only shared state is the logger.
 */
package com.zalmeto.eda.framework.dataconnector.business.datasource.interfaces;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.business.interfaces.DataTypeName;
import com.zalmeto.eda.framework.common.utils.mapping.business.impl.PhysicalItem;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.DataType;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IMapPair;
import com.zalmeto.eda.framework.common.utils.mapping.business.interfaces.IPhysicalItem;
import com.zalmeto.eda.framework.dataconnector.business.interfaces.IMappableCharacteristicReference;
import com.zalmeto.eda.framework.errorhandling.interfaces.logging.ExpLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

@ProviderType
public abstract class DataSourceHelper {
    private static final String SEMI_COLON = ";";
    private static final String EQUALS = "=";
    private static final String TRUE = "true";
    private static final ExpLogger LOGGER = new ExpLogger(DataSourceHelper.class);

    public static Map<String, String> parseDataLocation(String parameters) {
        Map<String, String> map = new HashMap<>();

        // A null string gives an empty map, and StringTokenizer skips empty segments, so "a=1;;b"
        // yields only a and b.
        if (parameters != null) {
            // Split the parameters string into the segments by the semi-colon
            StringTokenizer st = new StringTokenizer(parameters, SEMI_COLON);

            // For each of the parameters, parse into their "key : value" pairs
            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                StringTokenizer st1 = new StringTokenizer(token, EQUALS, false);

                // Leading and repeated '=' are skipped, so "csv=1.csv" counts 2, while
                // "hasHeader", "a=" and "=x" each count 1 and become a flag keyed hasHeader, a or
                // x.
                int countTokens = st1.countTokens();
                if (countTokens > 0) {
                    String key = st1.nextToken();

                    // just a key, add it in the map like b=true
                    if (countTokens == 1) {
                        // A repeated key overwrites the earlier value, so the last occurrence
                        // wins.
                        map.put(key, TRUE);
                    }
                    // key=value, add the pair in the map
                    else if (countTokens == 2) {
                        String value = st1.nextToken();
                        map.put(key, value);
                    }
                    else {
                        // A segment like "a=b=c" (3 tokens) is logged and dropped, and the
                        // remaining segments are still parsed.
                        LOGGER.error("Wrong parameters format");
                    }
                }
            }
        }

        return map;
    }

    public static List<IPhysicalItem> createPhysicalItemsList(IDataSource dataSource,
            List<IMapPair<IMappableCharacteristicReference, IPhysicalItem>> existingMappings)
    {
        List<IPhysicalItem> result = new ArrayList<>();
        // A null data source gives an empty list; otherwise existingMappings is iterated and must
        // not be null.
        if (dataSource != null) {
            String[] dataSourceCharacteristics = dataSource.getCharacteristics();
            Map<String, Integer> mappingCountLookupMap = new HashMap<>();
            // Counts mappings per physical name, e.g. two mappings whose right item is "AGE" give
            // AGE -> 2.
            for (IMapPair<IMappableCharacteristicReference, IPhysicalItem> mapping : existingMappings) {
                String physicalName = mapping.getRightItem().getName();
                mappingCountLookupMap.put(physicalName, mappingCountLookupMap.getOrDefault(physicalName, 0) + 1);
            }

            for (String name : dataSourceCharacteristics) {
                IPhysicalItem phChar = new PhysicalItem(name);
                // Characteristics that no mapping targets get a count of 0.
                phChar.setMappingsCount(mappingCountLookupMap.getOrDefault(name, 0));

                DataTypeName typeName = dataSource.getCharacteristicTypeName(name);
                // With no type name, the item keeps whatever data type PhysicalItem starts with.
                if (typeName != null) {
                    phChar.setDataType(getDataTypeBasedOnTypeName(typeName));
                }

                int length = dataSource.getCharacteristicLength(name);
                // A length of 0 means unknown, so only positive lengths are set.
                if (length > 0) {
                    phChar.setLength(length);
                }

                result.add(phChar);
            }
        }

        return result;
    }

    /**
     * Matches on the type's name string, so dataTypeName must be non-null; TEXT and any
     * unrecognised name both map to STRING.
     */
    public static DataType getDataTypeBasedOnTypeName(DataTypeName dataTypeName) {
        String name = dataTypeName.getName();
        if (name.equals(DataTypeName.DECIMAL.getName())) {
            return DataType.DECIMAL;
        }
        else if (name.equals(DataTypeName.FLOAT.getName())) {
            return DataType.FLOAT;
        }
        else if (name.equals(DataTypeName.NUMERIC.getName())) {
            return DataType.NUMERIC;
        }
        else if (name.equals(DataTypeName.TEXT.getName())) {
            return DataType.STRING;
        }
        else if (name.equals(DataTypeName.DATE.getName())) {
            return DataType.DATE;
        }
        else {
            return DataType.STRING;
        }
    }
}

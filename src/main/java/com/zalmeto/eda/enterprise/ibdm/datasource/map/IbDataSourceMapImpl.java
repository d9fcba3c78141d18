package com.zalmeto.eda.enterprise.ibdm.datasource.map;

import com.zalmeto.eda.enterprise.ibdm.datasource.IbDataSource;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataSourceException;
import com.zalmeto.eda.security.util.LoggerUtilities;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of an IB Data Source using a Map as the underlying data store for the IB Data
 * Objects.
 * 
 *
 */
public final class IbDataSourceMapImpl implements IbDataSource {
	private static final long serialVersionUID = 1;

	/**
	 * Logger instance
	 */
	private static final transient Logger LOG = LoggerFactory.getLogger(IbDataSourceMapImpl.class);

	/**
	 * Hierarchy separator for IBDO
	 */
	private static final String IBDO_HIERARCHY_DELIMITER = ".";

	/**
	 * Inner nodes are nested maps and leaves are supported values. LinkedHashMap keeps insertion
	 * order at every level, so the hierarchical map lists entries in the order they were added.
	 */
	private final Map<String, Object> ibdoMap = new LinkedHashMap<String, Object>();

	@Override
	public Object getValue(String[] ibdoHierarchy) throws IbDataSourceException {
		if (ibdoHierarchy == null || ibdoHierarchy.length == 0) {
			throw new IbDataSourceException("Invalid IBDO hierarchy!");
		}

		Object value;
		Map<String, Object> ibdoSubMap = ibdoMap;
		// This walks every element except the last. A missing container returns null rather than
		// throwing, so an absent path reads the same as an absent value.
		for (int i = 0; i < ibdoHierarchy.length - 1; i++) {
			value = ibdoSubMap.get(ibdoHierarchy[i]);
			if (value == null) {
				return null;
			}

			// The message names the path up to the element that holds a value. For {"a","b","c"}
			// where "a" holds a value, it reports "a".
			if (!(value instanceof Map)) {
				throw new IbDataSourceException("IBDO hierarchy at "
						+ createIbdoHierarchy(ibdoHierarchy, i + 1) + " is a value instead of a container!");
			}

			ibdoSubMap = (Map<String, Object>) value;
		}

		// Get value
		value = ibdoSubMap.get(ibdoHierarchy[ibdoHierarchy.length - 1]);
		// The last element must name a value. Asking for a container is an error, not a map
		// result.
		if (value != null && value instanceof Map) {
			throw new IbDataSourceException("IBDO hierarchy at " + createFullIbdoHierarchy(ibdoHierarchy)
					+ " is a container instead of a value!");
		}

		return value;
	}

	@Override
	public Map<String, Object> getHierarchicalMap() {
		// This returns the internal map itself. Changes made by a caller alter this data source
		// and skip the checks in add.
		return ibdoMap;
	}

	/**
	 * Add an IBDO object value with associated IBDO hierarchy with following error cases: <li>IBDO
	 * hierarchy cannot contains in hierarchy of existing IBDO values.</li> <li>Supported classes for
	 * value are java.lang.String, java.lang.Number, java.util.Date and java.lang.Boolean.</li>
	 * <li>Duplication of value objects is not accepted.</li>
	 */
	@Override
	public void add(String[] ibdoHierarchy, Object value) throws IbDataSourceException {
		if (ibdoHierarchy == null || ibdoHierarchy.length == 0) {
			throw new IbDataSourceException("Invalid IBDO hierarchy!");
		}

		// null also fails here, because instanceof is false for null, and the message then says
		// "null".
		if (!isValueSupported(value)) {
			throw new IbDataSourceException("Attempted to add unsupported value object into IB Data Object: "
					+ (value == null ? "null" : value.getClass().getName()));
		}

		// Containers are created and the duplicate check runs before the put, so an existing entry
		// is never overwritten.
		Map<String, Object> leafIbdoMap = storeHierarchyOfMappingAndReturnLeafMap(ibdoHierarchy);
		leafIbdoMap.put(ibdoHierarchy[ibdoHierarchy.length - 1], value);

		if (LOG.isDebugEnabled()) {
			LOG.debug(LoggerUtilities.getSLF4JMessage("Inserting to IBDS [{}={}]",
					new Object[] { createFullIbdoHierarchy(ibdoHierarchy), value }));
		}
	}

	/**
	 * Check if the class of object is allowed/supported by class which implements this interface.
	 * 
	 * @param value
	 *            object to be checked
	 * @return true if object is supported, otherwise false
	 */
	private boolean isValueSupported(Object value) throws IbDataSourceException {
		return value instanceof String || value instanceof Number || value instanceof Date
				|| value instanceof Boolean;
	}

	/**
	 * Stores hierarchy of map containing IB Data Object and returns map associated with leaf node in the
	 * hierarchy.
	 * 
	 * @param ibdoHierarchy
	 *            IBDO hierarchy
	 * @return leaf map in the hierarchy
	 * @throws IbDataSourceException
	 *             IbDataSourceException
	 */
	private Map<String, Object> storeHierarchyOfMappingAndReturnLeafMap(String[] ibdoHierarchy)
			throws IbDataSourceException {
		Map<String, Object> leafIbdoMap = ibdoMap;
		// Missing containers are created as the walk goes. If an element on the path already holds
		// a value, this throws instead of replacing that value.
		for (int i = 0; i < ibdoHierarchy.length - 1; i++) {
			if (leafIbdoMap.containsKey(ibdoHierarchy[i])) {
				if (!(leafIbdoMap.get(ibdoHierarchy[i]) instanceof Map)) {
					throw new IbDataSourceException("IBDO hierarchy containing value cannot contain other hierarchy: "
							+ createFullIbdoHierarchy(ibdoHierarchy));
				}
				leafIbdoMap = (Map<String, Object>) leafIbdoMap.get(ibdoHierarchy[i]);
			} else {
				Map<String, Object> ibdoSubMap = new LinkedHashMap<String, Object>();
				leafIbdoMap.put(ibdoHierarchy[i], ibdoSubMap);
				leafIbdoMap = ibdoSubMap;
			}
		}

		// Check for duplication of value
		checkForDuplication(leafIbdoMap, ibdoHierarchy);

		return leafIbdoMap;
	}

	/**
	 * Creates full IBDO hierarchy String from the IBDO String hierarchy with {@link #IBDO_HIERARCHY_DELIMITER}
	 * 
	 * @param ibdoHierarchy
	 *            hierarchy
	 * @return IBDO hierarchy String which has all the String with {@link #IBDO_HIERARCHY_DELIMITER}
	 *         as delimiter
	 */
	private String createFullIbdoHierarchy(String[] ibdoHierarchy) {
		return createIbdoHierarchy(ibdoHierarchy, ibdoHierarchy.length);
	}

	/**
	 * Creates IBDO hierarchy with depth given in length
	 * 
	 * @param ibdoHierarchy
	 *            hierarchy
	 * @param length
	 *            number of hierarchy parts to include
	 * @return IBDO hierarchy String which has all the String with {@link #IBDO_HIERARCHY_DELIMITER}
	 *         as delimiter
	 */
	private String createIbdoHierarchy(String[] ibdoHierarchy, int length) {
		StringBuilder sb = new StringBuilder();
		// This joins the first length parts with ".". For example, {"a","b","c"} with length 2
		// gives "a.b". length must be at least 1.
		for (int j = 0; j < length - 1; j++) {
			sb.append(ibdoHierarchy[j]).append(IBDO_HIERARCHY_DELIMITER);
		}
		sb.append(ibdoHierarchy[length - 1]);
		return sb.toString();
	}

	/**
	 * Check for duplication if ibdo hierarchy key contains some value.
	 * 
	 * @param leafMap
	 *            for checking duplicate key
	 * @param ibdoHierarchy
	 *            hierarchy string
	 * @throws IbDataSourceException
	 */
	private void checkForDuplication(Map<String, Object> leafMap, String[] ibdoHierarchy)
			throws IbDataSourceException {
		// Any existing key is rejected, whether it holds a value or a container. So after adding
		// {"a","b"}, adding {"a"} fails as a duplicate.
		if (leafMap.containsKey(ibdoHierarchy[ibdoHierarchy.length - 1])) {
			throw new IbDataSourceException("Duplication of IBDO hierarchy for " + createFullIbdoHierarchy(ibdoHierarchy));
		}
	}
}

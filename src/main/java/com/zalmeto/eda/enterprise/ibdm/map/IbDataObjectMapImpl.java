package com.zalmeto.eda.enterprise.ibdm.map;

import com.zalmeto.eda.enterprise.ibdm.datasource.IbDataSource;
import com.zalmeto.eda.enterprise.ibdm.exception.IbDataModelException;
import com.zalmeto.eda.enterprise.ibdm.impl.DefaultIbDataObjectImpl;
import com.zalmeto.eda.enterprise.ibdm.path.utils.PathUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class IbDataObjectMapImpl.
 */
public final class IbDataObjectMapImpl extends DefaultIbDataObjectImpl {
	
	private static final transient Logger LOGGER = LoggerFactory.getLogger(IbDataObjectMapImpl.class);

	private static final long serialVersionUID = -5240011190487609480L;

	/**
	 * Instantiates a new information builders data object map implementation.
	 *
	 * @param dataSource
	 *            the data source
	 */
	public IbDataObjectMapImpl(IbDataSource dataSource) {
		super(dataSource);
	}

	/**
	 * Post process flattened map before we get the IBDM flattened map.
	 * 
	 * @param flatMap
	 *            the flat map
	 * @return the flattened map with addition of top level node where
	 *         applicable. This is required for mapping of the flattened map
	 *         back to {@link com.zalmeto.eda.enterprise.ibdm.IbDataObject}.
	 */
	@Override
	protected Map<String, Object> postProcessFlattenedMap(Map<String, Object> flatMap) {
		// Without a model there is no top-level name to add, so the map passes through unchanged.
		if (ibdm == null) {
			return flatMap;
		}

		Map<String, Object> flatMapWithTopLevel = new LinkedHashMap<String, Object>();

		String ldsName = ibdm.getIbdmName();

		for (Map.Entry<String, Object> entry : flatMap.entrySet()) {
			Object value = flatMap.get(entry.getKey());

			// Split to IBDO Hierarchy
			String[] ibdoHierarchy = PathUtils.splitHierarchy(entry.getKey());

			//for e.g. /LDSabc => root level of ibm
			if (ibdm.isTopLevelNode(ibdoHierarchy[0])) {
				// Keys that already start with the model name are kept verbatim. Others are
				// rebuilt with joinHierarchy from the tokens, with the model name in front. If two
				// keys end up equal, the later entry's value wins.
				flatMapWithTopLevel.put(entry.getKey(), value);
			} else {
				//missing top level name => add the LDS in
				String[] ibdoHierarchyWithTopLevel = new String[ibdoHierarchy.length + 1];
				ibdoHierarchyWithTopLevel[0] = ldsName;
				System.arraycopy(ibdoHierarchy, 0, ibdoHierarchyWithTopLevel, 1, ibdoHierarchy.length);
				String ibdoHierarchyWithTopLevelName = PathUtils.joinHierarchy(ibdoHierarchyWithTopLevel);

				flatMapWithTopLevel.put(ibdoHierarchyWithTopLevelName, value);
			}
		}

		return flatMapWithTopLevel;
	}

	/**
	 * Post process flattened map after we get the IBDM flattened map.
	 * Additional hierarchy will be added for mapping alternate indexing IBDO
	 * hierarchy names for greedy matching. For e.g. If IBDO hierarchy name is
	 * "/School/Student/Name/value()", then it will add another entry
	 * "/School[1]/Student[1]/Name/value()" with the same value. This is to
	 * allow fuzzy matching of the fields for mapping and also we can update the
	 * same fields of various indexing.
	 *
	 * @param flatMap the flat map
	 * @return the map
	 */
	@Override
	protected Map<String, Object> postProcessIbDataModelFlattenedMap(Map<String, Object> flatMap) {
		if (ibdm == null) {
			return flatMap;
		}
		
		//populates result with the real entries
		Map<String, Object> greedyFlatMap = new LinkedHashMap<String, Object>();

		// Each real entry is written before its alternates, in source order. When an alternate
		// path equals another entry's key, whichever is put later keeps its value.
		for (Map.Entry<String, Object> entry : flatMap.entrySet()) {

			String xpath = entry.getKey();
			Object value = entry.getValue();

			//add the real entries to the result
			greedyFlatMap.put(xpath, value);
			
			try {
				// Convert to the relative hierarchy name
				String ibdoHierarchy = PathUtils.convertToHierarchy(xpath);

				// Split to IBDO Hierarchy
				String[] ibdoHierarchyTokens = PathUtils.splitHierarchy(ibdoHierarchy);

				//Get a list of alternate hierarchies from this particular leaf down
				List<String[]> greedyHierarchyList = ibdm.getAlternateIbdoHierarchyNames(ibdoHierarchyTokens);

				//convert each of the hierarchies to a usable path
				for (String[] list : greedyHierarchyList) {
					// Every alternate, including the one-element refName path, ends in "/value()".
					// For example, [School[1], Student[1], Name] becomes
					// "/School[1]/Student[1]/Name/value()".
					StringBuilder sb = new StringBuilder();
					List<String> tokens = Arrays.asList(list);
					for (String token : tokens) {
						sb.append("/").append(token);
					}
					
					//minor hack - leaf should always be this value() for it to be a leaf
					sb.append("/value()");
					
					//get the alternate xpath
					String alternateXpath = sb.toString();

					//add alternate xpath back to result map
					greedyFlatMap.put(alternateXpath, value);					
				}
					
			} catch (IbDataModelException e) {
				// One unresolvable path, such as an unknown node (27004) or a last node without a
				// value (27006), fails the whole map, and no partial result is returned.
				LOGGER.error(e.getMessage(), e);
				throw new IllegalArgumentException(e.getMessage(), e);
			}

		}
		
		return greedyFlatMap;
	}

}

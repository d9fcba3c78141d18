/*
 * Collects, for one logical data source, mapping entries keyed by full dotted name for
 * characteristics and for groups, and uses them to write a single named value into, or read all
 * values out of, a hierarchical physical data source. DefaultMappingsCreator fills an instance
 * through the two add methods while walking the data universe, and the group add returns the
 * prefix under which that group's own characteristics are then added. Every read and write passes
 * both maps to PdsHelper and rewraps its PdsHelperException as a MappingsException whose message
 * lists the source and both maps.
 */
package com.zalmeto.eda.runtime.common.da.helper;

import aQute.bnd.annotation.ProviderType;

import com.zalmeto.eda.component.logicaldatamodel.runtime.IndexedCharacteristic;
import com.zalmeto.eda.component.pdm.threads.IHierarchicalPhysicalDataSource;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.ICharacteristicLookup;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IHierarchicalDataUniverse;
import com.zalmeto.eda.framework.runtime.logicaldatamodel.IRuntimeCharacteristic;

import java.util.HashMap;
import java.util.Map;

@ProviderType
public class DefaultMappings implements Mappings {

    /**
     * Fixed date pattern handed to PdsHelper only by the deprecated String overload of setValueTo.
     */
    @Deprecated
    private static final String DEFAULT_DATE_PATTERN = "ddMMyyyy";

	// full characteristic name to MappingEntry map
	Map<String, MappingEntry> fullCharacteristicName2MappingEntry = new HashMap<>();

	// full group name to GroupMapping Entry
	Map<String, GroupMappingEntry> fullGroupName2GroupMappingEntry = new HashMap<>();

	public void add(String parentName, IRuntimeCharacteristic runtimeChar, ICharacteristicLookup lookup) {
		// The characteristic must be an IndexedCharacteristic; its LDS and characteristic indexes
		// locate its name and array size in the lookup of the universe it belongs to.
		IndexedCharacteristic indexedChar = (IndexedCharacteristic)runtimeChar;
		int ldsIndex = indexedChar.getLDSIndex();
		int charIndex = indexedChar.getCharacteristicIndex();
		int arraySize = lookup.getArraySize(ldsIndex, charIndex);
		String fullCharName = combine(parentName, lookup.getName(ldsIndex, charIndex));
		String dataTypeAsString = runtimeChar.getDataType().getName();
		MappingEntry mappingEntry = new DefaultMappingEntry(fullCharName, charIndex, arraySize, dataTypeAsString);
		// Keyed by the full name, so a second characteristic with the same dotted name replaces
		// the first entry.
		fullCharacteristicName2MappingEntry.put(fullCharName, mappingEntry);
	}

	public String add(String parentName, IHierarchicalDataUniverse childDu, ICharacteristicLookup lookup) {
		int ldsIndex = childDu.getLdsId();
		int groupIndex = childDu.getGroupId();
		int arraySize = lookup.getArraySize(ldsIndex, groupIndex);
		String fullGroupName = combine(parentName, lookup.getName(ldsIndex, groupIndex));
		GroupMappingEntry groupMappingEntry = new DefaultGroupMappingEntry(fullGroupName, groupIndex, arraySize);
		fullGroupName2GroupMappingEntry.put(fullGroupName, groupMappingEntry);
		// The caller uses the returned name as the parent prefix for the child universe's
		// characteristics and nested groups, e.g. group address under parent order yields
		// order.address.
		return fullGroupName;
	}

	private static String combine(String parentName, String charName) {
		// An empty parent marks the root, so names there stay bare: ("", "id") gives id, while
		// ("order", "id") gives order.id.
		return parentName.isEmpty() ? charName : parentName + "." + charName;
	}

    @Override
    @Deprecated
    public void setValueTo(IHierarchicalPhysicalDataSource pds, String name, String value) throws MappingsException {
        try {
            PdsHelper.setValue(name, value, pds, fullCharacteristicName2MappingEntry, fullGroupName2GroupMappingEntry, DEFAULT_DATE_PATTERN);
        } catch (PdsHelperException ex) {
            throw new MappingsException(errorMessage(pds, false), ex);
        }
    }

	@Override
	public void setValueTo(IHierarchicalPhysicalDataSource pds, String name, Object value) throws MappingsException {
        try {
            PdsHelper.setValue(name, value, pds, fullCharacteristicName2MappingEntry, fullGroupName2GroupMappingEntry);
        } catch (PdsHelperException ex) {
            throw new MappingsException(errorMessage(pds, false), ex);
        }
	}

	@Override
	public Map<String, Object> getValuesAsMapFrom(IHierarchicalPhysicalDataSource pds) throws MappingsException {
        // Delegates with NoValueHandler.DO_NOTHING as the default handling for missing values.
        return getValuesAsMapFrom(pds, NoValueHandler.DO_NOTHING);
	}

    @Override
    public Map<String, Object> getValuesAsMapFrom(IHierarchicalPhysicalDataSource pds, NoValueHandler noValueHandler) throws MappingsException {
        try {
            return PdsHelper.getValueMap(pds,
				                         fullCharacteristicName2MappingEntry,
				                         fullGroupName2GroupMappingEntry,
				                         noValueHandler);
        } catch (PdsHelperException ex) {
            throw new MappingsException(errorMessage(pds, true), ex);
        }
    }

	@Override
	public Map<String, Object> getValuesAsMapFrom(IHierarchicalPhysicalDataSource pds,
	                                              NoValueHandler noValueHandler,
	                                              boolean groupIndexAlwaysPresent) throws MappingsException {
		try {
			return PdsHelper.getValueMap(pds,
					                     fullCharacteristicName2MappingEntry,
					                     fullGroupName2GroupMappingEntry,
					                     noValueHandler,
					                     groupIndexAlwaysPresent);
		} catch (PdsHelperException ex) {
			throw new MappingsException(errorMessage(pds, true), ex);
		}
	}

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + "fullCharacteristicName2MappingEntry=" +
               fullCharacteristicName2MappingEntry + ", fullGroupName2GroupMappingEntry=" +
               fullGroupName2GroupMappingEntry + '}';
    }

    private String errorMessage(IHierarchicalPhysicalDataSource pds, boolean isGettingElseSetting) {
        // The flag only selects the verb phrase; the reads pass true and both setValueTo overloads
        // pass false.
        String gettingOrSetting = isGettingElseSetting ? "getting values from" : "setting value to";

        return String.format("An error has occurred while " +
                                 gettingOrSetting +
                                 " PhysicalDataSource [%s] using these mappings: [characteristicMappings: %s, groupMappings: %s]",
                             pds.toString(),
                             fullCharacteristicName2MappingEntry,
                             fullGroupName2GroupMappingEntry);
    }
}
